/*
 * Downloads a content library item's file over HTTP into the app's private files directory and
 * reports the resulting local path to a DataLoadListener. The constructor starts the download at
 * once, so the transfer runs on the calling thread; on Android that must not be the main thread,
 * where network access throws NetworkOnMainThreadException. downloadFile skips items that already
 * have a local path; otherwise doDownload resolves the URL by media type, streams the body to disk
 * and can push percentage progress events. A null or empty result from doDownload is turned into
 * onError, and a non-empty path into onDataLoad.
 */
package com.fenvalia.centroshealth.api.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.Foreground;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.enums.MediaTypeEnum;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.MongoUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFileFromURL {
    private ContentLibrary library;
    private DataLoadListener<String,Exception> listener;
    private static int BUFFER_SIZE = 65536;
    /**
     * When true and the server reports a content length, percentage progress is sent through the
     * event change manager during the copy.
     */
    private boolean showProgress = false;
    private final Logger logger = LoggerFactory.getLogger(DownloadFileFromURL.class);


    public DownloadFileFromURL(ContentLibrary library, boolean showProgress,
                               DataLoadListener<String,Exception> listener){

        this.library = library;
        this.listener = listener;
        this.showProgress = showProgress;
        downloadFile();
    }

    /**
     * Handles download of file based on media type
     *
     **/
    private void downloadFile(){
        // An item that already has a local path returns here without calling either listener
        // method.
        if(!TextUtils.isEmpty(library.getLocalPath())) return;
        logger.debug("Start Download for {} of type {} at url {} in {}",library.getName(),MediaTypeEnum.getEnumValue(library.getMediaType()),library.getUri(),getAppStatus());
        String localPath =  doDownload();
        // A null path (unsupported media type) or an empty one (bad URL or I/O failure) reaches
        // onError as an Exception whose message is that path.
        if(!TextUtils.isEmpty(localPath)) listener.onDataLoad(localPath);
        else listener.onError(new Exception(localPath));
    }

    /**
     * Downloads file and saves it internal directory
     *
     * @return local path to a file
     **/
    private String doDownload(){
        URL url = null;
        int BUFFER_SIZE = DownloadFileFromURL.BUFFER_SIZE;
        String path = "";
        if (library == null) return null;
        // Only these five media types are downloaded; any other type returns null, which the
        // caller reports as an error.
        switch (MediaTypeEnum.getEnumValue(library.getMediaType())) {
            case VIDEO:
            case PDF:
            case MICROSITE:
            case IMAGE:
            case HTML_FILE:
                try {
                    // The break inside the try leaves the switch with url set; a malformed URL
                    // instead returns "" from the catch.
                    url = new URL(library.getContentFile().getFileUri());
                    break;
                } catch (MalformedURLException ex) {
                    logger.info("{} file download result as fail with log {} in {}","",ex.toString(),getAppStatus());
                    Log.e(DownloadFileFromURL.class.getSimpleName(),ex.toString());
                    return path;
                }
            default:return null;
        }

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("http.keepAlive", "false");
            // getContentLength returns -1 when the length is unknown; the totalSize > 0 check
            // below then turns progress off.
            long  totalSize= urlConnection.getContentLength();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            // The value from MongoUtils.getMongoId is appended to the file name, and the same name
            // is used for both path and openFileOutput.
            String name = library.getContentFile().getFileName()+ MongoUtils.getMongoId();
            path = CentrosHealth.getAppContext().getFilesDir()+"/"+name;
            // openFileOutput writes into getFilesDir(), the directory used to build path, so the
            // returned path names this file; MODE_PRIVATE limits access to this app.
            outputStream = CentrosHealth.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
            byte[] data = new byte[BUFFER_SIZE];
            int count;
            long total = 0;
            while((count = inputStream.read(data)) != -1) {
                total += count;
                if(showProgress && totalSize > 0){
                    // Computed as a long before the cast, so large files don't overflow; e.g.
                    // 3,000,000 of 4,000,000 bytes gives (100*3,000,000)/4,000,000 = 75.
                    int percent =(int)((100* total)/totalSize);
                    // One-digit percentages get an extra leading space so the label keeps the
                    // width of two-digit ones; an event goes out on every buffer read.
                    if(percent < 10) {
                        CentrosHealth.getEventChangeManager().notifyChange(5,"     "+percent+"%   ");
                    } else {
                        CentrosHealth.getEventChangeManager().notifyChange(5,"    "+percent+"%   ");
                    }
                }
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            logger.info("{} file downloaded successfully from url {} with {} bytes in {}",library.getName(),url.toString(),
                    totalSize,getAppStatus());
        } catch (IOException ioException) {
            logger.info("{} file download result as fail with log {} in {}",url!=null?url.toString():"",ioException.toString(),getAppStatus());
            // Any I/O failure during the transfer clears path, so downloadFile reports an error
            // instead of a partial result.
            path = "";
            Log.e(DownloadFileFromURL.class.getSimpleName(),ioException.toString());
        } finally {
            // Disconnects and closes whatever was opened, on success or failure; errors while
            // closing are only logged and don't change the returned path.
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException ioException) {
                Log.e(DownloadFileFromURL.class.getSimpleName(),ioException.toString());
            }

        }
        return path;
    }

    /**
     * Checks current app state
     * @return background if app in background mode
     * @return foreground if app in foreground mode
     **/
    private String getAppStatus(){
        // Text used in log lines to show whether the app was in the background or foreground when
        // the event happened.
        return Foreground.get().isBackground()?"background.": "foreground";
    }
}
