/*
 * Base screen for content viewers. It holds a title, taken from a "title" intent extra or else
 * from a default string. That title labels the analytics tap events sent for back navigation and
 * for the result of the e-mail share request. Pausing also sets a shared flag in AppUtils.
 */
package com.fenvalia.centroshealth.ui.tools.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentActivity extends BaseActivity {
    private final static String TAG = ContentActivity.class.getCanonicalName();
    private String title;
    private final Logger logger = LoggerFactory.getLogger(ContentActivity.class);
    public Logger getLogger() {
        return logger;
    }

    /**
     * The default is read through the application context because the activity's own resources
     * cannot be used before the platform attaches its base context, and that happens after
     * construction.
     */
    public ContentActivity() {
        title = CentrosHealth.getAppContext().getResources().getString(R.string.content_title_unknown);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If extras exist but carry no "title" key, the default title is kept.
            title = extras.getString("title", title);
        }
    }

    protected String getContentTitle() {
        return title;
    }

    @Override
    public void onBackPressed() {
        // The event is sent before calling super, so it is recorded even when the base class
        // finishes the activity.
        Analytics.createTapEvent(title + " - Back to Content Library");
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 701 is the request code of the e-mail share
        if (requestCode == 701) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Analytics.createTapEvent(title + " - Share - Cancel");
            } else if (resultCode == Activity.RESULT_OK) {
                Analytics.createTapEvent(title + " - Share - Email");
            } else {
                // Any result code other than cancel or OK only produces a log entry and sends no
                // analytics event.
                Log.e(TAG, "Unknown result code " + resultCode + " for email request");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        AppUtils.setIsUserFromOtherActivity(true);
        super.onPause();
    }

    @Override
    public String getAnalyticsCategory() {
        return "Content Library";
    }
}
