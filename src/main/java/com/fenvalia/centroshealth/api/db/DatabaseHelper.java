/*
 * Manages the app's single encrypted SQLCipher database: it creates the full schema on a fresh
 * install, migrates older schemas step by step on upgrade, and offers thin pass-through methods
 * for queries, writes and transactions. getInstance builds one shared helper, and its constructor
 * opens the database with the encryption key from the event change manager's state; that open is
 * when onCreate or onUpgrade runs. Every public data method obtains the writable database with
 * that same key before delegating, so the key must be available before the first call. onUpgrade
 * runs each versioned step whose threshold is above the stored version, in ascending order. Many
 * column-adding steps first check that the column is missing, so they do nothing when createTables
 * or an earlier table rebuild already added it.
 */
package com.fenvalia.centroshealth.api.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.helper.DAOHelper;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the SQLCipher open helper, so the version stored in the database file, compared with
 * DATABASE_VERSION, decides whether opening with the passphrase runs onCreate or onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SLF4J logger used for migration traces; lifecycle messages go through the separate Log
	 * utility.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseHelper.class);

	private static final String DATABASE_NAME = "CentrosHealthDB";
	/**
	 * Must equal the highest threshold tested in onUpgrade, currently 29, so each step runs
	 * exactly once; raising it needs a new if-block there and the matching columns in
	 * createTables.
	 */
	private static final int DATABASE_VERSION = 29;

	/**
	 * Process-wide singleton that keeps the Context given to the first getInstance call for as
	 * long as the process lives, hence the suppressed static-leak lint warning.
	 */
	@SuppressLint("StaticFieldLeak")
	private static DatabaseHelper mInstance = null;

	private DatabaseHelper(Context context) {
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
		Log.i(DatabaseHelper.class.getName(),"DatabaseHelper constructor called");
		// Opening here, rather than on first query, makes schema creation or migration happen
		// inside getInstance; the key must already be available from the event change manager
		// state at this point.
		getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
		LOGGER.debug("Application database created with encryption");
	}
	
	/**
	 * Synchronized so two threads calling together cannot both see null and build two helpers;
	 * later calls ignore their Context and return the first instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

	/**
	 * Copies every column of the cursor's current row into contentValues under that column's name;
	 * the cursor must already be positioned on a row.
	 */
	public static void cursorRowToContentValues(Cursor cursor,ContentValues contentValues) {
		String[] columnNames = cursor.getColumnNames();
		for(int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
			// Only BLOB columns keep their bytes; integer, float and text columns all go through
			// getString, so numbers are stored as text, e.g. an INTEGER 1700 becomes the string
			// "1700".
			int columnType = cursor.getType(columnIndex);
			switch (columnType) {
			case Cursor.FIELD_TYPE_BLOB:
				contentValues.put(columnNames[columnIndex],cursor.getBlob(columnIndex));
				break;
			default:
				contentValues.put(columnNames[columnIndex],cursor.getString(columnIndex));
			}
		}
	}

	/**
	 * Runs only when the file has no schema yet; createTables writes the final schema directly, so
	 * a fresh install never passes through the onUpgrade steps.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Each block checks only oldVersion, so upgrading from 26 runs the 27, 28 and 29 blocks in
	 * that order, while upgrading from 1 runs every block; newVersion is not consulted. The order
	 * matters: the version-14 step drops tables that the version-13 step leaves behind.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
		Log.i(DatabaseHelper.class.getName(),"onUpgrade called");
		if(oldVersion < 2) {
			executeQueries(db,DAOHelper.CREATE_EVENT_PUSH_NOTIFICATION_INDICES);
			executeQueries(db,DAOHelper.CREATE_VISIT_INDICES);
		}
		// Converts date columns holding server-formatted strings into millisecond integers; see
		// migrateDateRepresentation.
		if(oldVersion < 3) {
			migrateDbFromStringToLongDateRepresentation(db);
		}
		// Same statement as in createTables, so databases created before version 5 end up with the
		// same timeBoundEvents table.
		if(oldVersion < 5) {
			executeQueries(db,"CREATE TABLE IF NOT EXISTS timeBoundEvents (_id TEXT UNIQUE," +
					"startDateTime INTEGER," +
					"expirationDateTime INTEGER," +
					"patientId TEXT," +
					"studyId TEXT," +
					"questionnaireId TEXT);");
		}
		// Rebuilds offlineQueue around an INTEGER PRIMARY KEY _id; the version-7 backfill keys its
		// updates on that _id.
		if(oldVersion < 6) {
			addPrimaryKeyAndIsDeletedColumnToOfflineQueueTable(db);
		}
		// The version-6 upgrade already created entityInstanceId, so the ALTER is skipped here but the backfill
		// of existing rows still runs.
		if(oldVersion < 7) {
			addEventIdColumnToOfflineQueueTable(db);
			setPreferenceToCheckUnsyncedItemsOnDbUpgrade();
		}
		if(oldVersion < 8) {
			addManualRetryCountColumnToOfflineQueueTable(db);
		}
		if(oldVersion < 9) {
			addGeneratedDataVersionColumnToStudyTable(db);
		}
		if(oldVersion < 10) {
			clearFromTwoNet(db);
		}
		if(oldVersion < 11) {
			addShowTaskNameInQuestionnaireHeaderToEventTable(db);
		}
		if(oldVersion < 12) {
			addSkipMobileTaskDetailsScreenToEventTable(db);
		}
		// Both steps rebuild their tables and leave the old copies as events_old and
		// questionnaireDefinitions_old, which the version-14 step drops.
		if(oldVersion < 13) {
			addClinRoColumns(db);
			addLocalIsoCodeToQuestionnaireDefinition(db);
		}
		if(oldVersion < 14) {
			dropOldTables(db);
		}
		if(oldVersion < 15) {
			addTimedTaskProperties(db);
		}
		if(oldVersion < 16) {
			addNotificationNotRequired(db);
		}
		if(oldVersion < 17) {
			addDisplayConfirmationNotRequired(db);
		}
		if(oldVersion < 18) {
			addIsPrototype(db);
		}
		if(oldVersion < 19) {
			addHideResponseHistory(db);
		}
		if(oldVersion < 20) {
			addMobileAppConfigTable(db);
		}
		if(oldVersion < 21) {
			addTimeZones(db);
		}
		if(oldVersion < 22) {
			addIsAdHoc(db);
		}
		if(oldVersion < 23) {
			addHideStudyProgressTotalDays(db);
		}
		if(oldVersion < 24) {
			addIsSiteBased(db);
		}
		if(oldVersion < 25) {
			addStudyHasEndDateToStudyTable(db);
		}
		if(oldVersion < 26) {
			addHideAnswerInSummary(db);
		}
		if(oldVersion < 27) {
			addPersonatedPatientIdColumnToOfflineQueueTable(db);
		}
		if(oldVersion < 28) {
			executeQueries(db,"CREATE TABLE IF NOT EXISTS referencedQuestionnaireInstances (_id INTEGER PRIMARY KEY," +
					"patientId TEXT," +
					"studyId TEXT," +
					"questionnaireId TEXT," +
					"eventId TEXT," +
					"referencedQuestionnaireInstanceId TEXT);");
		}
		if (oldVersion<29) {
			addIsStudyArchivedToStudyTable(db);
		}
	}

	/**
	 * Adds the column only when it is absent, so the step does nothing on a table that already has
	 * it; createTables defines it for fresh installs. The other add-column methods below follow
	 * the same pattern.
	 */
	private void addShowTaskNameInQuestionnaireHeaderToEventTable(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER BOOLEAN DEFAULT 0");
		}
	}

	private void addSkipMobileTaskDetailsScreenToEventTable(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","SKIP_MOBILE_TASK_DETAILS_SCREEN")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN SKIP_MOBILE_TASK_DETAILS_SCREEN BOOLEAN DEFAULT 0");
		}
	}

	/**
	 * Runs the statements in argument order on the given database; if one throws, the ones after
	 * it are not run.
	 */
	private void executeQueries(SQLiteDatabase db,String... queries) {
		for (String query : queries) {
			db.execSQL(query);
		}
	}

	/**
	 * Defines the current schema in full. Any column added by an onUpgrade step must also appear
	 * here, because fresh installs skip onUpgrade. Every statement uses IF NOT EXISTS, so it
	 * leaves existing tables unchanged.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user (_id TEXT," +
				"firstName TEXT," +
				"lastName TEXT," +
				"email TEXT," +
				"currentSiteId TEXT," +
				"language TEXT," +
				"phone TEXT," +
				"currentStudyId TEXT," +
				"currentStudyPatientId TEXT," +
				"studies TEXT," +
				"isTest TEXT," +
				"currentStudyUri TEXT," +
				"uri TEXT," +
				"currentStudyDataUri TEXT," +
				"currentRecordValuesUrl TEXT," +
				"timeZone TEXT," +
				"isSmsPhoneNumberConfirmed TEXT," +
				"registered BOOLEAN);");

		// eventId is the row key, while _id is unique with ON CONFLICT REPLACE: inserting an event
		// whose _id already exists deletes the old row and inserts the new one, which gets a fresh
		// eventId when none is supplied.
		db.execSQL("CREATE TABLE IF NOT EXISTS events (eventId INTEGER PRIMARY KEY," +
				"_id TEXT," +
				"eventType TEXT," +
				"isConfirmed BOOLEAN," +
				"startDateTime INTEGER," +
				"expirationDateTime INTEGER," +
				"showBeforeStartTime BOOLEAN," +
				"allowEdits BOOLEAN," +
				"name TEXT," +
				"description TEXT," +
				"allowEarlyCompletion BOOLEAN," +
				"allowLateCompletion BOOLEAN," +
				"iconUri TEXT," +
				"moduleUri TEXT," +
				"uri TEXT," +
				"isCompliance BOOLEAN," +
				"isComplete BOOLEAN," +
				"editedDate INTEGER," +
				"completedDate INTEGER," +
				"patientId TEXT," +
				"studyId TEXT," +
				"studyEventId TEXT," +
				"questionnaireId TEXT," +
				"studyContentId TEXT," +
				"questionnaireInstanceId TEXT," +
				"visitNumber TEXT," +
				"visitDay TEXT," +
				"eventDay TEXT," +
				"relativeEventDay TEXT," +
				"submittedQuestionnaireId TEXT," +
				"isSync BOOLEAN," +
				"SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER BOOLEAN," +
				"SKIP_MOBILE_TASK_DETAILS_SCREEN BOOLEAN," +
				"clinicianCompleted BOOLEAN," +
				"usePatientLanguage BOOLEAN," +
				"timedTaskProperties BLOB," +
				"parentTimedTaskId TEXT," +
				"isDeleted BOOLEAN DEFAULT 0, " +
				"referencedQuestionnaireInstanceId TEXT," +
				"generatedDateTimeZoneId TEXT," +
				"generatedDateTimeZoneOffset INTEGER," +
				"startDateTimeZoneId TEXT," +
				"startDateTimeZoneOffset INTEGER," +
				"isSiteBased BOOLEAN," +
				"UNIQUE(_id) ON CONFLICT REPLACE);");
		// Indices are created after the table, since CREATE INDEX needs the table to exist.
		executeQueries(db,DAOHelper.CREATE_EVENT_INDICES);

		db.execSQL("CREATE TABLE IF NOT EXISTS study (_id TEXT," +
				"patientId TEXT," +
				"studyId TEXT," +
				"siteId TEXT," +
				"baselineDate INTEGER," +
				"studyName TEXT," +
				"baseLineDescription TEXT," +
				"baseLineDay INTEGER," +
				"country TEXT," +
				"language TEXT," +
				"studyPatientId TEXT," +
				"state TEXT," +
				"isUpToDateWithStudyVersion BOOLEAN," +
				"studyVersionNumber INTEGER," +
				"uri TEXT," +
				"eventsUri TEXT," +
				"studyVersion TEXT," +
				"smsEnabledState TEXT," +
				"studyProtocolId TEXT," +
				"activationDate INTEGER," +
				"localeIsoCode TEXT," +
				"generatedDataVersion INTEGER," +
				"studyHasEndDate BOOLEAN," +
				"isStudyArchived BOOLEAN);");

		db.execSQL("CREATE TABLE IF NOT EXISTS visits (patientVisitId INTEGER PRIMARY KEY," +
				"_id TEXT," +
				"name TEXT," +
				"tolerance TEXT," +
				"patientId TEXT," +
				"studyId TEXT," +
				"studyVisitNumber TEXT," +
				"targetDate INTEGER," +
				"localStartDate INTEGER," +
				"localEndDate INTEGER," +
				"startDate INTEGER," +
				"endDate INTEGER," +
				"notes TEXT," +
				"location TEXT," +
				"day INTEGER," +
				"lowRange INTEGER," +
				"highRange INTEGER," +
				"scheduledDay INTEGER," +
				"isAllDayEvent BOOLEAN," +
				"subject TEXT," +
				"description TEXT," +
				"nativeCalendarId TEXT," +
				"calendarEventId INTEGER," +
				"status TEXT," +
				"startOffset INTEGER," +
				"acknowledgedDate INTEGER," +
				"isConfirmed BOOLEAN," +
				"isNotificationNotRequired BOOLEAN," +
				"isDisplayConfirmationNotRequired BOOLEAN," +
				"isAdHoc BOOLEAN);");

		db.execSQL("CREATE TABLE IF NOT EXISTS enabledTools (currentStudyId TEXT," +
				"code TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS contentLibrary (_id TEXT," +
				"studyId TEXT," +
				"siteId TEXT," +
				"section TEXT," +
				"sectionName TEXT," +
				"name TEXT," +
				"description TEXT," +
				"emailSubject TEXT," +
				"contentHtml TEXT," +
				"contentText TEXT," +
				"contentURL TEXT," +
				"internalName TEXT," +
				"fileName TEXT," +
				"fileUri TEXT," +
				"iconUri TEXT," +
				"mediaType TEXT," +
				"uri TEXT," +
				"modifiedBy TEXT," +
				"createdBy TEXT," +
				"createdDate INTEGER," +
				"modifiedDate INTEGER," +
				"entityId TEXT," +
				"isArchived BOOLEAN," +
				"localPath TEXT," +
				"contentType TEXT," +
				"videoLength TEXT," +
				"patientId TEXT," +
				"isRead BOOLEAN);");

		db.execSQL("CREATE TABLE IF NOT EXISTS visitNotifications (timeScale TEXT," +
				"time TEXT," +
				"_id TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS siteDetails (_id TEXT," +
				"sponsorId TEXT," +
				"facilityName TEXT," +
				"department TEXT," +
				"country TEXT," +
				"address1 TEXT," +
				"address2 TEXT," +
				"city TEXT," +
				"state TEXT," +
				"zipCode TEXT," +
				"phone TEXT," +
				"timeZone TEXT," +
				"sitePrincipalId TEXT," +
				"externalSiteId TEXT," +
				"studyId TEXT," +
				"email TEXT," +
				"hours TEXT," +
				"siteLink TEXT," +
				"additionalInfo TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS siteAdditionalDetails (firstName TEXT," +
				"lastName TEXT," +
				"title TEXT," +
				"phone TEXT," +
				"email TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS eventPushNotifications (patientEventId INTEGER PRIMARY KEY," +
				"_id TEXT," +
				"notificationType TEXT," +
				"isAfterEvent BOOLEAN," +
				"timeScale TEXT," +
				"time INTEGER," +
				"sendEvenIfCompleted BOOLEAN," +
				"dateTime INTEGER," +
				"status BOOLEAN," +
				"templateContentId TEXT," +
				"localPushNotificationMessage TEXT," +
				"isPrototype BOOLEAN);");
		executeQueries(db,DAOHelper.CREATE_EVENT_PUSH_NOTIFICATION_INDICES);

		db.execSQL("CREATE TABLE IF NOT EXISTS studyStatus (_id TEXT," +
				"showStudyProgress BOOLEAN," +
				"showTaskCompletion BOOLEAN," +
				"showMedicalAdherence BOOLEAN," +
				"hideStudyProgressTotalDays BOOLEAN);");

		// Unique on the pair (_id, localIsoCode) with REPLACE, so a definition is stored once per
		// localIsoCode value and a re-insert of the same pair overwrites it.
		db.execSQL("CREATE TABLE IF NOT EXISTS questionnaireDefinitions (_id TEXT," +
				"isCompliance BOOLEAN," +
				"isDiary BOOLEAN," +
				"isEpisodic BOOLEAN," +
				"submittedQuestionnaireId BOOLEAN," +
				"document BLOB," +
				"localIsoCode TEXT," +
				"hideResponseHistory BOOLEAN DEFAULT 0, " +
				"hideAnswersInSummary BOOLEAN DEFAULT 0, " +
				"UNIQUE(_id,localIsoCode) ON CONFLICT REPLACE);");
		executeQueries(db,DAOHelper.CREATE_QUESTIONNAIRE_DEFINITION_INDICES);

		// _id is UNIQUE with no conflict clause, so inserting a duplicate _id fails rather than
		// replacing; questionnaireId must be non-null.
		db.execSQL("CREATE TABLE IF NOT EXISTS questionnaireInstances (_id TEXT UNIQUE," +
				"questionnaireId TEXT NOT NULL," +
				"eventId TEXT," +
				"isSubmitted BOOLEAN," +
				"isUploaded BOOLEAN," +
				"isEpisodic BOOLEAN," +
				"document BLOB);");
		executeQueries(db,DAOHelper.CREATE_QUESTIONNAIRE_INSTANCE_INDICES);

		// _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it;
		// manualRetryCount defaults to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS offlineQueue (_id INTEGER PRIMARY KEY," +
				"method INTEGER," +
				"url TEXT," +
				"listeners TEXT," +
				"typeInfo TEXT," +
				"sourceObject BLOB," +
				"sourceType TEXT," +
				"retryCount INTEGER," +
				"body BLOB," +
				"isDeleted BOOLEAN DEFAULT FALSE, " +
				"entityInstanceId TEXT," +
				"manualRetryCount INTEGER DEFAULT 0, " +
				"personatedPatientId TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS transactions (url TEXT," +
				"typeInfo TEXT," +
				"document BLOB);");
		executeQueries(db,DAOHelper.CREATE_TRANSACTION_INDICES);

		db.execSQL("CREATE TABLE IF NOT EXISTS privatediary (_id INTEGER PRIMARY KEY," +
				"patientId TEXT," +
				"completedDate INTEGER," +
				"editedDate INTEGER," +
				"title TEXT," +
				"questionnaireId TEXT," +
				"isFreeTextPrivateDiary BOOLEAN," +
				"questionnaireInstanceId TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS timeBoundEvents (_id TEXT UNIQUE," +
				"startDateTime INTEGER," +
				"expirationDateTime INTEGER," +
				"patientId TEXT," +
				"studyId TEXT," +
				"questionnaireId TEXT);");
		// Shared with the version-20 upgrade step, so both paths create the same
		// studyMobileAppConfig table.
		addMobileAppConfigTable(db);

		executeQueries(db,"CREATE TABLE IF NOT EXISTS referencedQuestionnaireInstances (_id INTEGER PRIMARY KEY," +
				"patientId TEXT," +
				"studyId TEXT," +
				"questionnaireId TEXT," +
				"eventId TEXT," +
				"referencedQuestionnaireInstanceId TEXT);");
	}

	/**
	 * This and the wrappers below obtain the writable database with the current encryption key,
	 * forward the call with its arguments unchanged and return its result.
	 */
	public void execSQL(String sql) throws SQLException {
		getWritableSecureDatabase().execSQL(sql);
	}

	public long insertOrThrow(String table,String nullColumnHack,ContentValues values) throws SQLException {
		return getWritableSecureDatabase().insertOrThrow(table,nullColumnHack,values);
	}

	/**
	 * Goes through the writable database, so reads also use the keyed open.
	 */
	public Cursor query(String table,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy,String limit) {
		return getWritableSecureDatabase().query(table,columns,selection,selectionArgs,groupBy,having,orderBy,limit);
	}

	public Cursor rawQuery(String sql,String[] selectionArgs) {
		return getWritableSecureDatabase().rawQuery(sql,selectionArgs);
	}

	public int update(String table,ContentValues values,String whereClause,String[] whereArgs) {
		return getWritableSecureDatabase().update(table,values,whereClause,whereArgs);
	}

	/**
	 * beginTransaction, setTransactionSuccessful and endTransaction keep SQLite's usual contract:
	 * call them in that order, with endTransaction in a finally block. Changes since begin are
	 * committed at end only if setTransactionSuccessful was called.
	 */
	public void beginTransaction() {
		getWritableSecureDatabase().beginTransaction();
	}

	public int delete(String table,String whereClause,String[] whereArgs) {
		return getWritableSecureDatabase().delete(table,whereClause,whereArgs);
	}

	public long insert(String table,String nullColumnHack,ContentValues values) {
		return getWritableSecureDatabase().insert(table,nullColumnHack,values);
	}

	public void setTransactionSuccessful() {
		getWritableSecureDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableSecureDatabase().endTransaction();
	}

	/**
	 * Reads the key on every call rather than caching it, so each wrapper uses whatever key the
	 * event change manager state holds at call time.
	 */
	private SQLiteDatabase getWritableSecureDatabase() {
		return getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
	}

	/**
	 * Calls migrateDateRepresentation once per table with that table's columns to convert, so, for
	 * example, editedDate and completedDate in events are converted in one pass over that table.
	 */
	private void migrateDbFromStringToLongDateRepresentation(SQLiteDatabase sqLiteDatabase) {
		migrateDateRepresentation(sqLiteDatabase,"events",
				"editedDate",
				"completedDate");

		migrateDateRepresentation(sqLiteDatabase,"study","activationDate");

		migrateDateRepresentation(sqLiteDatabase,"visits","acknowledgedDate");

		migrateDateRepresentation(sqLiteDatabase,"contentLibrary","createdDate",
				"modifiedDate");

		migrateDateRepresentation(sqLiteDatabase,"eventPushNotifications","dateTime");

		migrateDateRepresentation(sqLiteDatabase,"privatediary","completedDate",
				"editedDate");
	}

	/**
	 * Reads every row that has at least one listed column set, parses each non-empty value with
	 * DateUtils into epoch milliseconds, and writes the results back by _id. Rows are collected
	 * into a list first and updated only after the cursor has been processed, so the table is not
	 * changed while it is being read.
	 */
	private void migrateDateRepresentation(SQLiteDatabase sqLiteDatabase,String tableName,String... columnsThatNeedMigration) {
		// At least one column is required, because the where clause below starts from the first
		// one.
		if (columnsThatNeedMigration.length==0) {
			throw new IllegalArgumentException("You need to pass columns that require migration! This code only supports migration from yyyy-MM-dd,HH:mm:ss.SSSZ formatted date/time representation to GMT milliseconds");
		}
		LOGGER.debug("Migrating "+tableName+" table, columns "+ Arrays.toString(columnsThatNeedMigration));
		// Example: for events with editedDate and completedDate this builds "editedDate IS NOT
		// NULL OR completedDate IS NOT NULL", so rows where both are null are never read.
		StringBuilder whereClause = new StringBuilder(columnsThatNeedMigration[0] + " IS NOT NULL");
		for (int i = 1;i<columnsThatNeedMigration.length;i++) {
			whereClause.append(" OR ").append(columnsThatNeedMigration[i]).append(" IS NOT NULL");
		}

		// The projection is _id followed by the columns to migrate, e.g. [_id, editedDate,
		// completedDate]; _id is needed to address the update.
		String[] columns = new String[columnsThatNeedMigration.length+1];
		columns[0] = "_id";
		System.arraycopy(columnsThatNeedMigration,0,columns,1,columnsThatNeedMigration.length);
		Cursor cursor = sqLiteDatabase.query(tableName,columns,whereClause.toString(),null,null,null,null);
		List<ContentValues> contentValuesList = new ArrayList<>();
		CursorUtils.processAllRows(cursor,() -> {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id",cursor.getString(cursor.getColumnIndex("_id")));
			for (String columnThatNeedMigration : columnsThatNeedMigration) {
				LOGGER.debug("Migrating column "+columnThatNeedMigration);
				String dateTimeString = cursor.getString(cursor.getColumnIndex(columnThatNeedMigration));
				LOGGER.debug("Old date representation: "+dateTimeString);
				// Null or empty values leave the column out of the ContentValues, so the update
				// below keeps that column as it was.
				if (!TextUtils.isEmpty(dateTimeString)) {
					long gmtMillis = DateUtils.getDateTimeFromServerFormattedDateTimeString(dateTimeString).getMillis();
					LOGGER.debug("New date representation: "+gmtMillis);
					contentValues.put(columnThatNeedMigration,gmtMillis);
				}
			}
			contentValuesList.add(contentValues);
		});
		// Each update matches rows on the _id text, passed as a bound argument.
		for (ContentValues values : contentValuesList) {
			sqLiteDatabase.update(tableName,values,"_id =? ",new String[]{values.getAsString("_id")});
		}
	}

	/**
	 * Renames the old table, creates the new definition, copies the rows across, then drops the
	 * copy. The INSERT names eight target columns but selects *, so the old table must have
	 * exactly those eight columns in that order. Each copied row gets a new _id, and the remaining
	 * columns take their defaults or null.
	 */
	private void addPrimaryKeyAndIsDeletedColumnToOfflineQueueTable(SQLiteDatabase db) {
		// This definition matches createTables, so entityInstanceId, manualRetryCount and
		// personatedPatientId already exist afterwards and the later guarded ALTERs on
		// offlineQueue skip.
		executeQueries(db,
				"ALTER TABLE offlineQueue RENAME TO old_offlineQueue",
				"CREATE TABLE IF NOT EXISTS offlineQueue (_id INTEGER PRIMARY KEY," +
							 "method INTEGER," +
							 "url TEXT," +
							 "listeners TEXT," +
							 "typeInfo TEXT," +
							 "sourceObject BLOB," +
							 "sourceType TEXT," +
							 "retryCount INTEGER," +
							 "body BLOB," +
							 "isDeleted BOOLEAN DEFAULT FALSE, " +
							 "entityInstanceId TEXT," +
							 "manualRetryCount INTEGER DEFAULT 0, " +
							 "personatedPatientId TEXT);",
				"INSERT INTO offlineQueue (method,url,listeners,typeInfo,sourceObject,sourceType,retryCount,body)  " +
						"SELECT * FROM old_offlineQueue",
				"DROP TABLE old_offlineQueue");
	}

	private void addEventIdColumnToOfflineQueueTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"offlineQueue","entityInstanceId")) {
			executeQueries(db,"ALTER TABLE offlineQueue ADD COLUMN entityInstanceId TEXT");
		}
		// The backfill runs even when the column already existed, so rows copied by the version-6
		// rebuild get their values too.
		setEntityInstanceIdForExistingRecordInOfflineQueue(db);
	}

	private void addManualRetryCountColumnToOfflineQueueTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"offlineQueue","manualRetryCount")) {
			executeQueries(db,"ALTER TABLE offlineQueue ADD COLUMN manualRetryCount INTEGER DEFAULT 0");
		}
	}

	private void addPersonatedPatientIdColumnToOfflineQueueTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"offlineQueue","personatedPatientId")) {
			executeQueries(db,"ALTER TABLE offlineQueue ADD COLUMN personatedPatientId TEXT");
		}
	}

	private void addGeneratedDataVersionColumnToStudyTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"study","generatedDataVersion")) {
			executeQueries(db,"ALTER TABLE study ADD COLUMN generatedDataVersion INTEGER DEFAULT 0");
		}
	}

	/**
	 * Existing study rows read 1 for the new column, while the definition in createTables gives it
	 * no default.
	 */
	private void addStudyHasEndDateToStudyTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"study","studyHasEndDate")) {
			executeQueries(db,"ALTER TABLE study ADD COLUMN studyHasEndDate BOOLEAN DEFAULT 1");
		}
	}

	private void addIsStudyArchivedToStudyTable(SQLiteDatabase db) {
		if(!BaseDAO.columnExistsInTable(db,"study","isStudyArchived")) {
			executeQueries(db,"ALTER TABLE study ADD COLUMN isStudyArchived BOOLEAN DEFAULT 0");
		}
	}

	/**
	 * Runs DAOHelper's clearing statements, then drops twonetReadings if it is present.
	 */
	private void clearFromTwoNet(SQLiteDatabase db) {
		executeQueries(db,DAOHelper.CLEAR_STUDY_TABLE_FROM_TWO_NET);
		db.execSQL("DROP TABLE IF EXISTS twonetReadings");
	}

	/**
	 * Persists a flag during the version-7 upgrade; this class only sets it, and reading or
	 * clearing it happens elsewhere.
	 */
	private void setPreferenceToCheckUnsyncedItemsOnDbUpgrade() {
		PreferenceUtils.setPreferenceToCheckUnsyncedItemsOnDbUpgrade(true);
	}

	/**
	 * Derives an entityInstanceId for each queued request through OfflineRequestQueue and stores
	 * it on that row; rows for which the helper returns null are left unchanged.
	 */
	private void setEntityInstanceIdForExistingRecordInOfflineQueue(SQLiteDatabase db) {
		// Maps the integer row _id to the derived id. Collecting first means the updates run only
		// after the cursor has been processed.
		SparseArray<String> entityInstanceIdsByRowId = new SparseArray<>();
		// All columns are selected because the derivation reads values from the cursor row itself.
		Cursor cursor = db.query("offlineQueue",null,null,null,null,null,null);
		CursorUtils.processAllRows(cursor,() -> {
			String entityInstanceId = OfflineRequestQueue.getEntityInstanceIdFromCursorRow(db,cursor);
			if (entityInstanceId!=null) {
				entityInstanceIdsByRowId.put(cursor.getInt(cursor.getColumnIndex("_id")),entityInstanceId);
			}
		});
		// keyAt walks the stored row ids in ascending key order, and get returns the id stored for
		// that key.
		for (int i = 0;i<entityInstanceIdsByRowId.size();i++) {
			int key = entityInstanceIdsByRowId.keyAt(i);
			// values are bound, not formatted into the statement
			db.execSQL("update offlineQueue set entityInstanceId = ? where _id = ?",new Object[]{entityInstanceIdsByRowId.get(key),key});
		}
	}

	/**
	 * Adds the two clinician columns if they are missing, then rebuilds events with the full
	 * current definition and copies 35 columns across from the old table.
	 */
	private void addClinRoColumns(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","clinicianCompleted")) {
			// Both columns must exist on the old table before the rename, because the INSERT ...
			// SELECT below names them in events_old.
			executeQueries(db,"ALTER TABLE events ADD COLUMN clinicianCompleted BOOLEAN DEFAULT 0");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","usePatientLanguage")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN usePatientLanguage BOOLEAN DEFAULT 0");
		}
		// events_old stays in place after this step and is dropped by the version-14 step.
		executeQueries(db,"ALTER TABLE events RENAME TO events_old");
		// Same definition as createTables, so the later guarded steps 15, 21 and 24 find their
		// columns already present and skip their ALTERs.
		executeQueries(db,"CREATE TABLE IF NOT EXISTS events (eventId INTEGER PRIMARY KEY,_id TEXT,eventType TEXT,isConfirmed BOOLEAN,startDateTime INTEGER,expirationDateTime INTEGER,showBeforeStartTime BOOLEAN,allowEdits BOOLEAN,name TEXT,description TEXT,allowEarlyCompletion BOOLEAN,allowLateCompletion BOOLEAN,iconUri TEXT,moduleUri TEXT,uri TEXT,isCompliance BOOLEAN,isComplete BOOLEAN,editedDate INTEGER,completedDate INTEGER,patientId TEXT,studyId TEXT,studyEventId TEXT,questionnaireId TEXT,studyContentId TEXT,questionnaireInstanceId TEXT,visitNumber TEXT,visitDay TEXT,eventDay TEXT,relativeEventDay TEXT,submittedQuestionnaireId TEXT,isSync BOOLEAN,SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER BOOLEAN,SKIP_MOBILE_TASK_DETAILS_SCREEN BOOLEAN,clinicianCompleted BOOLEAN,usePatientLanguage BOOLEAN,timedTaskProperties BLOB,parentTimedTaskId TEXT,isDeleted BOOLEAN DEFAULT 0, referencedQuestionnaireInstanceId TEXT,generatedDateTimeZoneId TEXT,generatedDateTimeZoneOffset INTEGER,startDateTimeZoneId TEXT,startDateTimeZoneOffset INTEGER,isSiteBased BOOLEAN,UNIQUE(_id) ON CONFLICT REPLACE);");
		// eventId is copied, so row keys are kept; columns not listed get their defaults, so
		// isDeleted becomes 0 and the others null.
		executeQueries(db,"INSERT INTO events (eventId,_id,eventType,isConfirmed,startDateTime,expirationDateTime,showBeforeStartTime,allowEdits,name,description,allowEarlyCompletion,allowLateCompletion,iconUri,moduleUri,uri,isCompliance,isComplete,editedDate,completedDate,patientId,studyId,studyEventId,questionnaireId,studyContentId,questionnaireInstanceId,visitNumber,visitDay,eventDay,relativeEventDay,submittedQuestionnaireId,isSync,SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER,SKIP_MOBILE_TASK_DETAILS_SCREEN,clinicianCompleted,usePatientLanguage) " +
						"SELECT eventId,_id,eventType,isConfirmed,startDateTime,expirationDateTime,showBeforeStartTime,allowEdits,name,description,allowEarlyCompletion,allowLateCompletion,iconUri,moduleUri,uri,isCompliance,isComplete,editedDate,completedDate,patientId,studyId,studyEventId,questionnaireId,studyContentId,questionnaireInstanceId,visitNumber,visitDay,eventDay,relativeEventDay,submittedQuestionnaireId,isSync,SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER,SKIP_MOBILE_TASK_DETAILS_SCREEN,clinicianCompleted,usePatientLanguage " +
							"FROM events_old");
	}

	/**
	 * Rebuilds questionnaireDefinitions so it gains the (_id, localIsoCode) REPLACE constraint,
	 * keeping the old copy as questionnaireDefinitions_old.
	 */
	private void addLocalIsoCodeToQuestionnaireDefinition(SQLiteDatabase db) {
		// localIsoCode must exist on the old table before the rename so the copy below can select
		// it; existing rows get the column default.
		if (!BaseDAO.columnExistsInTable(db,"questionnaireDefinitions","localIsoCode")) {
			executeQueries(db,"ALTER TABLE questionnaireDefinitions ADD COLUMN localIsoCode TEXT DEFAULT ''");
		}
		// Rows are inserted into a table with REPLACE on (_id, localIsoCode), so if two old rows
		// share that pair only one of them remains.
		executeQueries(db,"ALTER TABLE questionnaireDefinitions RENAME TO questionnaireDefinitions_old");
		executeQueries(db,"CREATE TABLE IF NOT EXISTS questionnaireDefinitions (_id TEXT,isCompliance BOOLEAN,isDiary BOOLEAN,isEpisodic BOOLEAN,submittedQuestionnaireId BOOLEAN,document BLOB,localIsoCode TEXT,hideResponseHistory BOOLEAN DEFAULT 0, hideAnswersInSummary BOOLEAN DEFAULT 0, UNIQUE(_id,localIsoCode) ON CONFLICT REPLACE);");
		// hideResponseHistory and hideAnswersInSummary are not copied, so every copied row takes
		// their default of 0.
		executeQueries(db,"INSERT INTO questionnaireDefinitions (_id,isCompliance,isDiary,isEpisodic,submittedQuestionnaireId,document,localIsoCode) " +
						"SELECT _id,isCompliance,isDiary,isEpisodic,submittedQuestionnaireId,document,localIsoCode " +
							"FROM questionnaireDefinitions_old");
	}

	/**
	 * Drops the copies left by the version-13 rebuilds; IF EXISTS means it does nothing when they
	 * are already gone.
	 */
	private void dropOldTables(SQLiteDatabase db) {
		executeQueries(db,"DROP TABLE IF EXISTS events_old");
		executeQueries(db,"DROP TABLE IF EXISTS questionnaireDefinitions_old");
	}

	/**
	 * One guarded ALTER per column, so a table that already has some of them gets only the missing
	 * ones; isDeleted defaults to 0 for existing rows.
	 */
	private void addTimedTaskProperties(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","timedTaskProperties")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN timedTaskProperties BLOB");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","parentTimedTaskId")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN parentTimedTaskId TEXT");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","isDeleted")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN isDeleted BOOLEAN DEFAULT 0");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","referencedQuestionnaireInstanceId")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN referencedQuestionnaireInstanceId TEXT");
		}
	}

	/**
	 * No default is given, so visits rows that exist at upgrade time hold null in the new column;
	 * isDisplayConfirmationNotRequired and isAdHoc below behave the same.
	 */
	private void addNotificationNotRequired(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"visits","isNotificationNotRequired")) {
			executeQueries(db,"ALTER TABLE visits ADD COLUMN isNotificationNotRequired BOOLEAN");
		}
	}

	private void addDisplayConfirmationNotRequired(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"visits","isDisplayConfirmationNotRequired")) {
			executeQueries(db,"ALTER TABLE visits ADD COLUMN isDisplayConfirmationNotRequired BOOLEAN");
		}
	}

	private void addIsAdHoc(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"visits","isAdHoc")) {
			executeQueries(db,"ALTER TABLE visits ADD COLUMN isAdHoc BOOLEAN");
		}
	}

	/**
	 * Without a default, existing eventPushNotifications rows read null for isPrototype.
	 */
	private void addIsPrototype(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"eventPushNotifications","isPrototype")) {
			executeQueries(db,"ALTER TABLE eventPushNotifications ADD COLUMN isPrototype BOOLEAN");
		}
	}

	/**
	 * Existing rows read 0, matching the default in createTables.
	 */
	private void addHideResponseHistory(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"questionnaireDefinitions","hideResponseHistory")) {
			executeQueries(db,"ALTER TABLE questionnaireDefinitions ADD COLUMN hideResponseHistory BOOLEAN DEFAULT 0");
		}
	}
	private void addHideAnswerInSummary(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"questionnaireDefinitions","hideAnswersInSummary")) {
			executeQueries(db,"ALTER TABLE questionnaireDefinitions ADD COLUMN hideAnswersInSummary BOOLEAN DEFAULT 0");
		}
	}

	/**
	 * Existing studyStatus rows read null, since no default is given.
	 */
	private void addHideStudyProgressTotalDays(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"studyStatus","hideStudyProgressTotalDays")) {
			executeQueries(db,"ALTER TABLE studyStatus ADD COLUMN hideStudyProgressTotalDays BOOLEAN");
		}
	}

	/**
	 * Existing events rows read null for isSiteBased.
	 */
	private void addIsSiteBased(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","isSiteBased")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN isSiteBased BOOLEAN");
		}
	}

	/**
	 * IF NOT EXISTS lets this run from both createTables and the version-20 step without error.
	 */
	private void addMobileAppConfigTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS studyMobileAppConfig (_id TEXT," +
				"isCalendarIntegrationEnabled BOOLEAN);");
	}

	/**
	 * Adds the two zone id and two offset columns separately, each only if absent, so a partly
	 * upgraded events table gets only what it lacks.
	 */
	private void addTimeZones(SQLiteDatabase db) {
		if (!BaseDAO.columnExistsInTable(db,"events","generatedDateTimeZoneId")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN generatedDateTimeZoneId TEXT");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","generatedDateTimeZoneOffset")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN generatedDateTimeZoneOffset INTEGER");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","startDateTimeZoneId")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN startDateTimeZoneId TEXT");
		}
		if (!BaseDAO.columnExistsInTable(db,"events","startDateTimeZoneOffset")) {
			executeQueries(db,"ALTER TABLE events ADD COLUMN startDateTimeZoneOffset INTEGER");
		}
	}
}
