/*
 * Bridges DataLoadListener callbacks to an RxJava SingleEmitter: loaded data signals success, and
 * errors use tryOnError, which drops them if the Single is already disposed.
 */
package com.fenvalia.centroshealth.utils;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;

import io.reactivex.SingleEmitter;

public class RxDataLoadListener<T, R extends Throwable> implements DataLoadListener<T, R> {

    private final SingleEmitter<T> emitter;

    public RxDataLoadListener(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDataLoad(T object) {
        emitter.onSuccess(object);
    }

    @Override
    public void onError(R exception) {
        emitter.tryOnError(exception);
    }
}
