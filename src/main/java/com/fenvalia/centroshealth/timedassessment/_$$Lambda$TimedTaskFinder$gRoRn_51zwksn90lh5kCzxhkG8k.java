package com.fenvalia.centroshealth.timedassessment;

import io.reactivex.functions.Function;

/**
 * Stateless, so one shared instance serves every call. apply never returns a mapped value; the
 * Throwable is rethrown wrapped in a TimedTaskSearchException, as in TimedTaskFinder.
 */
public final class _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k implements Function {
    public static final _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k INSTANCE = new _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k();

    private _$$Lambda$TimedTaskFinder$gRoRn_51zwksn90lh5kCzxhkG8k() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        throw new TimedTaskSearchException((Throwable) obj);
    }
}
