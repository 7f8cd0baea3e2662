/*
 * Holds the three adherence counts; the constructor widens the int counts to float, so the
 * percentage division in the graph code is done in floating point.
 */
package com.fenvalia.centroshealth.ui.status;

public class AdherenceInfo {

    private float taken;
    private float missed;
    private float unreported;

    public AdherenceInfo(int taken, int missed, int unreported) {
        this.taken = taken;
        this.missed = missed;
        this.unreported = unreported;
    }

    public float getTaken() {
        return taken;
    }

    public float getMissed() {
        return missed;
    }

    public float getUnreported() {
        return unreported;
    }
}
