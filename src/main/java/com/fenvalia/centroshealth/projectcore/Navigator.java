/*
 * Restarts the app at the splash screen.
 */
package com.fenvalia.centroshealth.projectcore;

import android.content.Context;
import android.content.Intent;

import com.fenvalia.centroshealth.splash.SplashActivity;

public final class Navigator {

  /**
   * Navigate to the initial app activity.
   */
  public static void openSplashActivity(Context context) {
    Intent intentToLaunch = new Intent(context, SplashActivity.class);
    // NEW_TASK lets a non-activity context start it, and together with CLEAR_TASK it empties the
    // existing task, so splash is the only activity left.
    intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intentToLaunch);
  }
}
