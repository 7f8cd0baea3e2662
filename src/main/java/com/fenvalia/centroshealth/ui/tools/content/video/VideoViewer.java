/*
 * Plays a video in full screen from a path in the launching intent and closes the screen when
 * playback completes. The playback position lives in resumePos. onPause records it while playing
 * and then stops playback. onResume sets the path again, seeks to resumePos and starts.
 * onSaveInstanceState stores it under "pos", and create reads it back after the activity is
 * recreated. Turning to landscape hides the toolbar. The menu offers Done (RESULT_OK) or Share,
 * following the same rule as the other viewers.
 */
package com.fenvalia.centroshealth.ui.tools.content.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

public class VideoViewer extends ContentActivity {
    private VideoView videoView;

    private MediaController media_Controller;
    private EventTask eventTask;
    /**
     * Position in milliseconds, as used by VideoView.seekTo, that the next onResume will seek to.
     * It starts from the "pos" saved state, or 0 on a fresh launch.
     */
    private int resumePos;

    @Override
    protected void create(Bundle bundle) {
        super.create(bundle);
        setContentView(R.layout.video_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clearing the force-not-fullscreen flag and setting the fullscreen flag hides the status
        // bar while the video plays.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            eventTask = (EventTask) bundle1.get("eventObj");
        }

        videoView = findViewById(R.id.videoView);

        media_Controller = new MediaController(this);
        videoView.setMediaController(media_Controller);
        // Reaching the end closes the screen without setting a result, so only the Done item
        // returns RESULT_OK.
        videoView.setOnCompletionListener(mp -> {
            finish();
        });

        getSupportActionBar().setTitle(getIntent().getExtras().getString("title", ""));

        int pos = 0;
        // After recreation, such as a rotation, bundle holds the saved "pos". For example, 42000
        // resumes 42 seconds in. On a first launch bundle is null and play starts at 0.
        if (bundle != null) pos = bundle.getInt("pos");
        playVideoFromPos(pos);
    }

    /**
     * Records pos as resumePos, the value onResume seeks to after setting the video path.
     */
    private void playVideoFromPos(int pos) {
        resumePos = pos;
        videoView.seekTo(pos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is taken from the player while playing, else the one recorded at pause.
        if (videoView.isPlaying()) {
            int pos = videoView.getCurrentPosition();
            outState.putInt("pos", pos);
        } else {
            outState.putInt("pos", resumePos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The path is set again on each resume because onPause stopped playback. The seek to
        // resumePos then continues from where the user left off.
        videoView.setVideoPath(getIntent().getExtras().getString("string", ""));
        videoView.seekTo(resumePos);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is recorded only while playing. If already paused, resumePos keeps its
        // earlier value.
        if (videoView.isPlaying()) resumePos = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (eventTask != null && eventTask.canComplete() && !TextUtils.isEmpty(eventTask.getStudyContentId())) {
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
                AppUtils.shareViaMail(VideoViewer.this, getIntent().getExtras().getString("path", ""), 701, getContentTitle());
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case 102:
                completeTask();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes with RESULT_OK only when a task was passed in; otherwise the call has no effect.
     */
    public void completeTask() {
        if (eventTask != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the toolbar to give the video the full height, and any other orientation
        // shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }
}
