package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.Foreground;

import io.reactivex.disposables.Disposable;

/**
 * In {@link LsuStateAwaitingPermission} state permission to run update is acquired.
 * If the app is in background or the top activity allows LSU to proceed, the permission is acquired right away.
 * <p>
 * Otherwise {@link LiveStudyUpdateManager#subscribeForAllowLsuEvent} is responsible for notifying this state that it can continue.
 * See the notify of {@link LiveStudyUpdateManager#lsuAllowedNotifier} event.
 *
 */
public class LsuStateAwaitingPermission extends LsuState {

    private Disposable disposable;

    public LsuStateAwaitingPermission() {
        super("Awaiting permission");
    }

    @Override
    public void execute() {

        // Permission is granted at once when the app is in the background or the top activity
        // allows it. With no Foreground, the state waits for the allow event.
        if (Foreground.get() != null && (Foreground.get().isBackground() || ((Foreground.get().getTopActivity() != null) && Foreground.get().getTopActivity().canLsuProceed()))) {
            manager.onPermissionAcquired();
        } else {
            disposable = manager.subscribeForAllowLsuEvent(screen -> {
                logger.debug("Got permission from screen " + screen + ", proceeding with update");
                // The subscription is disposed on the first allow event, so later
                // sendAllowLsuEvent calls do not run onPermissionAcquired again.
                disposable.dispose();
                manager.onPermissionAcquired();
            });
        }
    }
}
