/*
 * Wraps a Single or a Maybe so that a BehaviorSubject reports true when it is subscribed and false
 * once it succeeds, fails, completes or is disposed.
 */
package com.fenvalia.centroshealth.auth.utils;

import io.reactivex.MaybeTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.subjects.BehaviorSubject;

public class AuthProgressUtils {

    public static <T> SingleTransformer<T, T> applyProgress(BehaviorSubject<Boolean> onShowProgress) {
        // doFinally fires on every kind of end, including disposal, so the flag cannot stay true
        // after the caller cancels.
        return single -> single
                .doFinally(() -> onShowProgress.onNext(false))
                .doOnSubscribe(disposable -> onShowProgress.onNext(true));
    }

    public static <T> MaybeTransformer<T, T> applyMaybeProgress(
            BehaviorSubject<Boolean> onShowProgress) {
        return maybe -> maybe
                .doFinally(() -> onShowProgress.onNext(false))
                .doOnSubscribe(disposable -> onShowProgress.onNext(true));
    }
}
