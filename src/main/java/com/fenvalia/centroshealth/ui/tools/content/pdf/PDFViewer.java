/*
 * Renders a PDF from a file path passed in the launching intent, using the barteksc PDFView with a
 * scroll handle and page spacing. create reads the title, the "boolean" menu flag and the task,
 * then loads the document. The menu follows the same Done-or-Share rule as the other viewers. Done
 * finishes with RESULT_OK. Share mails the file named by the "path" extra. Setting the flag to
 * true removes both menu items.
 */
package com.fenvalia.centroshealth.ui.tools.content.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

public class PDFViewer extends ContentActivity {
    private PDFView pdfView;
    /**
     * Set from the "boolean" extra; when true, onCreateOptionsMenu adds no items, so neither Done
     * nor Share is offered.
     */
    private boolean noOption;
    /**
     * Task from "eventObj"; null leaves Done hidden and inert.
     */
    private EventTask eventTask;

    @Override
    protected void create(Bundle bundle) {
        super.create(bundle);
        setContentView(R.layout.pdf_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pdfView = findViewById(R.id.pdfView);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title", ""));
        noOption = getIntent().getExtras().getBoolean("boolean", false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            eventTask = (EventTask) bundle1.get("eventObj");
        }
        // Loading runs after the task and the flag are read, at the end of create, so the view and
        // toolbar are already set up.
        loadPDF();
    }

    /**
     * Reads the document path from the "string" extra and skips loading when the intent or its
     * extras are null.
     */
    private void loadPDF() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                loadPDF(bundle.getString("string", ""));
            }
        }
    }

    /**
     * An empty path leaves the view blank instead of opening a file. Otherwise the file is loaded
     * with a draggable scroll handle and 10 units of spacing between pages.
     */
    private void loadPDF(String documentPath) {
        if (!TextUtils.isEmpty(documentPath)) {
            File file = new File(documentPath);
            PDFView.Configurator configurator = pdfView.fromFile(file);
            configurator.scrollHandle(new DefaultScrollHandle(this));
            configurator.spacing(10);
            configurator.load();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The flag check wraps both branches, so a true flag overrides the task and the MDM check
        // alike.
        if (!noOption) {
            // Done requires a task that canComplete and has a non-empty study content id.
            // Otherwise Share is shown unless the device is MDM-locked.
            if (eventTask != null && eventTask.canComplete() && !TextUtils.isEmpty(eventTask.getStudyContentId())) {
                MenuItem doneMenuItem = menu.add(Menu.NONE, 102, Menu.NONE, getString(R.string.done));
                doneMenuItem.setTitle(getString(R.string.done));
                doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (!AppUtils.isDeviceLockedByMdm(this)) {
                MenuItem shareItem = menu.add(Menu.NONE, 101, Menu.NONE, getString(R.string.lbl_share));
                shareItem.setIcon(R.drawable.share_mail);
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 101:
                Analytics.createTapEvent(getContentTitle() + " - Share");
                // Shares the file from the "path" extra rather than the "string" path used for
                // rendering, with 701 passed through to AppUtils.shareViaMail.
                AppUtils.shareViaMail(PDFViewer.this, getIntent().getExtras().getString("path", ""), 701, getContentTitle());
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case 102:
                // Without a task the Done id is ignored and the viewer stays open.
                if (eventTask != null) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        // Handled ids still fall through to the superclass, whose return value is used.
        return super.onOptionsItemSelected(item);
    }
}
