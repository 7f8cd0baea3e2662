package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;

import io.reactivex.functions.BiConsumer;

/**
 * In {@link LsuStateDownloadStudyData} state system will download study data and notify {@link LiveStudyUpdateManager#notifyLsuCompletion(Study)}.
 * It sends {@link LsuEvent#DOWNLOAD_STUDY_DATA_SUCCESSFUL} or {@link LsuEvent#DOWNLOAD_STUDY_DATA_FAILED}.
 * If the user is logged in it will also start the background download work.
 */
public class LsuStateDownloadStudyData extends LsuState {

    private static final String TAG = LsuStateDownloadStudyData.class.getSimpleName();

    public LsuStateDownloadStudyData() {
        super("Download study data");
    }

    @Override
    public void execute() {
        ReactiveStudyAndDataDownloader.fetchStudyData().subscribe(
                study -> {
                    // A Single's BiConsumer runs on both success and error, so LSU completion is
                    // reported even if the study write fails. It reads manager.getStudy() when it
                    // runs, not when it is created.
                    BiConsumer<Boolean, Throwable> successHandler = (aBoolean, throwable) -> {
                        manager.sendEvent(LsuEvent.DOWNLOAD_STUDY_DATA_SUCCESSFUL);
                        manager.notifyLsuCompletion(manager.getStudy());
                    };

                    // wait for last piece -> study data to finish update, then notify lsu completion
                    if (manager.getStudy() != null) {
                        // if study is in LSU memory, use it
                        ApiManager.getInstance().getStudyManager().deleteAndInsertStudyAsync(manager.getStudy()).subscribe(successHandler);
                    } else {
                        // else get the current state version and write it to db
                        Study callbackStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
                        if (callbackStudy != null) {
                            ApiManager.getInstance().getStudyManager().deleteAndInsertStudyAsync(callbackStudy).subscribe(successHandler);
                            // The callback study is stored in the manager after its write has
                            // started.
                            manager.setStudy(callbackStudy);
                        } else {
                            // if callback study is null, reactively get the study data
                            User user = CentrosHealth.getEventChangeManager().getState().getUser();
                            if (user != null) {
                                ReactiveStudyAndDataDownloader.fetchStudy(user).subscribe(uptodateStudy -> {
                                    manager.setStudy(uptodateStudy);
                                    ApiManager.getInstance().getStudyManager().deleteAndInsertStudyAsync(uptodateStudy).subscribe(successHandler);
                                }, fetchError -> {
                                    logger.error("Error fetching study", fetchError);
                                    manager.setLastError(fetchError instanceof CentrosError ? (CentrosError) fetchError : new CentrosError(fetchError));
                                    manager.sendEvent(LsuEvent.DOWNLOAD_STUDY_DATA_FAILED);
                                });
                            } else {
                                manager.setLastError(new CentrosError(new IllegalStateException("No study or user available")));
                                manager.sendEvent(LsuEvent.DOWNLOAD_STUDY_DATA_FAILED);
                            }
                        }
                    }
                    // start background download work only if the user is logged in
                    if (!CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
                        Log.i(TAG, "Do not startDownloadWork because user is not logged in.");
                    } else {
                        WorkManagerHelper.startDownloadWork();
                    }
                },
                error -> {
                    logger.error("Error downloading study", error);
                    // Other throwables are wrapped so that notifyLsuError() can later report a
                    // CentrosError.
                    manager.setLastError(error instanceof CentrosError ? (CentrosError) error : new CentrosError(error));
                    manager.sendEvent(LsuEvent.DOWNLOAD_STUDY_DATA_FAILED);
                });
    }
}
