/*
 * Keeps HTTP requests in an encrypted SQLite table named offlineQueue and replays them through the
 * Volley base queue one at a time once the network and server answer. addOffline writes a row and
 * starts a flush. innerFlushQueue then sends the head of an in-memory cache of live rows. A
 * success deletes the row and moves on to the next one; a failure is sorted into one of three
 * outcomes: resend the same request after a delay, soft-delete it and continue, or halt the flush.
 * flushingQueue lets only one flush run at a time. manualTriggerSync uses entityIdForManualSync
 * and queueNeedsToBeReflushed to rewrite the table so that one entity's rows are sent first.
 */
package com.fenvalia.centroshealth.volley;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.service.impl.EventDAOImpl;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fasterxml.jackson.databind.JavaType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.sqlcipher.database.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor registers the instance as an event listener, so it receives event codes until
 * code 203 makes it unregister.
 */
public class OfflineRequestQueue extends BaseRequestQueue implements EventChangeListener {


    private static final String TAG = OfflineRequestQueue.class.getCanonicalName();

    /**
     * Derived from the newest row for an entity in requestsAll: NONE when no row matches,
     * UNRECOVERABLE when that row is soft-deleted, RECOVERABLE otherwise.
     */
    public enum SyncStatus {NONE, RECOVERABLE, UNRECOVERABLE}

    private OfflineQueue queue = new OfflineQueue();
    /**
     * Last connectivity seen, from the network check only. It is compared on event code 4 so that
     * a flush starts only when going from offline to online.
     */
    private AtomicBoolean wasOnline;
    private AtomicBoolean flushingQueue; //are we already busy with a queue flush operation
    private AtomicBoolean queueNeedsToBeReflushed; //does queue need to be reflushed after manual sync
    private AtomicReference<String> entityIdForManualSync; //if manual sync, this holds the entity id of the entity being synced
    /**
     * Holds the delayed resend scheduled by the RETRY branch. manualTriggerSync keeps it so it can
     * cancel the delay and run the resend at once.
     */
    private Single<Boolean> retrySingle;
    private Disposable retryDisposable;

    private final Logger logger = LoggerFactory.getLogger(OfflineRequestQueue.class);

    public OfflineRequestQueue(Cache cache, Network network) {
        super(cache, network);
        init();
    }

    /**
     * The atomics are created before the table is read and a flush is tried, because flushQueue
     * and the listeners read them.
     */
    private void init() {
        CentrosHealth.getEventChangeManager().registerListener(this);
        wasOnline = new AtomicBoolean();
        flushingQueue = new AtomicBoolean();
        queueNeedsToBeReflushed = new AtomicBoolean();
        entityIdForManualSync = new AtomicReference<>();

        wasOnline.set(NetworkUtils.isOnline(CentrosHealth.getAppContext()));
        flushingQueue.set(false);

        //populates requestsAll from db
        queue.defineRequestsAll();

        // Tries to send rows persisted earlier. Nothing happens if the network or server check
        // fails.
        flushQueue();
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Example for code 4: wasOnline false and now online gives a flush and wasOnline true.
        // wasOnline true and still online skips everything. Now offline just stores false.
        switch (eventCode) {
            case 4:
                if (!wasOnline.get() || !NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
                    if (NetworkUtils.isOnline(CentrosHealth.getAppContext()))
                        flushQueue();
                    wasOnline.set(NetworkUtils.isOnline(CentrosHealth.getAppContext()));
                }
                break;
            case 203:
                Handler mHandler = new Handler();
                // The removal is posted to a Handler so it runs after this callback returns, not
                // while the listener is being notified.
                mHandler.post(() -> CentrosHealth.getEventChangeManager().unRegisterListener(OfflineRequestQueue.this));
                CentrosHealth.setRequestQueue(null);
                break;
        }
    }

    /**
     * Fire-and-forget. The first check is a quick exit. compareAndSet inside the callback ensures
     * that, of two callers racing past that check, only one starts innerFlushQueue. A failed
     * online check starts nothing and reports nothing.
     */
    public void flushQueue() {
        if (!flushingQueue.get()) {

            NetworkUtils.isNetworkAndServerOnline()
                    .subscribe((onlineStatus, error) -> {

                        if (error == null) {
                            if (flushingQueue.compareAndSet(false, true)) {
                                innerFlushQueue();
                            }
                        }

                    });
        }
    }

