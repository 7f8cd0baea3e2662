/*
 * Background WorkManager job that downloads library content whose local file is missing.
 * createWork reads the stored content list, builds one download Single for each item that lacks a
 * file but has a source URI, and runs them all in parallel, turning completion into a success
 * result. Each finished download writes the local path, patient id and current read flag back to
 * storage through the content service manager.
 */
package com.fenvalia.centroshealth.service;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.network.DownloadFileFromURL;
import com.fenvalia.centroshealth.api.service.ContentServiceManager;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.RxDataLoadListener;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadWorker extends RxWorker {
  public static final String TAG = DownloadWorker.class.getCanonicalName();

  private final Logger LOGGER = LoggerFactory.getLogger(DownloadWorker.class);

  public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Single<Result> createWork() {
    Log.d(TAG, "onStartWork");
    // Any failed download errors the combined Single, so after logging, the error reaches
    // WorkManager instead of a success result.
    return RxConcurrencyUtils.singleExecuteAllParallel(getFileLoadSingles())
        .doOnSuccess(res -> Log.d(TAG, "All downloads complete!"))
        .doOnError(e -> Log.d(TAG, "Download failed!"))
        .map(data -> Result.success());
  }

  @Override
  public void onStopped() {
    super.onStopped();
    Log.d(TAG, "onStopWork");
    LOGGER.debug("DownloadWorker was stopped");
  }

  /**
   * Check library items which are missing downloaded resources
   *
   * @return List of Singles which will make requests to download missing files
   */
  private List<Single<?>> getFileLoadSingles() {
    ContentServiceManager manager = ApiManager.getInstance().getContentServiceManager();

    List<ContentLibrary> libraryItems = manager.getContentListFromDB();
    List<Single<?>> fileLoadSingles = new ArrayList<>(libraryItems.size());

    for (ContentLibrary item : libraryItems) {
      // An item needs downloading when it has no local path or the file at that path is gone;
      // items without a URI are logged and skipped.
      if (TextUtils.isEmpty(item.getLocalPath()) || !new File(item.getLocalPath()).exists()) {
        if (TextUtils.isEmpty(item.getContentFile().getFileUri())) {
          LOGGER.info("{} content id doesn't have URL to download file from server.", item.getId());
          continue;
        }

        Single<?> single =
            loadFile(item)
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .doOnSuccess(res -> {
                  if (!TextUtils.isEmpty(res)) {
                    item.setLocalPath(res);
                  }

                  if (TextUtils.isEmpty(item.getPatientId())) {
                    item.setPatientId(CentrosHealth.getEventChangeManager().getState().getUser().getId());
                  }

                  // The item was read before the download, so the read flag is taken from a fresh
                  // copy of the stored record; otherwise updateData could write back an older read
                  // state.
                  ContentLibrary fullItem = manager.getContentById(item.getId());
                  if (fullItem != null) {
                    Log.i(TAG, "File: " + fullItem.getContentFile().getFileName()
                        + ", Read status: " + fullItem.isRead());
                    item.setRead(fullItem.isRead());
                  }

                  manager.updateData(item);
                })
                .doOnError(error -> Log.e(TAG, "Error: " + error.getMessage()));

        fileLoadSingles.add(single);
      }
    }

    return fileLoadSingles;
  }

  private Single<String> loadFile(final ContentLibrary item) {
    // The emitter goes to the download through RxDataLoadListener, so the Single finishes only
    // when that listener signals. Without mounted external storage, it fails at once.
    return Single.create(emitter -> {
      final String externalStorageState = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
        new DownloadFileFromURL(item, false, new RxDataLoadListener<>(emitter));
      } else {
        LOGGER.warn("{} file download failed due to insufficient memory.", item.getContentFile().getFileUri());
        emitter.onError(new Exception("{} file download failed due to insufficient memory."));
      }
    });
  }
}
