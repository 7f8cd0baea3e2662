package com.fenvalia.centroshealth;

import com.fenvalia.centroshealth.api.model.Study;

import java.util.concurrent.Callable;

/**
 * The callable that fetchStudyWithRecalculate hands to Single.fromCallable when the downloaded
 * study needs no recalculation: it yields that study unchanged.
 */
public final class StudyRecalculateCallable implements Callable {
    public final Study study;

    public StudyRecalculateCallable(Study study) {
        this.study = study;
    }

    @Override
    public final Object call() throws Exception {
        // The same study instance is returned.
        return study;
    }
}
