/*
 * Background WorkManager job that runs one live study update and waits for its outcome. It may
 * first reset the update machine. It then starts the update when WorkManager subscribes, and
 * completes with the study from the manager's completion future. On success it broadcasts a change
 * and, if the study is archived, hands off to a logout routine; failures are logged and passed on.
 */
package com.fenvalia.centroshealth.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.lsu.LiveStudyUpdateManager;
import com.fenvalia.centroshealth.ui.sitebasedtask.SiteBasedTasksFragment;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.centroshealth.utils.Log;

import io.reactivex.Single;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LsuWorker extends RxWorker {
  public static final String TAG = LsuWorker.class.getCanonicalName();
  private final Logger LOGGER = LoggerFactory.getLogger(LsuWorker.class);

  public LsuWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Single<Result> createWork() {
    Log.d(TAG, "onStartWork");
    LOGGER.debug("LsuWorker was started");

    LiveStudyUpdateManager manager = LiveStudyUpdateManager.getInstance();

    if (manager.lsuShouldBeRestarted()) {
      manager.resetLsuMachine();
    }

    // fromFuture blocks its subscribing thread on the future until the manager completes it, and
    // doOnSubscribe starts the update as that subscription begins.
    return Single.fromFuture(manager.getLsuCompletionNotifierFuture())
        .doOnSubscribe(disposable -> manager.startUpdate())
        .doOnError(this::errorLsuCompletion)
        .doOnSuccess(this::successLsuCompletion)
        .map(data -> Result.success());
  }

  @Override
  public void onStopped() {
    super.onStopped();
    Log.d(TAG, "onStopWork");
    LOGGER.debug("LsuWorker was stopped");
  }

  private void successLsuCompletion(Study study) {
    CentrosHealth.getEventChangeManager().notifyChange(31, "");
    Log.d(TAG, "Background LSU work is finished successfully");
    LOGGER.debug("Background LSU work is successfully completed");

    // The logout goes through either the site-based or the regular tasks screen, depending on
    // whether the app runs site-based.
    if (study.isStudyArchived()) {
      if (CentrosHealth.isSiteBased()) {
        SiteBasedTasksFragment.logOutIfStudyArchivedOnSite();
      } else {
        TasksFragment.logOutIfStudyArchived();
      }
    }
  }

  private void errorLsuCompletion(Throwable throwable) {
    Log.d(TAG, "Work failed");
    LOGGER.error("Error during background LSU, " + throwable.getMessage());
  }
}
