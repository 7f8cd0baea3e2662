/*
 * Counts each failure before checking the retry limit, then either goes back to waiting for
 * permission or reports the error and stays failed.
 */
package com.fenvalia.centroshealth.lsu;

public class LsuStateUpdateFailed extends LsuState {
  public LsuStateUpdateFailed() {
    super("Update failed");
  }

  @Override
  public void execute() {
    manager.increaseRetryCount();
    if (manager.isRetryAvailable()) {
      manager.sendEvent(LsuEvent.WAIT_PERMISSION);
    } else {
      manager.notifyLsuError();
    }
  }
}
