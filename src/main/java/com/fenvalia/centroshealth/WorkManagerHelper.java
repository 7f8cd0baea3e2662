/*
 * Schedules three background workers through WorkManager, each needing a connected network: a
 * repeating LsuWorker job, a one-off DownloadWorker job and a repeating LogStashWorker job. Every
 * request is enqueued as unique work with the KEEP policy, so a start call made while that work
 * already exists leaves the existing schedule alone. The network constraint and the WorkManager
 * handle are created once, when the class loads.
 */
package com.fenvalia.centroshealth;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.fenvalia.centroshealth.service.DownloadWorker;
import com.fenvalia.centroshealth.service.LogStashWorker;
import com.fenvalia.centroshealth.service.LsuWorker;
import com.fenvalia.centroshealth.utils.Log;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkManagerHelper {
    private static Logger LOGGER = LoggerFactory.getLogger(WorkManagerHelper.class);

    public static final String TAG = WorkManagerHelper.class.getName();

    private static final Constraints connectedNetworkTypeConstraints;

    private static final WorkManager workManager;

    static {
        // Built once and shared by every request below; CONNECTED means a worker waits until some
        // network connection is available.
        final Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        connectedNetworkTypeConstraints = builder.build();

        // The no-argument getInstance runs when the class loads, so WorkManager must already be
        // initialized by then.
        workManager = WorkManager.getInstance();
    }

    private WorkManagerHelper() {
        // Throwing blocks even reflective construction; the class is used only through its static
        // methods.
        throw new UnsupportedOperationException();
    }

    ///////////////////////////////////
    /// LsuWorker
    ///////////////////////////////////
    public static void startLsuWork() {
        final String tag = LsuWorker.TAG;
        // Fifteen minutes is the WorkManager minimum repeat interval. The initial delay holds the
        // first run back one period. The tag equals the unique work name, so stopLsuWork can
        // cancel this work by tag.
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LsuWorker.class, 15, TimeUnit.MINUTES)
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setConstraints(connectedNetworkTypeConstraints)
                .addTag(tag)
                .build();

        startPeriodicWorkRequest(tag, request);
    }

    public static void stopLsuWork() {
        workManager.cancelAllWorkByTag(LsuWorker.TAG);
    }

    ///////////////////////////////////
    /// DownloadWorker
    ///////////////////////////////////
    public static void startDownloadWork() {
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setConstraints(connectedNetworkTypeConstraints)
                .build();

        startDownloadWorkRequest(request);
    }

    ///////////////////////////////////
    /// LogStashWorker
    ///////////////////////////////////
    public static void startLogStashWork() {
        // No tag is added, so this job is reachable only by its unique name, LogStashWorker.TAG,
        // and it has no initial delay.
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LogStashWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(connectedNetworkTypeConstraints)
                .build();

        startPeriodicWorkRequest(LogStashWorker.TAG, request);
    }

    ///////////////////////////////////
    /// start Worker method
    ///////////////////////////////////
    private static void startPeriodicWorkRequest(String tag, PeriodicWorkRequest request) {
        logEnqueuedWork(tag);
        // With KEEP, a repeat call finds the existing periodic work and drops the new request, so
        // the period is not restarted.
        workManager.enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    private static void startDownloadWorkRequest(OneTimeWorkRequest request) {
        final String tag = DownloadWorker.TAG;
        logEnqueuedWork(tag);
        // A repeat call is ignored while a download is still enqueued or running.
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, request);
    }

    private static void logEnqueuedWork(String id) {
        // Logged before enqueueing, so this line appears even when KEEP discards the request.
        LOGGER.debug("enqueueWork id = " + id);
        Log.d(TAG, "enqueueWork id = " + id);
    }
}