    /**
     * Lazy: nothing happens until it is subscribed. It fails with a CentrosError when a flush is
     * already running or the online check fails. It succeeds with true only when the flush empties
     * the cache, and fails if an auth-type failure halts it.
     */
    public Single<Boolean> flushQueueReactive() {

        return Single.create(emitter -> {
            //either flush queue reactively or report an error if already flushing
            if(flushingQueue.get()) {
                //if queue is already being flushed, then return
                emitter.onError(new CentrosError(new Exception("Offline queue is already flushing")));
            } else {
                NetworkUtils.isNetworkAndServerOnline()
                        .subscribe(onlineStatus -> {
                                    if (flushingQueue.compareAndSet(false, true)) {
                                        innerFlushQueue(emitter);
                                    } else {
                                        emitter.onError(new CentrosError(new Exception("Offline queue is already flushing")));
                                    }
                                },
                                error -> {
                                    emitter.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
                                });
            }
        });
    }

    /**
     * Counts rows on disk that are not soft-deleted, so requests waiting outside the in-memory
     * cache count too.
     */
    public boolean hasUnsyncedData() {
        if (queue.getOfflineItemCount() > 0) {
            return true;
        }
        return false;
    }

    private void innerFlushQueue() {
        innerFlushQueue(null);
    }

