package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.Foreground;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for holding LSU state machine, LSU completed notifiers and other logic around LSU.
 * The main functionality is in {@link LsuStateMachine}, this is just convenience manager class.
 *
 */
public class LiveStudyUpdateManager {
    public static final String TAG = LiveStudyUpdateManager.class.getName();
    /**
     * The instance is created lazily on the first getInstance() call, and creation is not
     * synchronized.
     */
    private static LiveStudyUpdateManager instance;

    private final Logger LOGGER = LoggerFactory.getLogger(LiveStudyUpdateManager.class);

    LsuStateMachine lsuStateMachine;
    /**
     * This subject is never replaced. The completion subject is recreated in reset(), because
     * onComplete and onError end a PublishSubject for good.
     */
    private PublishSubject<String> lsuAllowedNotifier = PublishSubject.create();
    private PublishSubject<Study> lsuCompletionNotifier = PublishSubject.create();

    private CompositeDisposable lsuCompletionDisposable = new CompositeDisposable();

    private int retryCount;
    private CentrosError lastLsuError;
    private Study study;
    private boolean isRecalculationNeeded;

    private LiveStudyUpdateManager() {
    }

    public static LiveStudyUpdateManager getInstance() {
        if (instance == null) { // if there is no instance available... create new one
            instance = new LiveStudyUpdateManager();
            // The instance field is assigned before init(). LsuState constructors call
            // getInstance() while the machine is being built, so they get this same object instead
            // of recursing.
            instance.init();
        }

        return instance;
    }

    /**
     * Start the LSU machine, {@link LiveStudyUpdateManager#startUpdate()}
     * Subscribe the callback for LSU completion.
     *
     * @param onSuccess - on LSU completed
     * @param onFailure - on LSU error
     */
    public void startUpdate(Consumer<Study> onSuccess, Consumer<Throwable> onFailure) {
        // The callbacks stay subscribed until reset() clears them. Subscribing before starting
        // means a completion raised while starting still reaches them.
        lsuCompletionDisposable.add(lsuCompletionNotifier.subscribe(onSuccess, onFailure));
        startUpdate();
    }

    /**
     * Start the LSU machine by firing {@link LsuEvent#CHECK_VERSION} if no update is in progress
     */
    public void startUpdate() {
        // Calls made while the machine is running are ignored. Callbacks passed to the
        // two-argument overload still receive the result of the running update.
        if (!isUpdateInProgress()) {
            lsuStateMachine.processEvent(LsuEvent.CHECK_VERSION);
        }
    }

    /**
     * Reset manager state and clean up the LSU machine
     *
     */
    public void reset() {
        // Both the in-memory and the persisted recalculation flags are cleared.
        isRecalculationNeeded = false;
        PreferenceUtils.setLsuIsRecalculationNeeded(false);
        study = null;
        lastLsuError = null;
        retryCount = 0;

        lsuStateMachine.cleanUp();
        lsuCompletionDisposable.clear();
        // The old subject may already be terminated, so later subscribers and futures need a fresh
        // one.
        lsuCompletionNotifier = PublishSubject.create();
    }

    /**
     * Send event to the {@link LsuStateAwaitingPermission} state to continue with LSU execution
     *
     * @param screen - screen name that sent the event
     */
    public void sendAllowLsuEvent(String screen) {
        lsuAllowedNotifier.onNext(screen);
    }

    /**
     * Check if the last successful LSU was at least 1 hour ago
     *
     * @return true if LSU should be restarted, false otherwise
     */
    public boolean lsuShouldBeRestarted() {
        long oneHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        long lastLsu = PreferenceUtils.getLsuLastSuccessTime();

        // A stored value of 0 means no successful LSU has been recorded, and that never requests a
        // restart. For example, a last success at 10:00 gives true from 11:00 onward.
        return lastLsu != 0 && lastLsu <= oneHourAgo;
    }

    public void resetLsuMachine() {
        Log.d(TAG, "LSU state is too long in state when study do not successfully download, reset LSU machine");
        LOGGER.debug("LSU state is too long in state when study do not successfully download, reset LSU machine");
        reset();
    }

    /**
     * Show progress, mark LSU as in progress and send {@link LsuEvent#PERMISSION_ACQUIRED}
     */
    void onPermissionAcquired() {
        showProgress();
        // The persisted flag lets init() detect a process that stopped mid-update.
        PreferenceUtils.setLsuInProgress(true);
        sendEvent(LsuEvent.PERMISSION_ACQUIRED);
    }

    /**
     * Send a LSU event that will be executed with current state, see {@link LsuState#next(LsuEvent)}
     *
     * @param event - LSU event
     */
    void sendEvent(LsuEvent event) {
        lsuStateMachine.processEvent(event);
    }

