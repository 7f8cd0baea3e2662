package com.fenvalia.centroshealth.lsu;

/**
 * Starting state of LSU (Live Study Update) machine.
 *
 */
public class LsuStateIdle extends LsuState {

    public LsuStateIdle() {
        super("Idle");
    }

    @Override
    public void execute() {

    }
}