    /**
     * Each call sends at most one request. The next call comes from the success wrapper, from the
     * FLUSH branch, or from the delayed RETRY resend, so the same emitter is passed along until
     * the cache is empty or the flush halts. getNext only peeks, so the head stays in place until
     * requestCompleted or requestFailed removes it. That is why a RETRY resends the same request.
     */
    private void innerFlushQueue(SingleEmitter<Boolean> emitter) {
        if (!queueNeedsToBeReflushed.get()) {
            OfflineRequest next = queue.getNext();
            logger.info("Start syncing offline queue, total number of requests is {}.", queue.requests.size());
            if (next != null) {
                logger.info("Syncing url {} from offline queue.", next.getUrl());
                Response.Listener listener = next.getListener();
                Response.ErrorListener error = next.getErrorListener();
                // The wrapper runs the caller's own listener first, then the bookkeeping.
                // requestCompleted drops the head and deletes its row, requestsAll is reloaded,
                // listeners are notified, and the next request is started.
                next.setListener(wrapListener(listener, o -> {
                    queue.requestCompleted(next);
                    //repopulate queue
                    queue.defineRequestsAll();
                    //notify that a request was completed
                    CentrosHealth.getEventChangeManager().notifyChange(131, next.getEntityInstanceId());
                    // A manual sync is taken as finished after one success, so the id is cleared.
                    // Later requests in the flush do not fire event code 136 again.
                    if (entityIdForManualSync.get() != null) {
                        CentrosHealth.getEventChangeManager().notifyChange(136, next.getEntityInstanceId());
                        entityIdForManualSync.set(null);
                    }
                    logger.info("Syncing for url {} from offline queue done.", next.getUrl());
                    CallbackManager.dispatchResponse(next.getUrl(), o, next.getSource());
                    innerFlushQueue(emitter);
                }));
                next.setErrorListener(wrapErrorListener(error, e -> {
                    // The caller's own listeners are put back so a later send wraps them afresh.
                    next.setListener(listener);
                    next.setErrorListener(error);

                    // Deciding the outcome also writes to the database: it raises retry counters
                    // for RETRY and soft-deletes the row for FLUSH.
                    RequestDisposition disposition = queue.determineRequestDisposition(next, e);

                    switch (disposition) {

                        case RETRY: //retry the request on a background thread after the request timeout
                            logger.info("Syncing for url {} from offline queue failed due to recoverable error {}, total amount of requests is {}", next.getUrl(), e, queue.requests.size());
                            // The saved Single calls innerFlushQueue again. flushingQueue stays
                            // true during the wait, so flushQueue and flushQueueReactive reject or
                            // ignore new flushes until then.
                            retrySingle = RxConcurrencyUtils.singleIoMain(() -> {
                                OfflineRequestQueue.this.innerFlushQueue(emitter);
                                return true;
                            });
                            // getTimeout is treated as seconds here. For example, a value of 30
                            // resends the same head request 30 seconds later.
                            retryDisposable = retrySingle.delaySubscription(next.getTimeout(), TimeUnit.SECONDS)
                                .subscribe();

                            if (entityIdForManualSync.get() != null) {
                                CentrosHealth.getEventChangeManager().notifyChange(136, next.getEntityInstanceId());
                                CentrosHealth.getEventChangeManager().notifyChange(137, next.getEntityInstanceId());
                                // Clearing the id here means later delayed resends of this request
                                // no longer count toward the manual retry cap in
                                // handleFixableError.
                                entityIdForManualSync.set(null); //reset manual trigger operation
                            }
                            break;
                        case FLUSH: //unrecoverable error, still flush queue
                            if (entityIdForManualSync.get() != null) {
                                CentrosHealth.getEventChangeManager().notifyChange(136, next.getEntityInstanceId());
                                CentrosHealth.getEventChangeManager().notifyChange(138, next.getEntityInstanceId());
                                entityIdForManualSync.set(null); //reset manual trigger operation
                            }
                            logger.info("Syncing for url {} from offline queue failed due to unrecoverable error {}", next.getUrl(), e);
                            // The request was already removed from the cache and soft-deleted by
                            // handleUnfixableError. Only the caller's registered callbacks hear
                            // the error now, and then the next request is sent.
                            CallbackManager.dispatchError(next.getUrl(), e, next.getSource());
                            innerFlushQueue(emitter);
                            // This runs after the recursive call has already handed the next
                            // request to the base queue.
                            if (isQuestionnaireSource(next.getSource())) { //notify when a questionnaire request is unrecoverable
                                CentrosHealth.getEventChangeManager().notifyChange(139, null);
                            }
                            break;
                        case STOP_FLUSHING_QUEUE: //auth error, stop flushing queue
                            logger.info("Syncing for url {} from offline queue failed due to auth error {}", next.getUrl(), e);
                            if (entityIdForManualSync.get() != null) {
                                CentrosHealth.getEventChangeManager().notifyChange(136, next.getEntityInstanceId());
                                entityIdForManualSync.set(null);
                            }
                            // The failed request is neither removed nor deleted. Clearing the flag
                            // lets a later flushQueue start again from the same head.
                            flushingQueue.set(false);
                            if (emitter != null) {
                                emitter.onError(new CentrosError(e));
                            }
                            break;
                    }
                    //repopulate queue
                    queue.defineRequestsAll();
                    CentrosHealth.getEventChangeManager().notifyChange(131, next.getEntityInstanceId());
                }));
                // Goes straight to the base queue. The wrapped listeners travel with the request.
                super.add(next);
            } else {
                logger.info("Finish syncing offline queue.");
                // The flag is cleared before the emitter succeeds, so a subscriber that starts a
                // new flush from onSuccess is not rejected.
                flushingQueue.set(false);
                if(emitter != null) {
                    emitter.onSuccess(true);
                }
                entityIdForManualSync.set(null);
                CentrosHealth.getEventChangeManager().notifyChange(133, null);
            }
        } else {
            // A manual sync arrived mid-flush, so the order is rebuilt with the chosen entity
            // first. flushingQueue stays set and the flush continues with the same emitter.
            reorderQueue();
            // Clearing the flag before recursing is what lets the next call send a request. Left
            // set, every call would reorder again and never send anything.
            queueNeedsToBeReflushed.set(false);
            innerFlushQueue(emitter);
        }
    }

    /**
     * Runs the existing listener before the additional one and skips either when null. The caller
     * therefore sees the response before its row is deleted.
     */
    private Response.Listener wrapListener(Response.Listener existing, Response.Listener additional) {
        return o -> {
            if (existing != null)
                existing.onResponse(o);
            if (additional != null)
                additional.onResponse(o);
        };
    }

    private Response.ErrorListener wrapErrorListener(Response.ErrorListener existing, Response.ErrorListener additional) {
        return e -> {
            if (existing != null)
                existing.onErrorResponse(e);
            if (additional != null)
                additional.onErrorResponse(e);
        };
    }

    /**
     * Online path. The request is sent once with no persistence or retry handling.
     */
    @Override
    public <T> Request<T> add(Request<T> request) {
        super.add(request);
        return request;
    }

