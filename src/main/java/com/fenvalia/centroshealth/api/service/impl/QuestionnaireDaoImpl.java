/*
 * Stores questionnaire definitions and filled-in questionnaire instances in local database tables,
 * each row holding the object serialized as a "document" blob plus a few columns used for
 * filtering. Writes go through BaseDAO helpers: instances are inserted first and updated by _id
 * when the insert fails on a constraint, and the upload flag of an existing row is kept. Reads
 * turn each row back into an object from the blob, and the instance readers then overwrite
 * eventId, uploaded and synced with the values from their own columns, so those columns win over
 * the blob. DbUtil reduces a result list to a single item or null.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.db.DbSerializer;
import com.fenvalia.centroshealth.api.db.JsonSerializer;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.QuestionnaireDao;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.OfflineRequest;
import com.fenvalia.centroshealth.volley.QuestionnaireTransaction;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteConstraintException;

import org.joda.time.DateTime;

public class QuestionnaireDaoImpl extends BaseDAO implements QuestionnaireDao {
    private static final String TAG = QuestionnaireDaoImpl.class.getName();

    /**
     * Passed to query as null, meaning every column, no GROUP BY and no ORDER BY, so the order of
     * returned rows is whatever the database yields.
     */
    private static final String[] ALL_COLUMNS = null;
    private static final String NO_GROUPING = null;
    private static final String NO_ORDER = null;

    /**
     * The same serializer both writes and reads each document blob, so the stored format always
     * matches what the readers expect.
     */
    private DbSerializer serializer;

    QuestionnaireDaoImpl(DatabaseHelper databaseHelper, String key, Context context) {
        super(databaseHelper, key);
        serializer = new JsonSerializer();
    }

    @Override
    public void saveQuestionnaireDefinitions(List<Questionnaire> questionnaires) {
        // Definitions are only written in bulk here; no code in this class updates or deletes
        // them.
        bulkInsert("questionnaireDefinitions", questionnaires);
    }

    @Override
    public void updateQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {

        ContentValues contentValues = new ContentValues();
        // Only the document column is rewritten; eventId, isEpisodic and the flag columns keep
        // their old values, and the readers below take those from the columns rather than from
        // this blob.
        contentValues.put("document",  serializer.serialize(questionnaireInstance));

        update("questionnaireInstances", contentValues, "_id=?", questionnaireInstance.getId());
    }

    @Override
    public void saveQuestionnaireInstances(List<QuestionnaireInstance> questionnaireInstances, boolean isUploaded) {
        // The work runs through RxConcurrencyUtils.singleIoMain and this method returns before it
        // finishes, so a caller cannot count on the rows being saved yet when the call returns.
        RxConcurrencyUtils.singleIoMain(() -> {
            for (QuestionnaireInstance questionnaireInstance : questionnaireInstances) {
                setEventIdAndSaveQuestionnaireInstance(questionnaireInstance, isUploaded);
            }
            // Instances carried by every pending offline request are saved too, so locally created
            // or edited instances that have not been sent yet are stored with the same flag; a
            // transaction whose new object is null is skipped.
            for (OfflineRequest offlineRequest : CentrosHealth.getRequestQueue().getOfflineRequestsAll()) {
                Object obj = offlineRequest.getSource();
                if (obj instanceof QuestionnaireInstance) {
                    setEventIdAndSaveQuestionnaireInstance((QuestionnaireInstance) obj, isUploaded);
                } else if (obj instanceof QuestionnaireTransaction) {
                    QuestionnaireTransaction transaction = (QuestionnaireTransaction)obj;
                    QuestionnaireInstance instance = transaction.getNewObject();
                    if(instance != null) {
                        setEventIdAndSaveQuestionnaireInstance(instance, isUploaded);
                    }
                }

            }
            return true;
        }).subscribe();
    }

    private void setEventIdAndSaveQuestionnaireInstance(QuestionnaireInstance questionnaireInstance, boolean isUploaded){
        String eventId;
        // An event id is looked up only when the instance has none (null or empty); if no event
        // task matches, "" is stored, so a later save tries the lookup again.
        if(TextUtils.isEmpty(questionnaireInstance.getEventId())) {
            EventTask eventTask = ApiManager.getInstance().getEventManager().getEventByInstanceId(questionnaireInstance.getId());
            eventId = eventTask != null ? eventTask.getId() : "";
            questionnaireInstance.setEventId(eventId);
        }
        saveQuestionnaireInstance(questionnaireInstance, isUploaded);
    }

    @Override
    public void saveQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {
        saveQuestionnaireInstance(questionnaireInstance, true);
    }

    private void saveQuestionnaireInstance(QuestionnaireInstance questionnaireInstance, boolean isUploaded) {
        ContentValues contentValues = new ContentValues();
        // The lookup must run before the values are built: an existing row keeps its uploaded
        // flag. For example, an existing row with isUploaded=1 saved with isUploaded=false still
        // gets isUploaded=1 but isSubmitted=0.
        QuestionnaireInstance existingQuestionnaireInstance = getQuestionnaireInstance(questionnaireInstance.getId());
        //Don't override the isUploaded field if we have an instance saved
        boolean uploaded = existingQuestionnaireInstance != null ? existingQuestionnaireInstance.isUploaded() : isUploaded;

        contentValues.put("_id",  questionnaireInstance.getId());
        contentValues.put("questionnaireId",  questionnaireInstance.getQuestionnaireId());
        // isSubmitted always follows the argument, even when the row already exists, unlike
        // isUploaded above.
        contentValues.put("isSubmitted",  isUploaded ? 1 : 0);   // Careful: We haven't changed this from isUploaded, so synced still means uploaded.
        contentValues.put("isUploaded", uploaded ? 1 : 0);

        // Only logged; the instance is still saved with whatever eventId it has.
        if (questionnaireInstance.getEnteredDate() == null) {
            Log.e(TAG, "Entering questionnaire without associated event-task??");
        }

        contentValues.put("eventId", questionnaireInstance.getEventId());
        contentValues.put("isEpisodic", questionnaireInstance.getIsEpisodic());
        contentValues.put("document", serializer.serialize(questionnaireInstance));

        // Any constraint violation on insert is taken to mean the row exists, and the same values
        // are written again as an update keyed by _id.
        try {
            insert("questionnaireInstances", contentValues);
        } catch (SQLiteConstraintException e) {
            update("questionnaireInstances", contentValues, "_id=?", questionnaireInstance.getId());
        }
    }

    @Override
    public void deleteInstance(String id) {
        // Deleting an id with no row does nothing; the document blob and every column go with the
        // row.
        String whereClause = "_id=?";
        String[] whereArgs = { id };

        delete("questionnaireInstances", whereClause, whereArgs);
    }

    @Override
    public Questionnaire getQuestionnaireDefinition(String id, String localIsoCode) {
        // Null or empty ids are logged with a stack trace and return null without querying.
        if(TextUtils.isEmpty(id)) {
            Log.e(TAG, "Error with getQuestionnaireDefinition, null id passed in", new Exception());
            return null;
        }
        String[] selectionArgs = new String[]{id, localIsoCode};
        getByValue("questionnaireDefinitions",  Questionnaire.class, "_id =? AND localIsoCode =?", selectionArgs);
        // Matches on both id and locale code; if no row or several rows match, null is returned,
        // and several matches are also logged.
        return findWithParams("questionnaireDefinitions", "_id =? AND localIsoCode =?", selectionArgs, Questionnaire.class);
    }

    @Override
    public List<Questionnaire> getAllQuestionnaireDefinitions() {
        // Null selection and args select every definition row, archived ones included.
        return getByValue("questionnaireDefinitions", Questionnaire.class, null, null);
    }

    @Override
    public QuestionnaireInstance getQuestionnaireInstance(String id) {
        if(TextUtils.isEmpty(id)) {
            return null;
        }
        // Returns null both when no row has this id and when more than one does.
        return DbUtil.getSingleItem(getInstanceByValue("_id=?", new String[] { id }));
    }

    @Override
    public QuestionnaireInstance getQuestionnaireInstanceWithCompletedDate(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Goes through the events join, so the result also carries its initial completed date.
        return DbUtil.getSingleItem(getInstancesWithCompletedDateByValue("_id", id));
    }

    @Override
    public List<QuestionnaireInstance> getQuestionnaireInstancesWithCompletedDate(String defId) {
        // Returns every instance of one definition, each with its completed date filled in.
        return getInstancesWithCompletedDateByValue("questionnaireId", defId);
    }


    /**
     * Generic single-row lookup built on getByValue; returns null unless exactly one row matches.
     */
    private <T> T findWithParams(String tableName, String selection, String[] selectionArgs, Class<T> clsTemplate) {
        return DbUtil.getSingleItem(getByValue(tableName, clsTemplate, selection, selectionArgs));
    }

    @Override
    public void saveUnsyncedQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {
        // Saved with isSubmitted=0; isUploaded is 0 only if no row exists yet for this id.
        saveQuestionnaireInstance(questionnaireInstance, false);
    }

    @Override
    public void markInstanceSubmitted(String id) {
        // The row must already exist; otherwise the id is logged and nothing is written.
        QuestionnaireInstance instance = getQuestionnaireInstance(id);
        if (instance == null) {
            Log.e(TAG, "Error, attempted to mark an instance submitted which isn't in the database! id: " + id);
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Only the two flag columns change; the document blob keeps its old flags, which the
        // instance readers replace from these columns anyway.
        contentValues.put("_id",  id);
        contentValues.put("isSubmitted", 1);
        contentValues.put("isUploaded", 1);
        update("questionnaireInstances", contentValues, "_id=?", id);
    }

    @Override
    public QuestionnaireInstance getInstanceByEvent(String taskId) {
        // Zero matches or more than one both give null; duplicates are logged with the task id.
        List<QuestionnaireInstance> result = getInstanceByValue("eventId=?", new String[]{taskId});
        if (result.size() == 1) {
            return result.get(0);
        } else if (result.size() > 1) {
            Log.e(TAG, "Warning, multiple questionnaire instances found with the same taskId" + taskId);
        }
        return null;
    }

    // Takes in a table name and returns all of the entries in that table that match the given selection
    public <T>List<T> getByValue(String tableName, Class<T> clsTemplate, String selection, String[] selectionArgs) {
        Cursor cursor = query(tableName, ALL_COLUMNS, selection, selectionArgs, NO_GROUPING, NO_ORDER);
        ArrayList<T> res = new ArrayList<>();
        // The callback reads the current row of the same cursor; only the document column is used,
        // so any flags stored in other columns are ignored here.
        CursorUtils.processAllRows(cursor, () -> {
            byte[] serialized = cursor.getBlob(cursor.getColumnIndex("document"));
            res.add(serializer.deserialize(serialized, clsTemplate));
        });
        return res;
    }

    /**
     * Unlike getByValue, each instance gets eventId, uploaded (isUploaded column) and synced
     * (isSubmitted column) from the row, replacing the values inside the blob.
     */
    public List<QuestionnaireInstance> getInstanceByValue(String selection, String[] selectionArgs) {
        Cursor cursor = query("questionnaireInstances", ALL_COLUMNS, selection, selectionArgs, NO_GROUPING, NO_ORDER);
        ArrayList<QuestionnaireInstance> res = new ArrayList<>();
        CursorUtils.processAllRows(cursor, () -> {
            int documentCol = cursor.getColumnIndex("document");
            int eventIdCol = cursor.getColumnIndex("eventId");
            int uploadedCol = cursor.getColumnIndex("isUploaded");
            int syncedCol = cursor.getColumnIndex("isSubmitted");
            byte[] serialized = cursor.getBlob(documentCol);
            QuestionnaireInstance instance = serializer.deserialize(serialized, QuestionnaireInstance.class);
            instance.setEventId(cursor.getString(eventIdCol));
            instance.setUploaded(cursor.getInt(uploadedCol) == 1);
            instance.setSynced(cursor.getInt(syncedCol) == 1);
            res.add(instance);
        });
        return res;
    }

    @Override
    public List<Questionnaire> getQuestionnairesForPrivateDiaryTemplate() {
        // The filter on archived runs after deserializing, because it reads a field of the
        // document; archived diary definitions stay stored but are not returned.
        Cursor cursor = query("questionnaireDefinitions", ALL_COLUMNS, "isDiary=?", new String[]{"1"}, NO_GROUPING, NO_ORDER);
        ArrayList<Questionnaire> res = new ArrayList<>();
        CursorUtils.processAllRows(cursor, () -> {
            byte[] serialized = cursor.getBlob(cursor.getColumnIndex("document"));
            Questionnaire questionnaire = serializer.deserialize(serialized, Questionnaire.class);
            if(!questionnaire.isArchived()) {
                res.add(questionnaire);
            }
        });
        return res;
    }

    @Override
    public List<Questionnaire> getEpisodicQuestionnaire() {
        // Same filtering as the diary query, selecting rows with isEpisodic=1 and dropping
        // archived ones after deserializing.
        Cursor cursor = query("questionnaireDefinitions", ALL_COLUMNS, "isEpisodic=?", new String[]{"1"}, NO_GROUPING, NO_ORDER);
        ArrayList<Questionnaire> res = new ArrayList<>();
        CursorUtils.processAllRows(cursor, () -> {
            byte[] serialized = cursor.getBlob(cursor.getColumnIndex("document"));
            Questionnaire questionnaire = serializer.deserialize(serialized, Questionnaire.class);
            if(!questionnaire.isArchived()) {
                res.add(questionnaire);
            }
       });
        return res;
    }

    @Override
    public List<QuestionnaireInstance> getEpisodicQuestionnaireInstance() {
        // Instances here come from the blob alone; eventId and the upload flags are not copied
        // from their columns as getInstanceByValue does.
        Cursor cursor = query("questionnaireInstances", ALL_COLUMNS, "isEpisodic=?", new String[]{"1"}, NO_GROUPING, NO_ORDER);
        ArrayList<QuestionnaireInstance> res = new ArrayList<>();
        CursorUtils.processAllRows(cursor, () -> {
            byte[] serialized = cursor.getBlob(cursor.getColumnIndex("document"));
            res.add(serializer.deserialize(serialized, QuestionnaireInstance.class));
        });
        return res;

    }

    @Override
    public void removeAllQuestionnaireInstancesExceptPrivateDiary() {
        // EXCEPT takes the set difference of all instance ids and those referenced by
        // privatediary.questionnaireInstanceId, so every instance not linked to a private diary
        // entry is deleted.
        String rawQuery = "DELETE FROM questionnaireInstances where _id in (select q._id from questionnaireInstances q EXCEPT " +
                "select q._id from privatediary p " +
                "join questionnaireInstances q on p.questionnaireInstanceId = q._id);";
        executeDelete(rawQuery);
    }

    private List<QuestionnaireInstance> getInstancesWithCompletedDateByValue(String selection, String selectionArg) {
        // The value is quoted with sqlEscapeString, but selection is joined in as-is, so it must
        // be a column name of questionnaireInstances ("_id" and "questionnaireId" are the callers
        // here). The LEFT JOIN keeps instances with no event, whose completedDate is then null; an
        // instance joined to several events yields several rows, which makes a single-item lookup
        // return null.
        String query = "SELECT questionnaireInstances.*, " +
                "events.completedDate" +
                " FROM questionnaireInstances" +
                " LEFT JOIN " +
                "events ON questionnaireInstances._id = events.questionnaireInstanceId" +
                " WHERE " +
                "questionnaireInstances." + selection + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(selectionArg));
        Cursor cursor = rawQuery(query);
        ArrayList<QuestionnaireInstance> res = new ArrayList<>();
        CursorUtils.processAllRows(cursor, () -> {
            int documentCol = cursor.getColumnIndex("document");
            int eventIdCol = cursor.getColumnIndex("eventId");
            int uploadedCol = cursor.getColumnIndex("isUploaded");
            int syncedCol = cursor.getColumnIndex("isSubmitted");
            int completedDateCol = cursor.getColumnIndex("completedDate");
            byte[] serialized = cursor.getBlob(documentCol);
            QuestionnaireInstance instance = serializer.deserialize(serialized, QuestionnaireInstance.class);
            instance.setEventId(cursor.getString(eventIdCol));
            instance.setUploaded(cursor.getInt(uploadedCol) == 1);
            instance.setSynced(cursor.getInt(syncedCol) == 1);
            // Episodic instances use their own entered date; others use the event's completedDate,
            // read as epoch milliseconds into a DateTime, or null when the join found no event.
            instance.setInitialCompletedDate(instance.getIsEpisodic() == 1 ? instance.getEnteredDate() : (cursor.isNull(completedDateCol) ? null : new DateTime(cursor.getLong(completedDateCol))));
            res.add(instance);
        });
        return res;
    }

    static class DbUtil {
        private static final String TAG = DbUtil.class.getCanonicalName();

        /**
         * Exactly one element is returned; an empty list gives null silently, and a longer list is
         * logged and also gives null.
         */
        static <T> T getSingleItem(List<T> list) {
            if (list.size() == 1) {
                return list.get(0);
            } else if (list.size() > 1) {
                Log.e(TAG, "Unexpected result from getSingleItem, array length not equal to one, it is " + list.size());
            }
            return null;
        }
    }
}
