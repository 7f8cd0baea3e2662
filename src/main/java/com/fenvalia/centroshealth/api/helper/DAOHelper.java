/*
 * Holds SQL scripts as constant string arrays: per-table index creation statements and a
 * four-statement script that rebuilds the study table. Nothing here executes SQL; a caller runs
 * each array's statements one at a time. In the rebuild script the order matters. The copy must
 * follow the CREATE and precede the DROP, or the rows are lost, and the final RENAME gives the new
 * table the old name. Columns not listed in that script do not survive the rebuild. Its new table
 * declares every column without keys or constraints.
 */
package com.fenvalia.centroshealth.api.helper;

public class DAOHelper {

    /**
     * The statements use plain CREATE INDEX without IF NOT EXISTS, so running an array twice on
     * the same database fails on the existing name. SQLite keeps index names in one namespace per
     * schema, so each name here must stay unique across all tables.
     */
    public static final String[] CREATE_EVENT_INDICES = {
            "CREATE INDEX idx_events_id ON events(_id);",
            "CREATE INDEX idx_events_questionnaire_id ON events(questionnaireId);",
            "CREATE INDEX idx_events_instance_id ON events(questionnaireInstanceId);",
            "CREATE INDEX idx_events_compliance ON events(isCompliance);",
            "CREATE INDEX idx_events_start_time ON events(startDateTime);"
    };

    /**
     * Indexes visits on _id, targetDate and startDate. Renaming any of those columns requires
     * changing these statements, or index creation fails.
     */
    public static final String[] CREATE_VISIT_INDICES = {
            "CREATE INDEX idx_visit_id ON visits(_id);",
            "CREATE INDEX idx_visit_targetdate ON visits(targetDate);",
            "CREATE INDEX idx_visit_startdate ON visits(startDate);"
    };

    /**
     * Indexes eventPushNotifications by _id and by dateTime.
     */
    public static final String[] CREATE_EVENT_PUSH_NOTIFICATION_INDICES = {
            "CREATE INDEX idx_event_push_notifications_id ON eventPushNotifications(_id);",
            "CREATE INDEX idx_event_push_notifications_datetime ON eventPushNotifications(dateTime);"
    };

    /**
     * Indexes questionnaireDefinitions by _id and by the isCompliance flag.
     */
    public static final String[] CREATE_QUESTIONNAIRE_DEFINITION_INDICES = {
            "CREATE INDEX idx_questionnaire_definitions_id ON questionnaireDefinitions(_id);",
            "CREATE INDEX idx_questionnaire_definitions_compliance ON questionnaireDefinitions(isCompliance);"
    };

    /**
     * Indexes questionnaireInstances on its own _id and on both links, questionnaireId and
     * eventId.
     */
    public static final String[] CREATE_QUESTIONNAIRE_INSTANCE_INDICES = {
            "CREATE INDEX idx_questionnaire_instance_id ON questionnaireInstances(_id);",
            "CREATE INDEX idx_questionnaire_instance_questionnaire_id ON questionnaireInstances(questionnaireId);",
            "CREATE INDEX idx_questionnaire_instance_event_id ON questionnaireInstances(eventId);"
    };

    /**
     * The only index on transactions is on url, so lookups by any other column scan the whole
     * table.
     */
    public static final String[] CREATE_TRANSACTION_INDICES = {
            "CREATE INDEX idx_transaction_url ON transactions(url);"
    };
    // Rebuilds the study table with only the listed columns, copying the existing rows over
    public static final String[] CLEAR_STUDY_TABLE_FROM_TWO_NET = {
            "CREATE TABLE IF NOT EXISTS " + "study_new" + " ("
                    + "_id TEXT,"
                    + "patientId TEXT,"
                    + "studyId TEXT,"
                    + "siteId TEXT,"
                    + "baselineDate INTEGER,"
                    + "studyName TEXT,"
                    + "baseLineDescription TEXT,"
                    + "baseLineDay INTEGER,"
                    + "country TEXT,"
                    + "language TEXT,"
                    + "studyPatientId TEXT,"
                    + "state TEXT,"
                    + "isUpToDateWithStudyVersion BOOLEAN,"
                    + "studyVersionNumber INTEGER,"
                    + "uri TEXT,"
                    + "eventsUri TEXT,"
                    + "studyVersion TEXT,"
                    + "smsEnabledState TEXT,"
                    + "studyProtocolId TEXT,"
                    + "activationDate INTEGER,"
                    + "localeIsoCode TEXT,"
                    + "generatedDataVersion INTEGER"
                    + ");",
            "INSERT INTO " + "study_new"
                    + "  (_id,"
                    + "patientId,"
                    + "studyId,"
                    + "siteId,"
                    + "baselineDate,"
                    + "studyName,"
                    + "baseLineDescription,"
                    + "baseLineDay,"
                    + "country,"
                    + "language,"
                    + "studyPatientId,"
                    + "state,"
                    + "isUpToDateWithStudyVersion,"
                    + "studyVersionNumber,"
                    + "uri,"
                    + "eventsUri,"
                    + "studyVersion,"
                    + "smsEnabledState,"
                    + "studyProtocolId,"
                    + "activationDate,"
                    + "localeIsoCode,"
                    + "generatedDataVersion"
                    + ") SELECT "
                    + "_id,"
                    + "patientId,"
                    + "studyId,"
                    + "siteId,"
                    + "baselineDate,"
                    + "studyName,"
                    + "baseLineDescription,"
                    + "baseLineDay,"
                    + "country,"
                    + "language,"
                    + "studyPatientId,"
                    + "state,"
                    + "isUpToDateWithStudyVersion,"
                    + "studyVersionNumber,"
                    + "uri,"
                    + "eventsUri,"
                    + "studyVersion,"
                    + "smsEnabledState,"
                    + "studyProtocolId,"
                    + "activationDate,"
                    + "localeIsoCode,"
                    + "generatedDataVersion"
                    + " FROM " + "study",
            "DROP TABLE IF EXISTS " + "study",
            "ALTER TABLE " + "study_new" + " RENAME TO " + "study"
    };

}