    /**
     * Only JacksonRequest is persisted, because putRequest needs its body and type reference. Any
     * other request is sent once through the base queue. A row added during a running flush is
     * sent only after the in-memory cache empties and getNext reads the table again.
     */
    public <T> void addOffline(Request<T> request, Object source, JavaType type, String entityInstanceId, String personatedPatientId) {
        if (JacksonRequest.class.isAssignableFrom(request.getClass())) { //all offline requests using JacksonRequest
            JacksonRequest<T> jacksonRequest = (JacksonRequest<T>) request;
            queue.putRequest(jacksonRequest, source, type, entityInstanceId, personatedPatientId);
            queue.defineRequestsAll();
            flushQueue();
        } else {
            Log.e(TAG, "Possible issue; passing non JacksonRequest to offline queue! (so it is not serializable)");
            super.add(request);
        }
    }

    /**
     * Returns the live collection. It is cleared and refilled in place on every defineRequestsAll
     * call.
     */
    public Queue<OfflineRequest> getOfflineRequestsAll() {
        return queue.requestsAll;
    }

    public SyncStatus getSyncStatusForEntityId(String entityInstanceId) {
        ArrayList<OfflineRequest> requests = getAllRequestsForEntityId(entityInstanceId);
        if (requests.size() > 0) {
            // Newest means the last matching row in the order the unsorted table query returned.
            // For example, rows [A live, B soft-deleted] for one entity give UNRECOVERABLE.
            OfflineRequest newest = requests.get(requests.size() - 1);
            if (newest.isDeleted()) { //newest request is unrecoverable
                return SyncStatus.UNRECOVERABLE;
            } else { //newest one is recoverable
                return SyncStatus.RECOVERABLE;
            }
        }
        return SyncStatus.NONE;
    }

    /**
     * entityInstanceId must be non-null because it is the receiver of equals. Rows with a null
     * entity id never match.
     */
    private ArrayList<OfflineRequest> getAllRequestsForEntityId(String entityInstanceId) {
        ArrayList<OfflineRequest> list = new ArrayList<>();
        for (OfflineRequest request : queue.requestsAll) {
            if (entityInstanceId.equals(request.getEntityInstanceId())) {
                list.add(request);
            }
        }
        return list;
    }

