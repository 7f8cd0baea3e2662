/*
 * Runs the recalculation step. On success it stores the returned study on the manager, moves the
 * machine on with RECALCULATE_SUCCESSFUL, and copies the study's end-date flag onto the current
 * study if there is one. On failure it records the error as a CentrosError and sends
 * RECALCULATE_FAILED.
 */
package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.utils.CentrosError;

public class LsuStateRecalculate extends LsuState {
  public LsuStateRecalculate() {
    super("Recalculate");
  }

  @Override
  public void execute() {
    ReactiveStudyAndDataDownloader.recalculateStudy()
        .subscribe(study -> {
              manager.setStudy(study);
              manager.sendEvent(LsuEvent.RECALCULATE_SUCCESSFUL);

              Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
              if (currentStudy != null) {
                currentStudy.setStudyHasEndDate(study.isStudyHasEndDate());
              }
            },
            error -> {
              manager.setLastError((CentrosError) error);
              manager.sendEvent(LsuEvent.RECALCULATE_FAILED);
            });
  }
}
