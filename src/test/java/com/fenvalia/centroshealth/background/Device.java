package com.fenvalia.centroshealth.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.fenvalia.centroshealth.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What Android does around the app's background work: a phone on a working network with its storage mounted, the
 * JobScheduler starting WorkManager's jobs when their time comes, the alarm manager firing alarms, the network
 * going away and coming back, the user leaving the app (to return, AppDriver.leaveAndReturn).
 */
public final class Device {

    private Device() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** As on a phone: the network is up and validated (WorkManager's CONNECTED asks for both), storage is mounted. */
    public static void likeAPhone() {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The network goes away (false) or a Wi-Fi network connects (true); Android broadcasts the change. */
    public static void online(boolean on) {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The JobScheduler starts WorkManager's job for the given unique work, as it does once the job's delay is over. */
    public static void runScheduledWork(String uniqueWorkName) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context()).getWorkInfosForUniqueWork(uniqueWorkName).get();
        String id = works.isEmpty() ? "none" : works.get(0).getId().toString();
        for (JobInfo job : context().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (id.equals(job.getExtras().getString("EXTRA_WORK_SPEC_ID"))) {
                SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                        false, false, false, null, null, null));
                return;
            }
        }
        throw new AssertionError("No job scheduled for " + uniqueWorkName + " (" + works + ")");
    }

    /** The state of the given unique work. */
    public static WorkInfo.State work(String uniqueWorkName) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context()).getWorkInfosForUniqueWork(uniqueWorkName).get();
        return works.isEmpty() ? null : works.get(works.size() - 1).getState();
    }

    /** The alarms set with the given action, earliest first. */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                out.add(alarm);
            }
        }
        out.sort(null);
        return out;
    }

    /** The alarm manager fires the alarm: its broadcast goes out (a one-off alarm is then gone). */
    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws PendingIntent.CanceledException {
        if (alarm.interval == 0) {
            context().getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        alarm.operation.send();
    }

    /** The user leaves the app (home button) and stays away: the screen on top is paused and stopped. */
    public static void leave(AppDriver app) {
        top(app).pause().stop();
    }

    /** Posts JSON to one of the stand-in server's /stub/ controls (StandInServer.call sends no body). */
    public static void stub(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("https://api.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("stand-in server: POST " + path + " answered " + connection.getResponseCode());
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> top(AppDriver app) {
        try {
            java.lang.reflect.Field field = AppDriver.class.getDeclaredField("stack");
            field.setAccessible(true);
            List<ActivityController<? extends Activity>> stack = (List<ActivityController<? extends Activity>>) field.get(app);
            return stack.get(stack.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
