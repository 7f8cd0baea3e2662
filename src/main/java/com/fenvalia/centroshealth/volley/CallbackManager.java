package com.fenvalia.centroshealth.volley;

import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventCompletionResponse;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.service.StudyManager;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows for the registration of callbacks (of arbitrary type)
 * post-each-volley request, so that they can be run on various events
 * regardless of the volley request itself
 */
public class CallbackManager {
    private static final String TAG = CallbackManager.class.getName();
    private List<CenCallback<?, ?>> listeners = new ArrayList<>();
    private static CallbackManager instance;

    /**
     * Both listeners share one URL pattern. Because findListeners also matches on the exact source
     * class, a QuestionnaireTransaction and an EventTask each reach only their own listener.
     */
    public static void registerDefaultListeners() {
        CallbackManager.addListener("patientStudyEvents/$mongoId/complete", new SourceListener<EventCompletionResponse, QuestionnaireTransaction>() {
            @Override
            public void onSourceResponse(String requestUrl, EventCompletionResponse response, QuestionnaireTransaction source) {
                String questionnaireInstanceId = response.getEventTask().getQuestionnaireInstanceId();
                EventTask task = response.getEventTask();
                String eventId = response.getEventTask().getId();
                // The three local updates run off the main thread. Stored transactions for this
                // URL are cleared on the main thread only after all three have returned.
                RxConcurrencyUtils.singleIoMain(() -> {
                    ApiManager.getInstance().getQuestionnaireManager().markInstanceSubmitted(questionnaireInstanceId);
                    ApiManager.getInstance().getEventManager().attachQuestionnaireToEvent(eventId, questionnaireInstanceId);
                    ApiManager.getInstance().getEventManager().updateEventAsCompleted(task);
                    return Boolean.TRUE;
                }).subscribe((completed) -> {
                            CentrosHealth.getEventChangeManager().notifyChange(27, null);

                            TransactionHelper.clearTransactions(requestUrl);
                        });

            }

            @Override
            public void onSourceError(String requestUrl, VolleyError error, QuestionnaireTransaction source) {
                // Errors send change 101 plus the same change the success path sends, so observers
                // of that change update in either case.
                CentrosHealth.getEventChangeManager().notifyChange(101, null);
                CentrosHealth.getEventChangeManager().notifyChange(27, null);
            }
        }, QuestionnaireTransaction.class);

        CallbackManager.addListener("patientStudyEvents/$mongoId/complete", new SourceListener<EventCompletionResponse, EventTask>() {
            @Override
            public void onSourceResponse(String requestUrl, EventCompletionResponse response, EventTask source) {
                // Unlike the questionnaire listener, this update runs on the thread that
                // dispatches the response.
                ApiManager.getInstance().getEventManager().updateEventAsCompleted(source);
                CentrosHealth.getEventChangeManager().notifyChange(127, null);
            }

            @Override
            public void onSourceError(String requestUrl, VolleyError error, EventTask source) {
                CentrosHealth.getEventChangeManager().notifyChange(101, null);
                CentrosHealth.getEventChangeManager().notifyChange(127, null);
            }
        }, EventTask.class);
    }

    /**
     * Created lazily on first use; every static method goes through this one instance.
     */
    public static CallbackManager getInstance() {
        if(instance == null) instance = new CallbackManager();

        return instance;
    }

    /**
     * Retrieve all listeners that want to handle a source object and that source
     * object's concrete class
     * @param requestUrl The url that the request was made to
     * @param source The source object given
     * @param <S> The source type
     * @return All listeners that applying to this combination
     */
    public static <S> List<SourceListener> findListeners(String requestUrl, S source) {
        List<SourceListener> listeners = new ArrayList<>();

        for(CenCallback callback : getInstance().listeners) {

            // The source must be non-null, and its class must equal the registered class exactly,
            // so a subclass instance does not match.
            if(callback.matchesUrl(requestUrl) && callback.sourceClass.equals(source.getClass())) {

                listeners.add(callback.getListener());
            }
        }

        return listeners;
    }

    /**
     * Execute all valid listeners given a transaction-response pair
     * @param requestUrl The api url
     * @param response representing the response body to the request
     * @param source The source object passed from the transaction
     * @param <T>
     * @param <S>
     */
    public static <T, S> void dispatchResponse(String requestUrl, T response, S source) {
        List<SourceListener> listeners = findListeners(requestUrl, source);

        // Listeners run in registration order on the calling thread.
        for(SourceListener listener : listeners) {
            listener.onSourceResponse(requestUrl, response, source);
        }
    }

    /**
     * Execute all valid listeners given a transaction-error pair
     * @param requestUrl The api url
     * @param error representing the error encountered during the request
     * @param source The source object passed from the transaction
     * @param <S>
     */
    public static <S> void dispatchError(String requestUrl, VolleyError error, S source) {
        List<SourceListener> listeners = findListeners(requestUrl, source);

        for(SourceListener listener : listeners) {
            listener.onSourceError(requestUrl, error, source);
        }
    }

    /**
     * Add a new callback listener
     * @param uri The uri that the request would be made to
     * @param listener A listener which implements SourceListener, which holds
     *                 callbacks for onSourceResponse and onSourceError
     * @param sourceClass The class of the source object (necessary to permit callbacks per-object type)
     * @param <T>
     * @param <S>
     */
    public static <T, S> void addListener(String uri, SourceListener<T, S> listener, Class<S> sourceClass) {
        getInstance().listeners.add(new CenCallback(uri, listener, sourceClass));
    }

    /**
     * Pairs a URL pattern with a listener and the source class that listener accepts.
     */
    private static class CenCallback<T, S> {
        private static volatile int idCounter = 0;

        String url;
        SourceListener<T, S> listener;
        Class<S> sourceClass;

        CenCallback(String url, SourceListener<T, S> listener, Class<S> sourceClass) {
            idCounter++;

            this.listener = listener;
            this.url = url;
            this.sourceClass = sourceClass;
        }

        /**
         * $studyId and $patientId take the current study's values, and $mongoId becomes a pattern
         * for 24 lowercase hex digits. For example, "patientStudyEvents/$mongoId/complete" matches
         * any URL ending in "patientStudyEvents/" followed by 24 hex digits and "/complete".
         */
        public boolean matchesUrl(String requestUrl) {
            String urlMatch = this.url;
            StudyManager studyManager = ApiManager.getInstance().getStudyManager();
            // Nothing matches while no study data is stored, so dispatching before then reaches no
            // listener.
            if(studyManager==null || studyManager.getStudyDataFromDB()==null)
                return false;
            Study currStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
            String studyId = currStudy.getStudyId();
            String patientId = currStudy.getPatientId();

            urlMatch = urlMatch.replaceAll("\\$studyId", studyId)
                    .replaceAll("\\$patientId", patientId)
                    .replaceAll("\\$mongoId", "[0-9a-f]{24}");

            // A remaining "$" means an unknown placeholder; it is logged and matching still goes
            // ahead.
            if(urlMatch.contains("$")) {
                Log.e(TAG, "Improperly formatted url-matching string with unknown substution! "
                + this.url);
            }

            // The leading ".*" lets the host and path prefix vary; matches() still anchors the
            // end, so only a trailing match counts.
            return requestUrl.matches(".*" + urlMatch);
        }

        public SourceListener<T, S> getListener() {
            return listener;
        }
    }
}
