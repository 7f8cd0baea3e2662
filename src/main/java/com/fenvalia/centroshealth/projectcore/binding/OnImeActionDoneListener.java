/*
 * Single-method callback with no arguments and no result.
 */
package com.fenvalia.centroshealth.projectcore.binding;

public interface OnImeActionDoneListener {
  void onImeActionDone();
}
