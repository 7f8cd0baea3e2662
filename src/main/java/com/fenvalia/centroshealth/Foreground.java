/*
 * Tracks whether an activity of the app is currently resumed, through a process-wide singleton
 * registered once by init. Resume and pause callbacks set isForeground at once; this is what
 * isBackground reports and what EventNotificationReceiver reads. The resume callback also records
 * the resumed activity when it extends BaseLoadingActivity. Separately, resume and pause counters
 * feed a two-second delayed check that sends a change notice when the app returns to the front.
 */
package com.fenvalia.centroshealth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private final Logger logger = LoggerFactory.getLogger(Foreground.class);

    /**
     * Null until init runs, so get returns null to any caller before that.
     */
    private static Foreground instance;

    private int resumed = 0;

    private int paused = 0;

    /**
     * A debounced flag used only by foregroundOrBackground. It starts true, so the first resume (1
     * resumed, 0 paused) is not counted as a return to the front.
     */
    private boolean inForeground = true;

    /**
     * Defaults to false, so isBackground reports true until the first activity resumes.
     */
    private boolean isForeground;

    private BaseLoadingActivity topActivity;

    private Foreground(){}

    /**
     * The null check stops a second call from registering another callback object.
     */
    public static void init(Application application){
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get(){
        return instance;
    }

    public boolean isBackground(){
        return !isForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;

        if (activity instanceof CentrosHomeActivity) {
            logger.info("Application in foreground.");
        }

        if (activity instanceof BaseLoadingActivity) {
            topActivity = (BaseLoadingActivity) activity;
        } else {
            Log.e(Foreground.class.getSimpleName(), activity.getClass().getSimpleName() + " is not extending " + BaseLoadingActivity.class.getSimpleName());
        }
        isForeground = true;

        foregroundOrBackground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;

        if (activity instanceof CentrosHomeActivity) {
            logger.info("Application in background");
        }

        // Cleared on any pause, so getTopActivity returns null in the gap between one activity
        // pausing and the next one resuming.
        topActivity = null;
        isForeground = false;

        foregroundOrBackground();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public BaseLoadingActivity getTopActivity(){
        return topActivity;
    }

    private void foregroundOrBackground(){
        // The Handler binds to the calling thread's looper. After 2000 ms the counters are
        // compared: for example, 3 resumed and 3 paused switch the flag to background, and a later
        // resume (4 > 3) switches it back and posts change 132.
        new Handler().postDelayed(() -> {
            if (paused >= resumed && inForeground) {
                inForeground = false;
            } else if (resumed > paused && !inForeground) {
                inForeground = true;

                CentrosHealth.getEventChangeManager().notifyChange(132, null);
            }
        }, 2000);
    }

}
