/*
 * Holds the app-wide EventState and broadcasts numbered events to registered listeners. Each
 * listener is called in turn on the caller's thread. notifyChange holds the set's lock for the
 * whole dispatch, so register and unregister calls from other threads wait until the dispatch
 * ends.
 */
package com.fenvalia.centroshealth.state;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EventChangeManager {

    private final Set<EventChangeListener> listeners = Collections.synchronizedSet(new HashSet());
    private EventState state = new EventState();

    public void registerListener(EventChangeListener listener) {
        listeners.add(listener);
    }

    public void unRegisterListener(EventChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyChange(int eventCode, String warningMessage) {
        // A synchronizedSet does not lock its iterator, so the loop holds the set's monitor
        // explicitly.
        synchronized (listeners) {
            for (EventChangeListener listener : listeners) {
                if (listener != null)
                    listener.onStateChange(state, eventCode, warningMessage);
            }
        }
    }

    public void updateEventTask(int eventCounter) {
        state.setEventCounter(eventCounter);
        notifyChange(1, null);
    }

    public void setTimeLineEventsDownloaded() {
       state.setTimelineEventDownloaded(true);
       notifyChange(33, null);
    }

    public EventState getState() {
        return state;
    }

    public void resetEventState() {
        // The state object is replaced rather than cleared, so references obtained earlier from
        // getState keep the old values.
        state = new EventState();
    }
}
