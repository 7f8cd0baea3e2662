/*
 * Base for each live-study-update machine state: a named node with optional enter and exit
 * callbacks and a table mapping an LsuEvent to the next state. enter() runs the enter callback and
 * then the subclass's execute(), while next() looks up where an event leads. Every state shares
 * the LiveStudyUpdateManager singleton, and states compare equal by class and name only.
 */
package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.utils.NonThrowingConsumer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state of the system during LSU execution.
 * This is state pattern. Every state has it's own enter and exit callback.
 *
 */
public abstract class LsuState {

    protected static final Logger logger = LoggerFactory.getLogger(LsuState.class);

    private String name;
    private NonThrowingConsumer<LsuState> enter;
    private NonThrowingConsumer<LsuState> exit;
    /**
     * Holds one target per event; registering the same event again replaces the earlier target.
     */
    private Map<LsuEvent, LsuState> transitions = new HashMap<>();

    protected final LiveStudyUpdateManager manager;

    public LsuState(String name) {
        this.name = name;
        manager = LiveStudyUpdateManager.getInstance();
    }

    public LsuState onEnter(NonThrowingConsumer<LsuState> onEnter) {
        enter = onEnter;
        return this;
    }

    public LsuState onExit(NonThrowingConsumer<LsuState> onExit) {
        exit = onExit;
        return this;
    }

    /**
     * The enter callback is optional, but execute() runs on every entry, so a state's work starts
     * as soon as it is entered.
     */
    public void enter() {
        if (enter != null) {
            enter.accept(this);
        }

        execute();
    }

    public void exit() {
        if (exit != null) {
            exit.accept(this);
        }
    }

    public LsuState transition(LsuEvent input, LsuState next) {
        transitions.put(input, next);
        return this;
    }

    /**
     * Returns null for any event that has no registered transition from this state.
     */
    public LsuState next(LsuEvent input) {
        return transitions.get(input);
    }

    /**
     * State main execution method, overridden by concrete impl
     */
    public abstract void execute();

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LsuState lsuState = (LsuState) o;

        // Transitions and callbacks are ignored, so two states of the same class and name are
        // equal even when wired differently.
        return name.equals(lsuState.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