    /**
     * Works on a row of offlineQueue. A QuestionnaireTransaction with a new object is mapped to
     * that questionnaire instance's eventId; if no id is found, the url is parsed instead. A
     * QuestionnaireInstance maps to its own id. Any other source, or any exception while parsing,
     * gives null.
     */
    public static String getEntityInstanceIdFromCursorRow(SQLiteDatabase db, Cursor cursor) {
        try {
            String typeInfoStr = cursor.getString(cursor.getColumnIndex("sourceType"));
            JavaType typeInfo = Mapper.get().getTypeFactory().constructFromCanonical(typeInfoStr);

            byte[] sourceObjectBytes = cursor.getBlob(cursor.getColumnIndex("sourceObject"));
            Object sourceObject = JsonParserHelper.getObjectMapper().readValue(sourceObjectBytes, typeInfo);

            String eventId = null;
            if (sourceObject instanceof QuestionnaireTransaction) {
                QuestionnaireTransaction questionnaireTransaction = (QuestionnaireTransaction) sourceObject;
                if (questionnaireTransaction.getNewObject() != null) {
                    QuestionnaireInstance quest = questionnaireTransaction.getNewObject();
                    eventId = getEventIdFromQuestionnaireInstanceId(db, quest.getId());
                }

                String url = cursor.getString(cursor.getColumnIndex("url"));
                return eventId == null ? EventDAOImpl.getEventIdFromUrl(url) : eventId;
            } else if (sourceObject instanceof QuestionnaireInstance) {
                QuestionnaireInstance questionnaireInstance = (QuestionnaireInstance) sourceObject;
                return questionnaireInstance.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getEventIdFromQuestionnaireInstanceId(SQLiteDatabase db, String questionnaireInstanceId) {
        // An AtomicReference is used because the row callback lambda cannot assign a local
        // variable. The result stays null when no questionnaireInstances row has that _id.
        final AtomicReference<String> eventId = new AtomicReference<>(null);
        Cursor eventIdCursor = db.query("questionnaireInstances",
                null,
                "_id=?",
                new String[]{questionnaireInstanceId},
                null, null, null, "1");

        CursorUtils.processFirstRow(eventIdCursor, () -> eventId.set(eventIdCursor.getString(eventIdCursor.getColumnIndex("eventId"))));

        return eventId.get();
    }

    /**
     * Only the network check is used here, not the server check that flushQueue adds, so event
     * code 135 can fire and then the flush can still fail its own check. When offline, it only
     * fires event code 134.
     */
    public void manualTriggerSync(String entityInstanceId) {
        if (!NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
            CentrosHealth.getEventChangeManager().notifyChange(134, null);
        } else {
            CentrosHealth.getEventChangeManager().notifyChange(135, null);
            //if manual sync is triggered while the queue is still flushing, reflush the queue after the current operation; otherwise reorder and flush now
            entityIdForManualSync.set(entityInstanceId);
            if (!flushingQueue.get()) {
                // With no flush running, the table is rewritten before flushQueue starts, so the
                // chosen entity's rows are sent first.
                reorderQueue();
                flushQueue();
            } else {
                // An in-flight request's listener will then call innerFlushQueue, which reorders
                // the table instead of sending the next request.
                queueNeedsToBeReflushed.set(true);
                // Read before dispose, since disposing marks it disposed and would hide whether
                // the delay was still waiting.
                boolean retryPending = retryDisposable != null && !retryDisposable.isDisposed();
                if (retryDisposable != null) {
                    retryDisposable.dispose();
                    retryDisposable = null;
                }
                if (retrySingle != null) {
                    // If the delay had not fired yet, subscribing to the saved single without the
                    // delay runs innerFlushQueue now. Because queueNeedsToBeReflushed is set, that
                    // call reorders and restarts the flush instead of sending the next request.
                    if (retryPending) {
                        retrySingle.subscribe();
                    }
                    retrySingle = null;
                }
            }
        }

    }

    /**
     * The cache is cleared first because defineRequests appends to it. It is then refilled from
     * the rewritten table in the new order.
     */
    private void reorderQueue() {
        queue.requests.clear();
        reorderDatabaseRecordsWithEntityId();
        queue.defineRequests();
    }

    /**
     * The parameter hides the outer field of the same name. It moves the manual-sync entity's
     * requests to the front and keeps every other relative order. For example, [a1, b1, a2, b2]
     * for entity a becomes [a1, a2, b1, b2]. Instances match by identity because the caller passes
     * the same requestsAll that getAllRequestsForEntityId scans.
     */
    private void reorderQueueWithEntityIdForManualSync(Queue<OfflineRequest> queue) {
        if (queue.size() > 0) {
            Queue<OfflineRequest> reordered = new LinkedList<>();
            ArrayList<OfflineRequest> allRequestsForEntityId = getAllRequestsForEntityId(entityIdForManualSync.get());
            for (OfflineRequest or : allRequestsForEntityId) {
                if (queue.contains(or)) {
                    queue.remove(or);
                    reordered.add(or);
                }
            }
            reordered.addAll(queue);
            queue.clear();
            queue.addAll(reordered);
        }
    }

    /**
     * Rewrites the table: every readable row is deleted and reinserted in the new order, so the
     * chosen entity's rows come first when read back; unreadable rows are left in place.
     * putRequest carries over retry counts and the
     * soft-delete flag because these are OfflineRequest instances.
     */
    private void reorderDatabaseRecordsWithEntityId() {
        // Reloaded so that the reorder works from the current table contents.
        queue.defineRequestsAll();
        reorderQueueWithEntityIdForManualSync(queue.requestsAll);
        SQLiteDatabase db = queue.dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
        for (OfflineRequest or : queue.requestsAll) {
            db.delete("offlineQueue", "_id = ?", new String[]{String.valueOf(or.id)});
            // The new row gets a fresh _id because putRequest sets none. The stored ids in
            // requestsAll go stale until the reload below.
            queue.putRequest(or, or.source, or.sourceType, or.getEntityInstanceId(), or.personatedPatientId);
        }
        queue.defineRequestsAll();
    }

    /**
     * FLUSH drops the request and continues, RETRY resends the same request after a delay, and
     * STOP_FLUSHING_QUEUE halts the flush and leaves the request at the head.
     */
    enum RequestDisposition {
        FLUSH, RETRY, STOP_FLUSHING_QUEUE;
    }

    /**
     * An inner class, so its error handling can read the outer entityIdForManualSync and logger.
     */
    class OfflineQueue {

        /**
         * Cache of live rows in table order. The head is the request being sent. It is refilled
         * only when empty or after reorderQueue clears it.
         */
        Queue<OfflineRequest> requests = new ConcurrentLinkedQueue<>();
        /**
         * Every readable row, soft-deleted ones included. It is used for sync status and
         * reordering, never for sending.
         */
        Queue<OfflineRequest> requestsAll = new ConcurrentLinkedQueue<>();
        DatabaseHelper dbHelper;

        public OfflineQueue() {
            dbHelper = DatabaseHelper.getInstance(CentrosHealth.getAppContext());
        }

        public OfflineRequest getNext() {
            if (requests.isEmpty()) {
                defineRequests();
            }
            return requests.peek();
        }

        /**
         * Appends without clearing, so callers must empty requests first. A row whose sourceType
         * cannot be built or whose sourceObject JSON cannot be read is logged and skipped but
         * stays in the table. Other exception types are not caught here.
         */
        private void defineRequests() {

            Cursor offlineQueueCursor = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey()).query("offlineQueue",
                    null,
                    "isDeleted != 1",
                    null, null, null, null);

            CursorUtils.processAllRows(offlineQueueCursor, () -> {
                int id = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("_id"));
                int method = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("method"));
                String url = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("url"));
                String typeInfoString = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("typeInfo"));
                byte[] body = offlineQueueCursor.getBlob(offlineQueueCursor.getColumnIndex("body"));
                int retryCount = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("retryCount"));
                int manualRefreshTriggerCount = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("manualRetryCount"));
                String entityInstanceId = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("entityInstanceId"));
                boolean isDeleted = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("isDeleted")) == 1;
                String personatedPatientId = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("personatedPatientId"));

                try {

                    String typeInfoStr = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("sourceType"));
                    JavaType typeInfo = Mapper.get().getTypeFactory().constructFromCanonical(typeInfoStr);

                    byte[] sourceObjectBytes = offlineQueueCursor.getBlob(offlineQueueCursor.getColumnIndex("sourceObject"));
                    Object sourceObject = JsonParserHelper.getObjectMapper().readValue(sourceObjectBytes, typeInfo);

                    OfflineRequest offlineRequest = new OfflineRequest(
                            id, method, url,
                            typeInfoString,
                            body,
                            sourceObject,
                            retryCount,
                            entityInstanceId,
                            isDeleted,
                            typeInfo,
                            manualRefreshTriggerCount,
                            personatedPatientId);
                    requests.add(offlineRequest);

                } catch (IllegalArgumentException iae) {
                    Log.e(TAG, "Error in constructFromCanonical type conversion", iae);
                } catch (IOException ioe) {
                    Log.e(TAG, "Error reading offline queue request JSON", ioe);
                }
            });
        }


        /**
         * Same row mapping as defineRequests, but it clears first and reads all rows, including
         * soft-deleted ones.
         */
        private void defineRequestsAll() {
            requestsAll.clear();
            Cursor offlineQueueCursor = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey()).query("offlineQueue",
                    null,
                    null,
                    null, null, null, null);
            CursorUtils.processAllRows(offlineQueueCursor, () -> {
                int id = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("_id"));
                int method = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("method"));
                String url = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("url"));
                String typeInfoString = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("typeInfo"));
                byte[] body = offlineQueueCursor.getBlob(offlineQueueCursor.getColumnIndex("body"));
                int retryCount = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("retryCount"));
                int manualRefreshTriggerCount = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("manualRetryCount"));
                String entityInstanceId = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("entityInstanceId"));
                boolean isDeleted = offlineQueueCursor.getInt(offlineQueueCursor.getColumnIndex("isDeleted")) == 1;
                String personatedPatientId = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("personatedPatientId"));

                try {

                    String typeInfoStr = offlineQueueCursor.getString(offlineQueueCursor.getColumnIndex("sourceType"));
                    JavaType typeInfo = Mapper.get().getTypeFactory().constructFromCanonical(typeInfoStr);

                    byte[] sourceObjectBytes = offlineQueueCursor.getBlob(offlineQueueCursor.getColumnIndex("sourceObject"));
                    Object sourceObject = JsonParserHelper.getObjectMapper().readValue(sourceObjectBytes, typeInfo);

                    OfflineRequest offlineRequest = new OfflineRequest(
                            id, method, url,
                            typeInfoString,
                            body,
                            sourceObject,
                            retryCount,
                            entityInstanceId,
                            isDeleted,
                            typeInfo,
                            manualRefreshTriggerCount,
                            personatedPatientId);
                    requestsAll.add(offlineRequest);

                } catch (IllegalArgumentException iae) {
                    Log.e(TAG, "Error in constructFromCanonical type conversion", iae);
                } catch (IOException ioe) {
                    Log.e(TAG, "Error reading offline queue request JSON", ioe);
                }
            });
        }

        //remove from queue and soft delete from DB
        void requestFailed(OfflineRequest request) {
            // remove() takes the head, not the argument. This is right only because the failed
            // request is the one peeked from the head. If contains reports false, the row is
            // neither removed nor soft-deleted.
            if (requests.contains(request)) {
                requests.remove();
                softDeleteRequest(request);
            }
        }

        void requestCompleted(OfflineRequest request) {
            // Same head-removal rule as requestFailed, but the row is deleted outright instead of
            // soft-deleted.
            if (requests.contains(request)) {
                requests.remove();

                SQLiteDatabase db = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
                db.delete("offlineQueue", "_id = ?", new String[]{String.valueOf(request.id)});
            }
        }

        /**
         * Get the count of not soft-deleted items from the queue table on disk (not the in-memory requests, which are just a cache).
         * Return as a long.
         */
        private long getOfflineItemCount() {
            SQLiteDatabase db = dbHelper.getReadableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
            Cursor cursor = db.query("offlineQueue", null, "isDeleted != 1", null, null, null, null);
            long count = cursor.getCount();
            cursor.close();
            return count;
        }

        /**
         * The row stays on disk, so it still appears in requestsAll and marks its entity
         * UNRECOVERABLE, while defineRequests and the unsynced count skip it.
         */
        void softDeleteRequest(OfflineRequest request) {
            ContentValues values = new ContentValues();
            values.put("isDeleted", true);
            SQLiteDatabase db = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
            db.update("offlineQueue", values, "_id = ?", new String[]{String.valueOf(request.id)});
        }

        <T> void putRequest(JacksonRequest request, T source, JavaType sourceType, String entityInstanceId, String personatedPatientId) {
            // Retry counters and the soft-delete flag are copied only from an OfflineRequest. A
            // fresh request starts at 0 for both and sets no isDeleted value. When the request has
            // no type reference, typeInfo is stored as java.lang.Void.
            ContentValues values = new ContentValues();
            values.put("method", request.getMethod());
            values.put("url", request.getUrl());
            values.put("body", request.getBody());
            values.put("personatedPatientId", personatedPatientId);

            boolean offline = request instanceof OfflineRequest;

            int retryCount = offline ? ((OfflineRequest) request).retryCount : 0;
            values.put("retryCount", retryCount);
            int manualRetryCount = offline ? ((OfflineRequest) request).getManualRetryCount() : 0;
            values.put("manualRetryCount", manualRetryCount);

            if (offline) {
                values.put("isDeleted", ((OfflineRequest) request).isDeleted());
            }

            values.put("typeInfo", request.getTypeReference() != null ? request.getTypeReference().toCanonical() : "java.lang.Void");

            // If serialization fails, the row is stored without sourceObject. When the table is
            // read, that row is logged and skipped.
            try {
                byte[] bytes = JsonParserHelper.getObjectMapper().writeValueAsBytes(source);
                values.put("sourceObject", bytes);
            } catch (IOException e) {
                Log.e(TAG, "error reifying stored source object in offline queue", e);
            }

            // sourceType must be non-null, since toCanonical is called on it.
            values.put("sourceType", sourceType.toCanonical());

            values.put("entityInstanceId", entityInstanceId);

            logger.info("Adding request to offline queue {}", request.getUrl());
            SQLiteDatabase db = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
            db.insertWithOnConflict("offlineQueue", null, values, 3);
        }

        RequestDisposition determineRequestDisposition(OfflineRequest request, VolleyError error) {
            //first handle timeout error
            NetworkResponse response = error.networkResponse;
            // Any error without a response, not only a timeout, goes the timeout way and counts as
            // fixable.
            if (response == null) {
                logger.info("Offline queue request failed with a timeout error");
                return handleTimeoutError(request);
            } else {
                String application = response.headers.get("Application");
                logger.info("Offline queue request failed with an error, status code:{}, content type:{}, response data:{}", response.statusCode, application, new String(response.data));
                // Only responses with the header Application set to Engage use the server rules.
                // Every other response uses the infrastructure rules.
                if (application != null && application.equals("Engage")) {
                    return handleServerError(request, error);
                } else {
                    return handleInfrastructureError(request, error);
                }
            }
        }

        private RequestDisposition handleServerError(OfflineRequest request, VolleyError error) {
            //server error here - retry all 5xx cases, drop the 4xx cases
            if (error.networkResponse.statusCode >= 500) {
                return handleFixableError(request, false);
            }
            switch (error.networkResponse.statusCode) {
                case 400:
                case 405:
                case 404: //not found
                case 403:
                case 409:
                case 423: //locked
                    return handleUnfixableError(request);
                case 401:
                    // For a 401, site-based use drops just this request and continues. Otherwise
                    // the whole flush halts so no further requests are sent.
                    if (CentrosHealth.isSiteBased()) {
                        return handleUnfixableError(request); //site based auth; drop the request
                    } else {
                        return handleAuthError();
                    }
                default:
                    Log.e(TAG, "Unexpected status code '" + error.networkResponse.statusCode +
                            "' from server for request to url " + request.getUrl());
            }
            return handleUnfixableError(request);
        }


        /**
         * Passing true means a timeout never raises the manual retry count, so timeouts alone
         * never reach the manual cap.
         */
        RequestDisposition handleTimeoutError(OfflineRequest request) {
            return handleFixableError(request, true);
        }

        RequestDisposition handleInfrastructureError(OfflineRequest request, VolleyError error) {
            int responseCode = error.networkResponse.statusCode;
            // For example, 502 / 100 gives 5 and is retried. 404 and 408 are retried because they
            // are checked before the 4xx rule. 403 is dropped. 302 is logged as unexpected and
            // dropped. Note that 404 is dropped under the server rules.
            int infraCode = responseCode / 100; //in case we want to catch all 5xx codes, get the "5" part
            if (infraCode == 5 || responseCode == 404 || responseCode == 408) {
                return handleFixableError(request, false);
            }
            if (infraCode == 4) {
                return handleUnfixableError(request);
            }
            logger.error("Syncing for url {} from offline queue failed due to unexpected infrastructure error {}", request.getUrl(), error);
            return handleUnfixableError(request);
        }

        /**
         * retryCount goes up on every call and is stored. manualRetryCount goes up only during a
         * manual sync and only for errors that are not timeouts. The RETRY branch clears the
         * manual id, so each manual trigger adds at most one count. For example, five manual syncs
         * that each get a 503 take the count from 0 to 5, and on the fifth the row is
         * soft-deleted.
         */
        RequestDisposition handleFixableError(OfflineRequest request, boolean timeout) {
            //increase the retry counter on the request and in the database record
            request.setRetryCount(request.getRetryCount() + 1);

            if (entityIdForManualSync.get() != null && !timeout) {
                request.setManualRetryCount(request.getManualRetryCount() + 1);
            }
            ContentValues values = new ContentValues();
            values.put("retryCount", request.getRetryCount());

            // Stored only when it changed, so the row keeps its earlier manual count. That count
            // carries over between manual syncs.
            if (entityIdForManualSync.get() != null && !timeout) {
                values.put("manualRetryCount", request.getManualRetryCount());
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
            db.update("offlineQueue", values, "_id=?", new String[]{String.valueOf(request.id)});

            //leave at the front of the queue and try again after a new flush operation.
            if (entityIdForManualSync.get() != null && request.getManualRetryCount() == 5) {
                return handleUnfixableError(request);
            } else {
                return RequestDisposition.RETRY;
            }
        }

        /**
         * Makes no database change, so the request stays live and at the head for the next flush.
         */
        RequestDisposition handleAuthError() {
            //stop flushing the queue
            return RequestDisposition.STOP_FLUSHING_QUEUE;
        }

        /**
         * The request is soft-deleted and taken off the cache head before FLUSH tells the caller
         * to continue with the next request.
         */
        RequestDisposition handleUnfixableError(OfflineRequest request) {
            requestFailed(request);
            return RequestDisposition.FLUSH;
        }
    }

    /**
     * Decides whether an unrecoverable failure also fires event code 139.
     */
    private boolean isQuestionnaireSource(Object source) {
        return source instanceof QuestionnaireInstance ||
                source instanceof QuestionnaireTransaction;
    }
}
