package com.fenvalia.centroshealth.state;

public interface EventChangeListener {


  /**
   * Called when an event change occurs within the {@link EventChangeManager}.
   *
   * @param state The current state of the events.
   * @param eventCode The code representing the event that has been triggered.
   * @param message An optional String containing further information about the event (can be null).
   */
  void onStateChange(EventState state, int eventCode, String message);

}
