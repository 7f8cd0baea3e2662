/*
 * Adapts the app's callback-based API managers into RxJava Singles and combines them into the
 * study download sequence. downloadStudyAndData fetches the current user's study and recalculates
 * it when it is behind the study version. It stores the study in the shared state and the
 * database, then runs seven data fetches in parallel, each with its own retries. Pull-to-refresh
 * and the content calls run on their own; once content loads, they start background download work
 * only for a logged-in user. A single retry policy instance is created lazily and reused by every
 * caller.
 */
package com.fenvalia.centroshealth;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.RxDataLoadListener;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReactiveStudyAndDataDownloader {
    private static final String TAG = "ReactiveStudyAndDataDownloader";
    private static final Logger LOGGER = LoggerFactory.getLogger(ReactiveStudyAndDataDownloader.class);
    /**
     * Sharing one instance works because the attempt count lives in each apply call, not in the
     * object.
     */
    private static RetryWithDelay retryPolicy;

    private ReactiveStudyAndDataDownloader() {
        // Throws so the class stays static-only, even if the constructor is reached by reflection.
        throw new UnsupportedOperationException();
    }

    public static Single<Study> fetchStudy(final User user) {
        // The request starts only on subscription, and each subscription, including every retry,
        // starts a new one.
        return Single.create(subscriber -> {
            ApiManager.getInstance().getStudyManager().fetchStudyData(new RxDataLoadListener<>(subscriber), user);
        });
    }

    public static Single<Study> recalculateStudy() {
        return Single.create(subscriber -> {
            ApiManager.getInstance().getStudyManager().reCalculateStudyData(new RxDataLoadListener<>(subscriber));

        });
    }

    public static Single<Study> fetchStudyWithRecalculate(final User user) {
        // An up-to-date study passes straight through. Otherwise a second request recalculates it,
        // and its result replaces the downloaded study. An error from either step ends the Single.
        return fetchStudy(user).flatMap(downloadedStudy -> {
            return !downloadedStudy.isUpToDateWithStudyVersion() ? recalculateStudy() : Single.fromCallable(() -> downloadedStudy);
        });
    }

    /**
     * Each fetch gets the shared retry policy separately, so a failing source is retried without
     * restarting the others. How the results combine into one Boolean is decided by
     * singleExecuteAllParallel.
     */
    public static Single<Boolean> fetchStudyData() {
        List<Single<?>> singles = new ArrayList<>();
        RetryWithDelay retryPolicy = getRetryPolicy();
        singles.add(fetchEvents().retryWhen(retryPolicy));
        singles.add(fetchTimeBoundEvents().retryWhen(retryPolicy));
        singles.add(fetchVisits().retryWhen(retryPolicy));
        singles.add(fetchQuestionnaires().retryWhen(retryPolicy));
        singles.add(fetchQuestionnaireInstances().retryWhen(retryPolicy));
        singles.add(fetchSiteUser().retryWhen(retryPolicy));
        singles.add(fetchContentLibrary().retryWhen(retryPolicy));

        return RxConcurrencyUtils.singleExecuteAllParallel(singles);
    }

    public static Single<List<EventTask>> fetchEvents() {
        return Single.create(subscriber -> ApiManager.getInstance().getEventManager().fetchAndStoreUserEvents(new RxDataLoadListener<>(subscriber)));
    }

    static Single<List<TimeBoundEventTask>> fetchTimeBoundEvents() {
        return Single.create(subscriber -> ApiManager.getInstance().getEventManager().fetchAndStoreTimeBoundEvents(new RxDataLoadListener<>(subscriber)));
    }

    public static Single<List<VisitTask>> fetchVisits() {
        return Single.create(subscriber -> ApiManager.getInstance().getVisitManager().fetchVisitsData(new RxDataLoadListener<>(subscriber)));
    }

    public static Single<List<Questionnaire>> fetchQuestionnaires() {
        return Single.create(subscriber ->
                ApiManager.getInstance().getQuestionnaireManager().deleteAndLoadQuestionnaires(new RxDataLoadListener<>(subscriber))
        );
    }

    public static Single<List<QuestionnaireInstance>> fetchQuestionnaireInstances() {
        return Single.create(subscriber ->
                ApiManager.getInstance().getQuestionnaireManager().deleteAndLoadInstances(new RxDataLoadListener<>(subscriber))
        );
    }

    public static Single<SiteUser> fetchSiteUser() {
        return Single.create(subscriber -> {
            ApiManager.getInstance().getSiteUserManager().fetchSiteUser(new RxDataLoadListener<>(subscriber));
        });
    }

    /**
     * Subscribing also starts background download work once the library loads, so every caller of
     * this method triggers it.
     */
    public static Single<List<ContentLibrary>> fetchContentLibrary() {
        return Single.<List<ContentLibrary>>create(subscriber -> {
            ApiManager.getInstance().getContentServiceManager().getAndLoadContentData(new RxDataLoadListener<>(subscriber), "content-library");
        })
                .doOnSuccess(contents -> startDownloadWorkIfLoggedIn());
    }

    public static void fetchContent(boolean silent) {
        // A silent call always refetches. A non-silent call refetches only when nothing is stored
        // yet. Errors from the refetch are ignored.
        ApiManager.getInstance().getContentServiceManager().getContentListFromDBAsync()
                .filter(contentList -> silent || contentList.isEmpty())
                .subscribe(contentList -> ApiManager.getInstance().getContentServiceManager().getAndLoadContentData(new DataLoadListener<List<ContentLibrary>, CentrosError>() {
                    @Override
                    public void onDataLoad(List<ContentLibrary> data) {
                        startDownloadWorkIfLoggedIn();
                    }

                    @Override
                    public void onError(CentrosError error) {
                    }
                }, "content-library"));
    }

    public static Single<Boolean> removeOldData() {
        // Calendar events are deleted at call time, while the rest of the clearing happens only
        // when the returned Single is subscribed.
        ApiManager.getInstance().getVisitManager().deleteAllCalendarEvents();
        return ApiManager.getInstance().getAuthManager().clearDataForNewVersionAsync();
    }

    public static Single<Boolean> downloadStudyAndData() {
        // One-element array so the lambdas can write it. It is set on subscription and read after
        // the last step to log the elapsed milliseconds.
        final long[] startTime = new long[1];

        // The user is read from the shared state when this method is called, not when the Single
        // is subscribed.
        return fetchStudyWithRecalculate(CentrosHealth.getEventChangeManager().getState().getUser())
                .retryWhen(getRetryPolicy())
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .doOnSubscribe(disposable -> startTime[0] = System.currentTimeMillis())
                .doOnSuccess(currentStudy -> Log.d(TAG, "Study fetched successfully"))
                .flatMap(currentStudy -> {
                    // The study is placed in the shared state before the data fetches start. The
                    // database write is started here but not awaited.
                    CentrosHealth.getEventChangeManager().getState().setCurrentStudy(currentStudy);
                    ApiManager.getInstance().getStudyManager().deleteAndInsertStudyAsync(currentStudy).subscribe();

                    return fetchStudyData()
                            .doOnSuccess(result -> Log.d(TAG, "Study data fetched successfully"));
                })
                .doOnSuccess(result -> Log.d(TAG, "downloadStudyAndData() finished: " + (System.currentTimeMillis() - startTime[0]) + "ms"));
    }

    public static void downloadPullToRefreshData() {

        // Two independent requests that are not awaited, with errors only logged.
        fetchSiteUser()
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .subscribe(
                        result -> LOGGER.debug("downloadPullToRefreshData, fetchSiteUser success finished."),
                        error -> LOGGER.debug("downloadPullToRefreshData, fetchSiteUser error:", error)
                );

        fetchContentLibrary()
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .subscribe(__ -> startDownloadWorkIfLoggedIn(),
                        error -> LOGGER.debug("downloadPullToRefreshData, fetchContentLibrary :", error));
    }

    private static void startDownloadWorkIfLoggedIn() {
        // Reads the login state at the moment content arrives, so the work is skipped if the user
        // has logged out since the request began.
        if (!CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
            Log.i(TAG, "Do not startDownloadWork because user is not logged in.");
            return;
        }

        WorkManagerHelper.startDownloadWork();
    }

    private static RetryWithDelay getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new RetryWithDelay(3, 1000);
        }
        return retryPolicy;
    }

    /**
     * Counts errors per subscription. With maxRetries 3 and 1000 ms, the first two errors each wait
     * 1000 ms and resubscribe, and the third is passed on as the error.
     */
    private static class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<Object>> {
        private final int maxRetries;
        private final int retryDelayMillis;

        RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Publisher<Object> apply(Flowable<Throwable> attempts) {
            // One-element array so the lambda can increment it. It is created fresh in every apply
            // call.
            final int[] attemptCount = {0};

            return attempts
                    .flatMap(throwable -> {
                        // Pre-increment, so the count includes the error just received. With
                        // maxRetries 1 the first error already fails, and no retry happens at all.
                        if (++attemptCount[0] < maxRetries) {
                            // The timer's single emission tells retryWhen to resubscribe after the
                            // delay.
                            return Flowable.timer(retryDelayMillis,
                                    TimeUnit.MILLISECONDS);
                        }

                        // Emitting the original error ends the retries and passes that error
                        // downstream.
                        return Flowable.error(throwable);
                    });
        }
    }
}
