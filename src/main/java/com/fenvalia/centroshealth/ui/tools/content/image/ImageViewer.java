/*
 * Shows one image from a URI passed in the launching intent, titled from the intent, and a tap on
 * the image toggles the toolbar. The task read from the intent in create decides what the toolbar
 * menu offers. If the task can be completed and has a non-empty study content id, the menu shows
 * Done, which returns RESULT_OK and closes. Otherwise it shows Share, but only while
 * AppUtils.isDeviceLockedByMdm is false.
 */
package com.fenvalia.centroshealth.ui.tools.content.image;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.custom.TouchImageView;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

public class ImageViewer extends ContentActivity {
    /**
     * Task from the "eventObj" extra, or null when the intent has no extras; it picks the menu
     * item and guards the Done action.
     */
    private EventTask eventTask;

    @Override
    protected void create(Bundle bundle) {
        super.create(bundle);
        setContentView(R.layout.image_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title", ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TouchImageView imageView = findViewById(R.id.imageView);
        // The "string" extra is parsed as the image URI, while sharing reads the separate "path"
        // extra.
        imageView.setImageURI(Uri.parse(getIntent().getExtras().getString("string", "")));
        // Tapping the image flips toolbar visibility, so the picture can use the whole screen and
        // the toolbar can be brought back.
        imageView.setOnClickListener(v -> {
            if (getSupportActionBar().isShowing()) getSupportActionBar().hide();
            else getSupportActionBar().show();
        });
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            eventTask = (EventTask) bundle1.get("eventObj");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Done needs all three checks to pass. For example, a task whose canComplete is true but
        // whose study content id is empty falls to the Share branch, and if the device is also
        // MDM-locked, no item is added at all.
        if (eventTask != null && eventTask.canComplete() && !TextUtils.isEmpty(eventTask.getStudyContentId())) {
            // Id 102 is the value onOptionsItemSelected matches to finish with RESULT_OK.
            MenuItem doneMenuItem = menu.add(Menu.NONE, 102, Menu.NONE, getString(R.string.done));
            doneMenuItem.setTitle(getString(R.string.done));
            doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (!AppUtils.isDeviceLockedByMdm(this)) {
            MenuItem shareItem = menu.add(Menu.NONE, 101, Menu.NONE, getString(R.string.lbl_share));
            shareItem.setIcon(R.drawable.share_mail);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 101:
                Analytics.createTapEvent(getContentTitle() + " - Share");
                AppUtils.shareViaMail(ImageViewer.this, getIntent().getExtras().getString("path", ""), 701, getContentTitle());
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case 102:
                // With no task, Done does nothing and the viewer stays open.
                if (eventTask != null) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        // Every handled case still reaches the superclass handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
