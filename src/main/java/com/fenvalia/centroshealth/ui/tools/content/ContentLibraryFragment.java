/*
 * Fragment that lists the content library, reloads the items from the local database on each
 * resume, and opens a tapped item in the matching viewer screen. On resume, archived items are
 * dropped and missing video durations are filled from local files and saved. The list is then
 * sorted by name, handed to ContentLibraryAdapter, and the time since onStart is reported. A tap
 * routes by media type: file-based items go through loadFile, which uses a local copy or downloads
 * one; HTML is shown directly; URLs open in the browser. The fragment registers for events in
 * onCreateView, unregisters in onDestroy, and shows the status messages it receives.
 */
package com.fenvalia.centroshealth.ui.tools.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.network.DownloadFileFromURL;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.enums.MediaTypeEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;
import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.RxDataLoadListener;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class ContentLibraryFragment extends BaseFragment implements EventChangeListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ContentLibraryAdapter contentLibraryAdapter;
    private TextView no_content;
    /**
     * Set in onStart and read when the sorted list reaches the adapter, which gives the
     * open-to-display time sent to analytics.
     */
    private long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_library_layout, container, false);
        listView = view.findViewById(android.R.id.list);
        no_content = view.findViewById(R.id.no_content);
        contentLibraryAdapter = new ContentLibraryAdapter(getActivity(), R.layout.content_library_item);
        listView.setAdapter(contentLibraryAdapter);
        listView.setOnItemClickListener(this);

        CentrosHealth.getEventChangeManager().registerListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    /**
     * String.compareTo is case-sensitive, so "Zebra" sorts before "apple" because 'Z' (90) is
     * below 'a' (97).
     */
    private Comparator<ContentLibrary> sortComparator =
            (contentLibrary, other) -> contentLibrary.getName().compareTo(other.getName());

    /**
     * Emits each non-archived item. A video with a local file but no stored length has its
     * duration read from that file. If it has no patient id, it also gets the current user's id.
     * It is then saved with updateDataAsync, and the item emitted is the one that call returns.
     * Because flatMap can emit out of order, the caller sorts afterwards.
     */
    private Observable<ContentLibrary> calculateVideoLength(List<ContentLibrary> list) {
        return Observable.fromIterable(list)
                .filter(contentLibrary -> !contentLibrary.isArchived())
                .flatMap(contentLibrary -> {
                    if (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType()) == MediaTypeEnum.VIDEO
                                        && TextUtils.isEmpty(contentLibrary.getVideoLength())
                                        && !TextUtils.isEmpty(contentLibrary.getLocalPath())) {
                        contentLibrary.setVideoLength(AppUtils.getDuration(contentLibrary.getLocalPath()));
                        if (TextUtils.isEmpty(contentLibrary.getPatientId())) {
                            contentLibrary.setPatientId(CentrosHealth.getEventChangeManager().getState().getUser().getId());
                        }
                        return ApiManager.getInstance().getContentServiceManager()
                                .updateDataAsync(contentLibrary).toObservable();
                    } else {
                        return Observable.just(contentLibrary);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(EnabledToolsEnum.CONTENT_LIBRARY.getText());
        // The empty-state text and the list are shown or hidden first, before any duration update
        // runs.
        ApiManager.getInstance().getContentServiceManager()
                .getContentListFromDBAsync()
                .subscribe(list -> {
                    // Visibility is decided from the non-archived items, matching what
                    // calculateVideoLength keeps.
                    if (Observable.fromIterable(list).filter(item -> !item.isArchived()).isEmpty().blockingGet()) {
                        no_content.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    else {
                        no_content.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Sorting after calculateVideoLength gives a fixed name order, whatever order
                    // the async updates finish in. The timing event is sent on every resume and
                    // measured from the most recent onStart.
                    calculateVideoLength(list)
                    .toSortedList(sortComparator)
                    .subscribe(lib -> {
                        contentLibraryAdapter.notifyDataSetChanged(lib);
                        long stopTime = System.currentTimeMillis();
                        Analytics.getInstance().sendUserTiming(stopTime - startTime, "UI",
                                "OpenContentLibrary");
                    });
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the manager stops calling onStateChange
        // on this fragment.
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    @Override
    public String getAnalyticsCategory() {
        return "Content Library";
    }

    private void loadURL(ContentLibrary contentLibrary)  {
        // Connectivity is checked first, so a URL item never opens the browser while offline, even
        // when it has a link.
        if (!NetworkUtils.isOnline(getActivity())) {
            CustomAlertDialog.show(getActivity(), getString(R.string.internet_not_available),
                    getString(R.string.ok),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
        } else if (!TextUtils.isEmpty(contentLibrary.getContentURL())) {
            AppUtils.showBrowser(getActivity(), contentLibrary.getContentURL());
            // After the browser is launched, the item is passed to updateReadStatusAsync and the
            // result of the call is ignored.
            ApiManager.getInstance().getContentServiceManager()
                    .updateReadStatusAsync(contentLibrary)
                    .subscribe();
        }
        else {
            showErrorDialog(getString(R.string.no_link_available));
        }
    }

    private void loadFile(ContentLibrary contentLibrary) {
        // Being offline blocks only items with no local path. An item with a stored local copy can
        // still be opened offline.
        if (!NetworkUtils.isOnline(getActivity()) && TextUtils.isEmpty(contentLibrary.getLocalPath())) {
            showOkDialog(getString(R.string.internet_not_available));
            return;
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We have read and write access
            if (!TextUtils.isEmpty(contentLibrary.getLocalPath())) {
                File file = new File(contentLibrary.getLocalPath());
                if (file.exists()) {
                    showFile(contentLibrary);
                } else {
                    //forget the missing local copy
                    contentLibrary.setLocalPath(null);
                    ApiManager.getInstance().getContentServiceManager()
                            .updateReadStatusAsync(contentLibrary)
                            .subscribe();
                    //retry action
                    loadFile(contentLibrary);
                }
            } else if (!TextUtils.isEmpty(contentLibrary.getContentFile().getFileUri())){
                //download file
                showLoadingView(true,null);
                // Keeps the screen on for the whole download. The success and error handlers clear it.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // DownloadFileFromURL reports through an RxDataLoadListener that wraps the
                // emitter, so the download's result or failure becomes this Single's success or
                // error.
                Single.<String>create(emitter ->  new DownloadFileFromURL(
                        contentLibrary,
                        true,
                        new RxDataLoadListener<>(emitter)
                ))
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .subscribe(contentPath -> {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showLoadingView(false,null);
                    // An empty path means the download gave no file; the loading view is already
                    // hidden, so nothing opens.
                    if (!TextUtils.isEmpty(contentPath)) {
                        contentLibrary.setLocalPath(contentPath);
                        if (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType())
                                == MediaTypeEnum.VIDEO) {
                            // The duration is read from the new file here, so it is already on the
                            // item when showFile passes it to updateReadStatusAsync.
                            contentLibrary.setVideoLength(AppUtils.getDuration(contentPath));
                        }
                        showFile(contentLibrary);
                    }
                }, throwable -> {
                    // Every download failure is shown as the no-internet message, whatever caused
                    // it.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showLoadingView(false,null);
                    showErrorDialog(getString(R.string.internet_not_available));
                });
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We only have read access
            showErrorDialog(getString(R.string.read_only_media_card));
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we don't have access
            showErrorDialog(getString(R.string.something_went_wrong));
        }
    }

    private void showFile(ContentLibrary contentLibrary) {
        try {
            Intent intent = new Intent();
            // The item is marked read and passed to updateReadStatusAsync before any viewer
            // starts, so the flag stays set even if opening fails below.
            contentLibrary.setRead(true);
            ApiManager.getInstance().getContentServiceManager()
                    .updateReadStatusAsync(contentLibrary)
                    .subscribe();
            switch (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType())) {
                case HTML_FILE:
                    intent = new Intent(getActivity(), WebViewer.class);
                    intent.putExtra("string", "file://" + contentLibrary.getLocalPath());
                    intent.putExtra("boolean",false);
                    break;
                case MICROSITE:
                    intent = new Intent(getActivity(), WebViewer.class);
                    intent.putExtra("string", new File(contentLibrary.getLocalPath()).getName());
                    intent.putExtra("boolean", true);
                    break;
                case IMAGE:
                    intent = new Intent(getActivity(), ImageViewer.class);
                    intent.putExtra("string", contentLibrary.getLocalPath());
                    break;
                case VIDEO:
                    intent = new Intent(getActivity(), VideoViewer.class);
                    intent.putExtra("string", contentLibrary.getLocalPath());
                    break;
                case PDF:
                    intent = new Intent(getActivity(), PDFViewer.class);
                    intent.putExtra("string", contentLibrary.getLocalPath());
                    break;
                case HTML:
                    intent = new Intent(getActivity(), CustomDocumentWebViewer.class);
                    // HTML items carry their page text in the item itself, so no local file is
                    // needed, which is why onItemClick sends them straight here.
                    intent.putExtra("string", contentLibrary.getContentHtml());
                    break;
                default:
                    break;
            }
            // "title" is the extra key that ContentActivity reads for its title and analytics
            // labels.
            intent.putExtra("title", contentLibrary.getName());
            intent.putExtra("path", contentLibrary.getContentFile().getFileUri());
            startActivity(intent);
        } catch (Exception e)   {
            showErrorDialog(getString(R.string.something_went_wrong));
        }
        // Runs on both paths, so the loading view is hidden whether or not a viewer opened.
        showLoadingView(false,null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores taps if onCreateView has not yet created the adapter.
        if (contentLibraryAdapter != null) {
            ContentLibrary contentLibrary = contentLibraryAdapter.getItem(i);
            Analytics.createTapEvent("View Content - " + contentLibrary.getName());
            // Any media type not listed falls to default and the tap does nothing beyond the
            // analytics event.
            switch (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType())) {
                //microsites, pdf, images and video load internally/locally
                case HTML_FILE:
                case MICROSITE:
                case IMAGE:
                case VIDEO:
                case PDF:
                    loadFile(contentLibrary);
                    break;
                //html content is shown without a download
                case HTML:
                    showFile(contentLibrary);
                    break;
                //url opens in the browser
                case URL:
                    loadURL(contentLibrary);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // 5 is the status message event
        if(eventCode == 5) {
            // Posted to the UI thread so showUpdateStatus touches views there, whichever thread
            // delivers the event.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateStatus(message);
                }
            });
        }
    }
}
