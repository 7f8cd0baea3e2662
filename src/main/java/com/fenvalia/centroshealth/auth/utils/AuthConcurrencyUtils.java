/*
 * Supplies cached Rx transformers, one for Single and one for Maybe. Each runs the upstream work
 * on the io scheduler and delivers results on the Android main thread.
 */
package com.fenvalia.centroshealth.auth.utils;

import io.reactivex.MaybeTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthConcurrencyUtils {

    /**
     * Raw types let one cached transformer serve every element type, since it only moves threads
     * and never touches values.
     */
    private static SingleTransformer singleIoMainTransformer;
    private static MaybeTransformer maybeTransformer;

    public static <T> SingleTransformer<T, T> applySingleIoMain() {
        if (singleIoMainTransformer == null) {
            singleIoMainTransformer = upstream -> upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return singleIoMainTransformer;
    }

    public static <T> MaybeTransformer<T, T> applyMaybeIoMain() {
        if (maybeTransformer == null) {
            maybeTransformer = upstream -> upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return maybeTransformer;
    }
}
