/*
 * Drives the live study update with a fixed set of state objects, which the constructor wires into
 * a transition table. processEvent pushes events into a subject. Once init subscribes, each event
 * asks the current state for its successor. On a match, the old state is exited, the field is
 * switched and the new state is entered. A factory picks the start state, init must run once
 * before events count, and cleanUp rewinds to idle and subscribes again.
 */
package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.NonThrowingConsumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class LsuStateMachine {
  private static final String TAG = LsuStateMachine.class.getSimpleName();

  /**
   * Volatile so that isIdle, called from other threads, sees the state written by the event
   * handler.
   */
  private volatile LsuState state;
  /**
   * A PublishSubject does not replay, so events sent before init subscribes are lost.
   */
  final PublishSubject<LsuEvent> events = PublishSubject.create();
  private Disposable subscription;

  //---- LSU states
  private final LsuStateIdle IDLE = new LsuStateIdle();
  private final LsuStateVersionCheck VERSION_CHECK = new LsuStateVersionCheck();
  private final LsuStateAwaitingPermission AWAITING_PERMISSION = new LsuStateAwaitingPermission();
  private final LsuStateDrainOfflineQueue DRAIN_OFFLINE_QUEUE = new LsuStateDrainOfflineQueue();
  private final LsuStateRecalculate RECALCULATE = new LsuStateRecalculate();
  private final LsuStateDownloadStudyData DOWNLOAD_STUDY_DATA = new LsuStateDownloadStudyData();
  private final LsuStateUpdateFailed UPDATE_FAILED = new LsuStateUpdateFailed();

  private LsuStateMachine() {
    setupStateTransitions();
  }

  /**
   * Create a state machine starting from the IDLE state.
   */
  static LsuStateMachine createIdleStateMachine() {
    LsuStateMachine stateMachine = new LsuStateMachine();
    stateMachine.state = stateMachine.IDLE;
    return stateMachine;
  }

  /**
   * Create a state machine starting from the UPDATE_FAILED state.
   */
  static LsuStateMachine createFailedStateMachine() {
    LsuStateMachine
        stateMachine = new LsuStateMachine();
    stateMachine.state = stateMachine.UPDATE_FAILED;
    return stateMachine;
  }

  public void init() {
    if (subscription != null) {
      throw new IllegalStateException("State machine is already initialized!");
    }
    // The handler runs on whichever thread calls processEvent. An event the current state has no
    // transition for yields null and leaves the state unchanged; for example, IDLE receiving
    // RECALCULATE only prints the event.
    subscription = events.subscribe(event -> {
      LsuState nextState = state.next(event);

      if (nextState != null) {
        state.exit();
        state = nextState;
        nextState.enter();
      } else {
        System.out.println("Invalid event: " + event);
      }
    });
    // The start state is entered only after subscribing, so any event it sends straight away is
    // handled.
    state.enter();
  }

  void processEvent(LsuEvent e) {
    events.onNext(e);
  }

  boolean isIdle() {
    return state.equals(IDLE);
  }

  /**
   * On the full path, IDLE goes to VERSION_CHECK, then AWAITING_PERMISSION, DRAIN_OFFLINE_QUEUE,
   * RECALCULATE and DOWNLOAD_STUDY_DATA, and back to IDLE; the drain step can also jump straight
   * to DOWNLOAD_STUDY_DATA. The three failure events lead to UPDATE_FAILED, which moves on only
   * with WAIT_PERMISSION.
   */
  private void setupStateTransitions() {
    IDLE.onEnter(log("enter"));
    IDLE.onExit(log("exit"));
    IDLE.transition(LsuEvent.CHECK_VERSION, VERSION_CHECK);

    VERSION_CHECK.onEnter(log("enter"));
    VERSION_CHECK.onExit(log("exit"));
    VERSION_CHECK.transition(LsuEvent.CHECK_VERSION_FAILED, IDLE);
    VERSION_CHECK.transition(LsuEvent.STUDY_UP_TO_DATE, IDLE);
    VERSION_CHECK.transition(LsuEvent.WAIT_PERMISSION, AWAITING_PERMISSION);
    VERSION_CHECK.transition(LsuEvent.PERMISSION_ACQUIRED, DRAIN_OFFLINE_QUEUE);

    AWAITING_PERMISSION.onEnter(log("enter"));
    AWAITING_PERMISSION.onExit(log("exit"));
    AWAITING_PERMISSION.transition(LsuEvent.PERMISSION_ACQUIRED, DRAIN_OFFLINE_QUEUE);

    DRAIN_OFFLINE_QUEUE.onEnter(log("enter"));
    DRAIN_OFFLINE_QUEUE.onExit(log("exit"));
    DRAIN_OFFLINE_QUEUE.transition(LsuEvent.RECALCULATE, RECALCULATE);
    DRAIN_OFFLINE_QUEUE.transition(LsuEvent.DRAIN_OFFLINE_QUEUE_FAILED, UPDATE_FAILED);
    DRAIN_OFFLINE_QUEUE.transition(LsuEvent.DRAIN_OFFLINE_QUEUE_FAILED_OFFLINE, IDLE);
    DRAIN_OFFLINE_QUEUE.transition(LsuEvent.DOWNLOAD_STUDY_DATA, DOWNLOAD_STUDY_DATA);

    RECALCULATE.onEnter(log("enter"));
    RECALCULATE.onExit(log("exit"));
    RECALCULATE.transition(LsuEvent.RECALCULATE_FAILED, UPDATE_FAILED);
    RECALCULATE.transition(LsuEvent.RECALCULATE_SUCCESSFUL, DOWNLOAD_STUDY_DATA);

    DOWNLOAD_STUDY_DATA.onEnter(log("enter"));
    DOWNLOAD_STUDY_DATA.onExit(log("exit"));
    DOWNLOAD_STUDY_DATA.transition(LsuEvent.DOWNLOAD_STUDY_DATA_FAILED, UPDATE_FAILED);
    DOWNLOAD_STUDY_DATA.transition(LsuEvent.DOWNLOAD_STUDY_DATA_SUCCESSFUL, IDLE);

    UPDATE_FAILED.onEnter(log("enter"));
    UPDATE_FAILED.onExit(log("exit"));
    UPDATE_FAILED.transition(LsuEvent.WAIT_PERMISSION, AWAITING_PERMISSION);
  }

  public static NonThrowingConsumer<LsuState> log(String text) {
    return s -> Log.d(TAG, s + " : " + text);
  }

  /**
   * Rewinds to IDLE without running the current state's exit hook. It then disposes the old
   * subscription so that init's guard passes and init enters IDLE again.
   */
  void cleanUp() {
    state = IDLE;

    subscription.dispose();
    subscription = null;

    init();
  }
}
