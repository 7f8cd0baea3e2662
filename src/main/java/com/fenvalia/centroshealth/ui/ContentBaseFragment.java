/*
 * Opens content library items for an event task. loadFile chooses between a local copy, a
 * download, or an error message, then hands off to showFile. showFile picks a viewer activity from
 * the media type. loadURL opens a link in an external app. Every path that opens content saves the
 * read status through updateReadStatusAsync. The loadFile paths also report access for the task's
 * study content id.
 */
package com.fenvalia.centroshealth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.network.DownloadFileFromURL;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.enums.MediaTypeEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;
import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.RxDataLoadListener;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.File;

public class ContentBaseFragment extends BaseFragment {


    public void loadFile(final ContentLibrary contentLibrary, EventTask aEventTask) {
        // Being offline matters only when there is no local copy; an item that has a local path
        // can still open offline.
        if (!NetworkUtils.isOnline(getActivity()) && TextUtils.isEmpty(contentLibrary.getLocalPath())) {
            showOkDialog(getString(R.string.internet_not_available));

        } else {
            String state = Environment.getExternalStorageState();
            // Both local and downloaded files need mounted storage. A read-only card and any other
            // state each show their own error instead.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (contentLibrary.getLocalPath() != null) {

                    // A path whose file no longer exists is cleared and saved, then loadFile runs
                    // again. With the path now null, that second call takes the download branch,
                    // or shows the offline message when there is no connection.
                    if (new File(contentLibrary.getLocalPath()).exists()) {
                        showFile(contentLibrary, aEventTask);
                        ApiManager.getInstance().getContentServiceManager().reportContentAccess(aEventTask.getStudyContentId(), null);
                    } else {
                        contentLibrary.setLocalPath(null);
                        ApiManager.getInstance().getContentServiceManager().updateReadStatusAsync(contentLibrary).subscribe();
                        loadFile(contentLibrary, aEventTask);
                    }
                } else if (contentLibrary.getContentFile().getFileUri() != null) {
                    // A null argument selects the String overload, which builds a dialog without a
                    // message.
                    showLoadingView(true, null);
                    // DownloadFileFromURL reports to the emitter through RxDataLoadListener. The
                    // emitted string is then used as the item's local path.
                    Single.create((SingleOnSubscribe<String>) emitter -> new DownloadFileFromURL(contentLibrary, true, new RxDataLoadListener<>(emitter))).compose(RxConcurrencyUtils.applySingleIoMain()).subscribe(s -> {
                        showLoadingView(false, null);
                        // An empty result only hides the loading view; nothing is opened.
                        if (!TextUtils.isEmpty(s)) {
                            contentLibrary.setLocalPath(s);
                            // For video items, the duration is read from the downloaded file
                            // before it is shown.
                            if (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType()) == MediaTypeEnum.VIDEO) {
                                contentLibrary.setVideoLength(AppUtils.getDuration(s));
                            }
                            showFile(contentLibrary, aEventTask);
                            ApiManager.getInstance().getContentServiceManager().reportContentAccess(aEventTask.getStudyContentId(), null);
                        }

                    }, throwable -> {
                        // Any download error is shown as the no-internet message.
                        showLoadingView(false, null);
                        showErrorDialog(getString(R.string.internet_not_available));
                    });
                }
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                showErrorDialog(getString(R.string.read_only_media_card));
            } else {
                showErrorDialog(getString(R.string.something_went_wrong));
            }
        }
    }

    public void showFile(ContentLibrary contentLibrary, EventTask aEventTask) {
        try {
            // The item is marked read and saved before the viewer starts, so the flag is set even
            // if launching fails.
            contentLibrary.setRead(true);
            ApiManager.getInstance().getContentServiceManager().updateReadStatusAsync(contentLibrary).subscribe();
            Intent intent = new Intent();
            switch (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType())) {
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
                    intent.putExtra("string", contentLibrary.getContentHtml());
                    break;

                case MICROSITE:
                    intent = new Intent(getActivity(), WebViewer.class);
                    // Only the last path segment is passed; for example, /a/b/index.html gives
                    // "index.html".
                    intent.putExtra("string", new File(contentLibrary.getLocalPath()).getName());
                    intent.putExtra("boolean", true);

                    break;
                case HTML_FILE:
                    intent = new Intent(getActivity(), WebViewer.class);
                    intent.putExtra("string", "file://" + contentLibrary.getLocalPath());
                    intent.putExtra("boolean", false);
                    break;
            }
            intent.putExtra("eventObj", aEventTask);
            intent.putExtra("title", contentLibrary.getName());
            intent.putExtra("path", contentLibrary.getContentFile().getFileUri());

            // Request code 9161 separates viewer results from the 9162 used by loadURL.
            startActivityForResult(intent, 9161);
        } catch (Exception e) {
            showErrorDialog(getString(R.string.something_went_wrong));
        }
        // Runs after both success and failure, which closes a loading view left over from a
        // download.
        showLoadingView(false, null);
    }

    public void loadURL(ContentLibrary aContentLibrary) {
        if (!TextUtils.isEmpty(aContentLibrary.getContentURL())) {
            String url = aContentLibrary.getContentURL();
            // A link without the R.string.http or R.string.https prefix gets the http prefix; for
            // example, "example.org" becomes that prefix followed by "example.org".
            if (!aContentLibrary.getContentURL().startsWith(getActivity().getResources().getString(R.string.http)) && !aContentLibrary.getContentURL().startsWith(getActivity().getResources().getString(R.string.https))) {
                url = getActivity().getResources().getString(R.string.http) + aContentLibrary.getContentURL();
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivityForResult(i, 9162);
            // The read status is saved after the link is launched. Unlike showFile, setRead is not
            // called here.
            ApiManager.getInstance().getContentServiceManager().updateReadStatusAsync(aContentLibrary).subscribe();
        } else {
            showErrorDialog(getString(R.string.no_link_available));
        }
    }
}
