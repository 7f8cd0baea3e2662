// Stand-in for androidx.work's RxWorker from work-rxjava2 (not served; work-runtime is): a worker
// whose work is the Single returned by createWork, subscribed on a background scheduler; its result
// completes the worker's future, and stopping the worker (or cancelling the future) disposes the
// subscription.
package androidx.work;

import android.content.Context;

import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
    private volatile Disposable mDisposable;

    public RxWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public abstract Single<Result> createWork();

    /** The worker's background executor (WorkManager's own) as a scheduler. */
    protected Scheduler getBackgroundScheduler() {
        return Schedulers.from(getBackgroundExecutor());
    }

    @Override
    public ListenableFuture<Result> startWork() {
        final SettableFuture<Result> future = SettableFuture.create();
        mDisposable = createWork()
                .subscribeOn(getBackgroundScheduler())
                .subscribe(future::set, future::setException);
        // A cancelled future (the work was interrupted) stops the work too.
        future.addListener(() -> {
            if (future.isCancelled()) {
                dispose();
            }
        }, getBackgroundExecutor());
        return future;
    }

    @Override
    public void onStopped() {
        dispose();
    }

    private void dispose() {
        Disposable disposable = mDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
