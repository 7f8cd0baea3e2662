/*
 * Declares dismiss, display and pending-check calls for the message that EventState exposes
 * through getDialogMessage.
 */
package com.fenvalia.centroshealth.state;

import android.app.Activity;

public class DialogMessage {
  public void dismiss() {
    throw null;
  }

  public void display(Activity activity) {
    throw null;
  }

  public boolean isPending() {
    throw null;
  }
}
