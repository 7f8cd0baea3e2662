package com.fenvalia.centroshealth.timedassessment;

import io.reactivex.functions.Function;

/**
 * Stateless, so one shared instance serves every call. apply never returns a mapped value; the
 * Throwable goes to the TimedTaskFinder method.
 */
public final class _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k implements Function {
    public static final _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k INSTANCE = new _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k();

    private _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k() {
    }

    @Override
    public final Object apply(Object obj) {
        TimedTaskFinder._lambda$gRoRn_51zwksn90lh5kCzxhkG8k((Throwable) obj);
        throw null;
    }
}
