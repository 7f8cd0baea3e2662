package com.fenvalia.centroshealth;

import com.fenvalia.centroshealth.api.model.Study;

import java.util.concurrent.Callable;

/**
 * Runs the recalculation for one study off the caller's thread.
 */
public final class StudyRecalculateCallable implements Callable {
    public final Study study;

    public StudyRecalculateCallable(Study study) {
        this.study = study;
    }

    @Override
    public final Object call() throws Exception {
        // The same study instance is returned after the call.
        ReactiveStudyAndDataDownloader._lambda$fetchStudyWithRecalculate$2(this.study);
        return study;
    }
}
