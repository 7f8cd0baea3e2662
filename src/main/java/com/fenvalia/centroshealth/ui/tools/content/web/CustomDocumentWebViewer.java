/*
 * Displays an HTML string passed in the launching intent in a WebView with JavaScript and pinch
 * zoom enabled. Plus and minus buttons in an overlay change the text zoom in steps of 30, between
 * 60 and 300 starting from 150. Any touch on the page, or a tap on a button, shows the overlay. A
 * Handler-posted runnable hides it 2000 ms after the last interaction. The menu offers Done (id
 * 105, RESULT_OK) or Share, which mails the HTML content itself. Closing hides the soft keyboard
 * before finishing.
 */
package com.fenvalia.centroshealth.ui.tools.content.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

@SuppressLint("SetJavaScriptEnabled")
public class CustomDocumentWebViewer extends ContentActivity {
    private WebView webView;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper, the one
     * driving the views; it runs the overlay-hiding runnable.
     */
    private Handler overlayHandler = new Handler();
    private LinearLayout overlayLayout;
    private Runnable overlayRunnable;
    /**
     * Milliseconds the font overlay stays visible after the last touch or button tap.
     */
    private static int FONT_OVERLAY_VISIBLE_TIME = 2000;
    private ImageView plusImageView;
    private ImageView minusImageView;
    /**
     * Zoom bounds, computed in create from the starting text zoom and the step limits below.
     */
    private int MAX_FONT_SIZE;
    private int MIN_FONT_SIZE;
    /**
     * Counts of steps allowed above and below the starting zoom, each step being
     * INCREASE_DECREASE_FONT_MARGIN percentage points.
     */
    private int MAX_INCREASE_LIMIT = 5;
    private int MAX_DECREASE_LIMIT = 3;
    private int INCREASE_DECREASE_FONT_MARGIN = 30;
    private EventTask eventTask;

    @Override
    protected void create(Bundle bundle) {
        super.create(bundle);
        setContentView(R.layout.customdocument_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        overlayLayout = findViewById(R.id.overlayLayout);
        webView = findViewById(R.id.customDocumentWebView);
        plusImageView = findViewById(R.id.plus_imageview);
        minusImageView = findViewById(R.id.minus_imageview);
        webView.setAnimationCacheEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title", null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Starting text zoom of 150 percent; the zoom bounds are derived from this value, so it
        // must be set before they are computed.
        webView.getSettings().setTextZoom(150);

        // With start 150, step 30, five steps up and three down, MAX is 150 + 150 = 300 and MIN is
        // 150 - 90 = 60.
        MAX_FONT_SIZE = webView.getSettings().getTextZoom() + (INCREASE_DECREASE_FONT_MARGIN * MAX_INCREASE_LIMIT);
        MIN_FONT_SIZE = webView.getSettings().getTextZoom() - (INCREASE_DECREASE_FONT_MARGIN * MAX_DECREASE_LIMIT);
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            eventTask = (EventTask) bundle1.get("eventObj");
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            final String html_data = getIntent().getExtras().getString("string", null);
            // The HTML from "string" is loaded as data with no base URL, so it is rendered with no
            // base for relative links. A missing extra yields null content.
            webView.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
        }
        // Hides the overlay; it is posted with a delay and cancelled on each new interaction.
        overlayRunnable = new Runnable() {
            @Override
            public void run() {
                overlayLayout.setVisibility(View.GONE);
            }
        };
        plusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(view.getId()), WebViewer.class.getSimpleName());
                // Adds one step only while below MAX, so 150 goes through 180, 210, 240 and 270 to
                // 300, then further taps change nothing.
                if (webView.getSettings().getTextZoom() < MAX_FONT_SIZE) {
                    webView.getSettings().setTextZoom(webView.getSettings().getTextZoom() + INCREASE_DECREASE_FONT_MARGIN);
                }
                // Removing the pending hide before posting again restarts the 2000 ms timer, so
                // repeated taps keep the overlay visible.
                overlayHandler.removeCallbacks(overlayRunnable);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
            }
        });

        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(view.getId()), WebViewer.class.getSimpleName());
                // Subtracts one step only while above MIN, so 150 goes through 120 and 90 to 60
                // and stops there.
                if (webView.getSettings().getTextZoom() > MIN_FONT_SIZE) {
                    webView.getSettings().setTextZoom(webView.getSettings().getTextZoom() - INCREASE_DECREASE_FONT_MARGIN);
                }
                overlayHandler.removeCallbacks(overlayRunnable);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
            }
        });

        // Every touch on the page reveals the font controls and restarts the hide timer.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.removeCallbacks(overlayRunnable);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms normally.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        try {
            // Calls WebView.onPause through reflection. Any exception is ignored so that
            // super.onDestroy still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception exception) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the keyboard is hidden and finish is called.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        hideKeyBoard();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (eventTask != null && eventTask.canComplete() && !TextUtils.isEmpty(eventTask.getStudyContentId())) {
            // This viewer uses id 105 for Done, and onOptionsItemSelected matches that id.
            MenuItem doneMenuItem = menu.add(Menu.NONE, 105, Menu.NONE, getString(R.string.done));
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
                // Shares the HTML string from "string" through shareContentViaMail, not a file
                // path, with 701 passed through.
                AppUtils.shareContentViaMail(CustomDocumentWebViewer.this, getIntent().getExtras().getString("string", null), 701);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case 105:
                // Without a task, Done is ignored. With one, RESULT_OK is set before closeActivity
                // finishes the screen.
                if (eventTask != null) {
                    setResult(RESULT_OK);
                    closeActivity();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The WebView's window token identifies the window whose soft keyboard is dismissed.
        inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }
}
