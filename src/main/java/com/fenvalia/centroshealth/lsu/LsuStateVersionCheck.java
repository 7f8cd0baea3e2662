/*
 * Asks the server for the current user's study and decides where the machine goes next. The
 * fetched study is compared with the study held when the check began. A match sends
 * STUDY_UP_TO_DATE and reports completion; anything else stores the fetched study with its
 * recalculation flag and sends WAIT_PERMISSION. A fetch error sends CHECK_VERSION_FAILED and
 * reports the error, and a missing user resets the manager instead of fetching.
 */
package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;

public class LsuStateVersionCheck extends LsuState {
  public LsuStateVersionCheck() {
    super("Version check");
  }

  @Override
  public void execute() {
    logger.info("Start Live Study Update");

    User user = CentrosHealth.getEventChangeManager().getState().getUser();
    Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
    if (user != null) {
      ReactiveStudyAndDataDownloader.fetchStudy(user)
          .subscribe(fetchedStudy -> {
                logger.info("Live Study updated from server with version {} and generated data version {}.", fetchedStudy != null ? fetchedStudy.getStudyVersionNumber() : "",
                    fetchedStudy != null ? fetchedStudy.getGeneratedDataVersion() : "");

                // A null study sends no event, so the machine stays in VERSION_CHECK.
                if (fetchedStudy != null) {
                  // Example: a current version 5 with generated data 2, and a fetched study at 5
                  // and 2 that is up to date, is a match. A fetched version 6, or a study that is
                  // not up to date, takes the else branch.
                  if (currentStudy != null && fetchedStudy.isUpToDateWithStudyVersion()
                      && (fetchedStudy.getStudyVersionNumber() == currentStudy.getStudyVersionNumber())
                      && (fetchedStudy.getGeneratedDataVersion() == currentStudy.getGeneratedDataVersion())) {
                    manager.sendEvent(LsuEvent.STUDY_UP_TO_DATE);
                    manager.notifyLsuCompletion(fetchedStudy);
                  } else {
                    manager.setRecalculationNeeded(!fetchedStudy.isUpToDateWithStudyVersion());
                    manager.setStudy(fetchedStudy);
                    manager.sendEvent(LsuEvent.WAIT_PERMISSION);

                    if (currentStudy != null) {
                      currentStudy.setStudyHasEndDate(fetchedStudy.isStudyHasEndDate());
                    }
                  }
                }
              },
              error -> {
                logger.info("Live Study updated failed due to {}", error != null ? error.getMessage() : "");
                manager.sendEvent(LsuEvent.CHECK_VERSION_FAILED);
                manager.notifyLsuError((CentrosError) error);
              });
    } else {
      logger.info("Live Study updated failed due to {}", "User is null in Version check, call LSU reset");
      manager.reset();
    }

  }
}