    /**
     * Returns the state of flag that holds information if LSU should perform recalculation or not
     *
     * @return true if LSU should recalculate data, false otherwise
     */
    boolean isRecalculationNeeded() {
        // also check the persisted flag
        return isRecalculationNeeded || PreferenceUtils.lsuIsRecalculationNeeded();
    }

    /**
     * Set internal flag that holds information if LSU should perform recalculation or not
     *
     * @param isRecalculationNeeded - true if LSU should recalculate data, false otherwise
     */
    void setRecalculationNeeded(boolean isRecalculationNeeded) {
        this.isRecalculationNeeded = isRecalculationNeeded;
        PreferenceUtils.setLsuIsRecalculationNeeded(this.isRecalculationNeeded);
    }

    /**
     * Return instance of current study as stored by LSU
     *
     * @return study
     */
    Study getStudy() {
        return study;
    }

    /**
     * Set study, this method will override existing study if it was set previously during LSU execution
     *
     * @param study study
     */
    void setStudy(Study study) {
        this.study = study;
    }

    /**
     * Listen for the allow LSU event, see {@link LiveStudyUpdateManager#sendAllowLsuEvent(String)}.
     *
     * @param onSuccess - callback handler of the allow LSU event
     * @return the disposable for this event
     */
    Disposable subscribeForAllowLsuEvent(Consumer<String> onSuccess) {
        return lsuAllowedNotifier.subscribe(onSuccess);
    }

    /**
     * Notify LSU completion.
     *
     * @param study - study received from LSU
     */
    void notifyLsuCompletion(Study study) {
        // Listeners receive onNext and onComplete before reset() swaps the subject. The
        // last-success time is written only on this path, so errors do not move the restart
        // window.
        hideProgress();

        PreferenceUtils.setLsuInProgress(false);
        addVisitNotification();
        lsuCompletionNotifier.onNext(study);
        lsuCompletionNotifier.onComplete();
        reset();
        PreferenceUtils.setLsuLastSuccessTime(System.currentTimeMillis());
    }

    /**
     * Notify LSU completion error handler.
     *
     * @param error - center health error
     */
    void notifyLsuError(CentrosError error) {
        hideProgress();

        PreferenceUtils.setLsuInProgress(false);
        addVisitNotification();
        // RxJava rejects a null error, so a generic one is substituted.
        lsuCompletionNotifier.onError(error != null ? error : new CentrosError(new Exception("Error during LSU")));
        reset();
    }

    public Future<Study> getLsuCompletionNotifierFuture() {
        // The future belongs to the subject that is current at call time. A reset() that replaces
        // that subject without terminating it leaves the future pending.
        return lsuCompletionNotifier.toFuture();
    }

    /**
     * Add notifications for visits.
     */
    private void addVisitNotification() {
        ApiManager.getInstance().getVisitManager().addNotificationForVisits(false).subscribe();
    }

    /**
     * Notify LSU completion error handler with previously set error, see {@link LiveStudyUpdateManager#lastLsuError}
     *
     */
    void notifyLsuError() {
        notifyLsuError(lastLsuError);
    }

    /**
     * Set the last encountered error during the LSU
     *
     * @param error - error
     */
    void setLastError(CentrosError error) {
        lastLsuError = error;
    }

    /**
     * Increase the number of retries, retries are available while fewer than 3
     *
     */
    void increaseRetryCount() {
        retryCount++;
    }

    boolean isRetryAvailable() {
        // retryCount starts at 0, so this stays true until three increases have been made.
        return retryCount < 3;
    }

    private void init() {
        // A flag still set at startup means the previous process ended mid-update. The machine
        // starts in the failed state, and the flag is cleared.
        if(PreferenceUtils.isLsuInProgress()) {
            lsuStateMachine = LsuStateMachine.createFailedStateMachine();
            PreferenceUtils.setLsuInProgress(false);
        }
        else{
            lsuStateMachine = LsuStateMachine.createIdleStateMachine();
        }

        lsuStateMachine.init();
    }

    /**
     * Checks if the machine is idle or running.
     *
     * @return true if the machine is running, false otherwise
     */
    private boolean isUpdateInProgress() {
        return !lsuStateMachine.isIdle();
    }

    private void showProgress() {
        // Nothing happens when there is no Foreground or no top activity.
        if(Foreground.get() == null) return;
        if(Foreground.get().getTopActivity() != null) {
            Foreground.get().getTopActivity().showLoadingView(true, CentrosHealth.getAppContext().getString(R.string.updating_study));
        }
    }

    private void hideProgress(){

        if(Foreground.get() == null) return;
        if(Foreground.get().getTopActivity() != null) {
            Foreground.get().getTopActivity().showLoadingView(false, null);
        }
    }
}
