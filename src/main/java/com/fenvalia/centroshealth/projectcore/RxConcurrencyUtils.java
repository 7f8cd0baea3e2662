/*
 * Helpers that run Rx work on the IO scheduler and deliver results on the Android main thread,
 * caching one transformer of each kind on first use.
 */
package com.fenvalia.centroshealth.projectcore;

import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public final class RxConcurrencyUtils {

  private static SingleTransformer singleIoMainTransformer;
  private static CompletableTransformer completableIoMainTransformer;

  /**
   * One cached instance serves every T, since it changes only threads and not values.
   */
  public static <T> SingleTransformer<T, T> applySingleIoMain() {
    if (singleIoMainTransformer == null) {
      singleIoMainTransformer = single ->
          single.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread());
    }

    return singleIoMainTransformer;
  }

  public static CompletableTransformer applyCompletableIoMain() {
    if (completableIoMainTransformer == null) {
      completableIoMainTransformer = completable ->
          completable.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread());
    }

    return completableIoMainTransformer;
  }

  /**
   * Execute all Single in parallel.
   *
   * @param singles list of Single to execute in parallel
   * @return Single that will be complete after all subordinate singles are finished
   */
  public static Single<Boolean> singleExecuteAllParallel(List<Single<?>> singles) {
    // Each single is subscribed on IO separately, so they run at the same time; toList waits for
    // all of them and the values are dropped. An error in any one fails the whole result, and an
    // empty list yields true at once.
    return Observable.fromIterable(singles)
        .flatMap(single -> single.toObservable().subscribeOn(Schedulers.io()))
        .toList()
        .map(l -> true)
        .observeOn(AndroidSchedulers.mainThread());
  }

  public static <T> Single<T> singleIoMain(Callable<T> call) {
    return Single.fromCallable(call)
        .compose(applySingleIoMain());
  }
}
