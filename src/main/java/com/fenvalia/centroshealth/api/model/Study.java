/*
 * Holds one study record that moves between JSON, through the Jackson annotations, and a local
 * database row, through ContentValues. The cursor constructors copy the current row into
 * ContentValues and set each field whose column is non-null. If the row has an id, they then ask
 * the study manager for the status and mobile-app configuration. getDbContentValues writes the
 * persisted fields back as a row, and getEnabledToolsValues turns the enabled-tools list into one
 * row per tool code. That list also decides calendar integration and which tools the UI shows.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * ignoreUnknown lets JSON payloads carry extra properties without failing deserialization; only
 * the annotated names below are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class Study extends BaseEntity {


    /**
     * Mapped to "_id" in both JSON and the database row; a non-null value here is what triggers
     * loading statusConfig and mobileAppConfig in the cursor path.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("patientId")
    private String patientId;
    @JsonProperty("studyId")
    private String studyId;
    @JsonProperty("siteId")
    private String siteId;
    /**
     * Persisted as the millis of midnight GMT and read back in UTC, so the calendar date survives
     * a round trip regardless of the device time zone.
     */
    @JsonProperty("baselineDate")
    private LocalDate baselineDate;
    @JsonProperty("studyName")
    private String studyName;
    @JsonProperty("baseLineDescription")
    private String baseLineDescription;
    @JsonProperty("baseLineDay")
    private String baseLineDay;
    @JsonProperty("country")
    private String country;
    @JsonProperty("language")
    private String language;
    @JsonProperty("studyPatientId")
    private String studyPatientId;
    @JsonProperty("state")
    private String state;
    /**
     * Stored in the database as 1 or 0; only the integer 1 reads back as true.
     */
    @JsonProperty("isUpToDateWithStudyVersion")
    private boolean isUpToDateWithStudyVersion;
    @JsonProperty("uri")
    private String uri;
    @JsonProperty("eventsUri")
    private String eventsUri;
    @JsonProperty("localeIsoCode")
    private String localeIsoCode;
    /**
     * Persisted as epoch millis, so the instant round-trips but the time zone becomes the JVM
     * default on reading.
     */
    @JsonProperty("activationDate")
    private DateTime activationDate;
    @JsonProperty("studyProtocolId")
    private String studyProtocolId;
    /**
     * Only its smsEnabledState is persisted; there is no setter, so after construction it changes
     * only through JSON binding or the cursor path.
     */
    @JsonProperty("smsSettings")
    private SmsSettings smsSettings;
    @JsonProperty("protocolId")
    private String protocolId;
    @JsonProperty("externalSiteId")
    private String externalSiteId;
    @JsonProperty("siteFacilityName")
    private String siteFacilityName;
    @JsonProperty("siteAddress1")
    private String siteAddress1;
    @JsonProperty("siteDepartment")
    private String siteDepartment;
    @JsonProperty("sponsorName")
    private String sponsorName;
    /**
     * Neither patient count is written by getDbContentValues, so cursor-built studies have both
     * counts as null; they still take part in equals and hashCode.
     */
    @JsonProperty("activePatientCount")
    private Integer activePatientCount;
    @JsonProperty("pendingPatientCount")
    private Integer pendingPatientCount;
    @JsonProperty("studyVersion")
    private String studyVersion;
    @JsonProperty("generatedDataVersion")
    private int generatedDataVersion;
    @JsonProperty("studyVersionNumber")
    private int studyVersionNumber;
    /**
     * Not a database column, so a study built from a cursor keeps this default of true.
     */
    @JsonProperty("studyHasEndDate")
    private boolean studyHasEndDate = true;
    /**
     * Null for the no-arg and single-cursor constructors; getEnabledToolsValues and
     * getEnabledToolsForUi iterate it directly, so it must be set before they are called.
     */
    @JsonProperty("enabledTools")
    private List<EnabledTools> enabledTools;
    @JsonProperty("mobileAppConfig")
    private MobileAppConfig mobileAppConfig;
    @JsonProperty("isStudyArchived")
    private boolean isStudyArchived;

    /**
     * Not JSON-annotated; filled only by the cursor path when id is non-null, otherwise it stays
     * null.
     */
    private StatusConfig statusConfig;


    /**
     * No-arg constructor used when Jackson builds the object from JSON; enabledTools, statusConfig
     * and smsSettings start as null.
     */
    public Study() {
    }

    /**
     * Leaves enabledTools null; use the two-argument form when tool lists or calendar checks will
     * be needed.
     */
    public Study(Cursor studyCursor) {
        getEventsFromCursor(studyCursor);
    }

    /**
     * The supplied list is stored as given, without the unknown-code filtering that
     * setEnabledTools applies.
     */
    public Study(Cursor studyCursor, List<EnabledTools> enabledTools) {
        this.enabledTools = enabledTools;
        getEventsFromCursor(studyCursor);

    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getExternalSiteId() {
        return externalSiteId;
    }

    public void setExternalSiteId(String externalSiteId) {
        this.externalSiteId = externalSiteId;
    }

    public String getSiteFacilityName() {
        return siteFacilityName;
    }

    public void setSiteFacilityName(String siteFacilityName) {
        this.siteFacilityName = siteFacilityName;
    }

    public String getSiteAddress1() {
        return siteAddress1;
    }

    public void setSiteAddress1(String siteAddress1) {
        this.siteAddress1 = siteAddress1;
    }

    public String getSiteDepartment() {
        return siteDepartment;
    }

    public void setSiteDepartment(String siteDepartment) {
        this.siteDepartment = siteDepartment;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public Integer getActivePatientCount() {
        return activePatientCount;
    }

    public void setActivePatientCount(Integer activePatientCount) {
        this.activePatientCount = activePatientCount;
    }

    public Integer getPendingPatientCount() {
        return pendingPatientCount;
    }

    public void setPendingPatientCount(Integer pendingPatientCount) {
        this.pendingPatientCount = pendingPatientCount;
    }

    public String getLocaleIsoCode() {
        return localeIsoCode;
    }

    public void setLocaleIsoCode(String localeIsoCode) {
        this.localeIsoCode = localeIsoCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public LocalDate getBaselineDate() {
        return baselineDate;
    }

    public void setBaselineDate(LocalDate baselineDate) {
        this.baselineDate = baselineDate;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public String getBaseLineDescription() {
        return baseLineDescription;
    }

    public void setBaseLineDescription(String baseLineDescription) {
        this.baseLineDescription = baseLineDescription;
    }

    public String getBaseLineDay() {
        return baseLineDay;
    }

    public void setBaseLineDay(String baseLineDay) {
        this.baseLineDay = baseLineDay;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getStudyPatientId() {
        return studyPatientId;
    }

    public void setStudyPatientId(String studyPatientId) {
        this.studyPatientId = studyPatientId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isUpToDateWithStudyVersion() {
        return isUpToDateWithStudyVersion;
    }

    public void setUpToDateWithStudyVersion(boolean upToDateWithStudyVersion) {
        isUpToDateWithStudyVersion = upToDateWithStudyVersion;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getEventsUri() {
        return eventsUri;
    }

    public void setEventsUri(String eventsUri) {
        this.eventsUri = eventsUri;
    }

    public String getStudyProtocolId() {
        return studyProtocolId;
    }

    public void setStudyProtocolId(String studyProtocolId) {
        this.studyProtocolId = studyProtocolId;
    }

    public SmsSettings getSmsSettings() {
        return smsSettings;
    }

    public DateTime getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(DateTime activationDate) {
        this.activationDate = activationDate;
    }

    public void setStudyHasEndDate(boolean studyHasEndDate) {
        this.studyHasEndDate = studyHasEndDate;
    }

    public boolean isStudyHasEndDate() {
        return studyHasEndDate;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Study.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Study study = (Study) o;

        // Compares identity, site, locale and archive fields only. studyVersion,
        // studyVersionNumber, generatedDataVersion, studyProtocolId, studyHasEndDate, smsSettings,
        // enabledTools, mobileAppConfig and statusConfig are ignored, so two studies differing
        // only in version are equal. Keep this field set identical to hashCode's.
        if (isUpToDateWithStudyVersion != study.isUpToDateWithStudyVersion) return false;
        if (baseLineDay != null ? !baseLineDay.equals(study.baseLineDay) : study.baseLineDay != null)
            return false;
        if (baseLineDescription != null ? !baseLineDescription.equals(study.baseLineDescription) : study.baseLineDescription != null)
            return false;
        if (baselineDate != null ? !baselineDate.equals(study.baselineDate) : study.baselineDate != null)
            return false;
        if (country != null ? !country.equals(study.country) : study.country != null) return false;
        if (eventsUri != null ? !eventsUri.equals(study.eventsUri) : study.eventsUri != null)
            return false;
        if (id != null ? !id.equals(study.id) : study.id != null) return false;
        if (language != null ? !language.equals(study.language) : study.language != null)
            return false;
        if (patientId != null ? !patientId.equals(study.patientId) : study.patientId != null)
            return false;
        if (siteId != null ? !siteId.equals(study.siteId) : study.siteId != null) return false;
        if (state != null ? !state.equals(study.state) : study.state != null) return false;
        if (studyId != null ? !studyId.equals(study.studyId) : study.studyId != null) return false;
        if (studyName != null ? !studyName.equals(study.studyName) : study.studyName != null)
            return false;
        if (studyPatientId != null ? !studyPatientId.equals(study.studyPatientId) : study.studyPatientId != null)
            return false;
        if (uri != null ? !uri.equals(study.uri) : study.uri != null) return false;
        if (localeIsoCode != null ? !localeIsoCode.equals(study.localeIsoCode) : study.localeIsoCode != null)
            return false;
        // Joda DateTime equality also compares chronology and zone, so the same instant held in
        // two different zones counts as unequal.
        if (activationDate != null ? !activationDate.equals(study.activationDate) : study.activationDate != null)
            return false;
        if (protocolId != null ? !protocolId.equals(study.protocolId) : study.protocolId != null)
            return false;
        if (externalSiteId != null ? !externalSiteId.equals(study.externalSiteId) : study.externalSiteId != null)
            return false;
        if (siteFacilityName != null ? !siteFacilityName.equals(study.siteFacilityName) : study.siteFacilityName != null)
            return false;
        if (siteAddress1 != null ? !siteAddress1.equals(study.siteAddress1) : study.siteAddress1 != null)
            return false;
        if (siteDepartment != null ? !siteDepartment.equals(study.siteDepartment) : study.siteDepartment != null)
            return false;
        if (sponsorName != null ? !sponsorName.equals(study.sponsorName) : study.sponsorName != null)
            return false;
        if (activePatientCount != null ? !activePatientCount.equals(study.activePatientCount) : study.activePatientCount != null)
            return false;
        if (pendingPatientCount != null ? !pendingPatientCount.equals(study.pendingPatientCount) : study.pendingPatientCount != null)
            return false;

        return isStudyArchived == study.isStudyArchived;
    }

    public int getStudyVersionNumber() {
        return studyVersionNumber;
    }

    public void setStudyVersionNumber(int studyVersionNumber) {
        this.studyVersionNumber = studyVersionNumber;
    }

    public int getGeneratedDataVersion() {
        return generatedDataVersion;
    }

    public void setGeneratedDataVersion(int generatedDataVersion) {
        this.generatedDataVersion = generatedDataVersion;
    }

    public void setMobileAppConfig(MobileAppConfig mobileAppConfig) {
        this.mobileAppConfig = mobileAppConfig;
    }

    public MobileAppConfig getMobileAppConfig() {
        return mobileAppConfig;
    }


    /**
     * The clauses short-circuit left to right: the null checks on the list and config come first,
     * the MOBILE_CONFIG tool must be present (matched through EnabledTools.equals), and the
     * Boolean flag is null-checked before unboxing. For example, tools containing MOBILE_CONFIG
     * with a config flag of null gives false, not an exception.
     */
    public boolean isCalendarIntegrationEnabled() {

        return !(
                enabledTools == null

                        || mobileAppConfig == null
                        || !enabledTools.contains(new EnabledTools(EnabledToolsEnum.MOBILE_CONFIG.getCode()))
                        || mobileAppConfig.isCalendarIntegrationEnabled() == null
                        || !mobileAppConfig.isCalendarIntegrationEnabled()
        );

    }


    public boolean isStudyArchived() {
        return isStudyArchived;
    }

    public void setStudyArchived(boolean studyArchived) {
        isStudyArchived = studyArchived;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields equals uses; null references contribute
        // 0 and booleans 1 or 0, e.g. a true isStudyArchived adds 1 as the last step.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (patientId != null ? patientId.hashCode() : 0);
        result = 31 * result + (studyId != null ? studyId.hashCode() : 0);
        result = 31 * result + (siteId != null ? siteId.hashCode() : 0);
        result = 31 * result + (baselineDate != null ? baselineDate.hashCode() : 0);
        result = 31 * result + (studyName != null ? studyName.hashCode() : 0);
        result = 31 * result + (baseLineDescription != null ? baseLineDescription.hashCode() : 0);
        result = 31 * result + (baseLineDay != null ? baseLineDay.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (studyPatientId != null ? studyPatientId.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (isUpToDateWithStudyVersion ? 1 : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (eventsUri != null ? eventsUri.hashCode() : 0);
        result = 31 * result + (localeIsoCode != null ? localeIsoCode.hashCode() : 0);
        result = 31 * result + (activationDate != null ? activationDate.hashCode() : 0);
        result = 31 * result + (protocolId != null ? protocolId.hashCode() : 0);
        result = 31 * result + (externalSiteId != null ? externalSiteId.hashCode() : 0);
        result = 31 * result + (siteFacilityName != null ? siteFacilityName.hashCode() : 0);
        result = 31 * result + (siteAddress1 != null ? siteAddress1.hashCode() : 0);
        result = 31 * result + (siteDepartment != null ? siteDepartment.hashCode() : 0);
        result = 31 * result + (sponsorName != null ? sponsorName.hashCode() : 0);
        result = 31 * result + (activePatientCount != null ? activePatientCount.hashCode() : 0);
        result = 31 * result + (pendingPatientCount != null ? pendingPatientCount.hashCode() : 0);
        result = 31 * result + (isStudyArchived ? 1 : 0);
        return result;
    }

    /**
     * Reads whatever row the cursor is currently on, so the caller must position it first. Fields
     * are filled before the id check, because the two manager lookups are keyed by the id just
     * read. With no _id value, statusConfig and mobileAppConfig stay null and
     * isCalendarIntegrationEnabled returns false.
     */
    private void getEventsFromCursor(Cursor studyCursor) {
        ContentValues cv = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(studyCursor, cv);
        createFromContentValue(cv);
        if (id != null) {
            statusConfig = ApiManager.getInstance().getStudyManager().getStudyStatus(id);
            mobileAppConfig = ApiManager.getInstance().getStudyManager().getMobileAppConfig(id);
        }
    }

    /**
     * Each field is overwritten only when its column value is non-null, so absent or NULL columns
     * keep the Java defaults: 0 for ints, false for flags, true for studyHasEndDate.
     */
    private void createFromContentValue(ContentValues cv) {
        String val = cv.getAsString("_id");
        if (val != null)
            id = val;
        val = cv.getAsString("patientId");
        if (val != null)
            patientId = val;
        val = cv.getAsString("studyId");
        if (val != null)
            studyId = val;
        val = cv.getAsString("siteId");
        if (val != null)
            siteId = val;
        // Interpreting the millis in UTC matches the midnight-GMT value written by
        // getDbContentValues; reading them in a zone such as UTC-5 would land on the previous day.
        Long longVal = cv.getAsLong("baselineDate");
        if (longVal != null)
            baselineDate = new LocalDate(longVal,DateTimeZone.UTC);
        val = cv.getAsString("studyName");
        if (val != null)
            studyName = val;
        val = cv.getAsString("baseLineDescription");
        if (val != null)
            baseLineDescription = val;
        val = cv.getAsString("baseLineDay");
        if (val != null)
            baseLineDay = val;
        val = cv.getAsString("country");
        if (val != null)
            country = val;
        val = cv.getAsString("language");
        if (val != null)
            language = val;
        val = cv.getAsString("studyPatientId");
        if (val != null)
            studyPatientId = val;
        val = cv.getAsString("state");
        if (val != null)
            state = val;
        // Any non-null value other than 1 (0, 2, -1) becomes false.
        Integer intVal = cv.getAsInteger("isUpToDateWithStudyVersion");
        if (intVal != null)
            setUpToDateWithStudyVersion(intVal == 1);
        intVal = cv.getAsInteger("studyVersionNumber");
        if (intVal != null)
            studyVersionNumber = intVal;
        val = cv.getAsString("uri");
        if (val != null)
            uri = val;
        val = cv.getAsString("eventsUri");
        if (val != null)
            eventsUri = val;
        val = cv.getAsString("studyVersion");
        if (val != null)
            studyVersion = val;

        // Always replaced by a fresh SmsSettings, even when the column is missing, so
        // getSmsSettings is non-null after cursor construction.
        smsSettings = new SmsSettings();
        val = cv.getAsString("smsEnabledState");
        if (val != null)
            smsSettings.setSmsEnabledState(val);
        val = cv.getAsString("country");
        if (val != null)
            country = val;

        val = cv.getAsString("studyProtocolId");
        if (val != null) {
            studyProtocolId = val;
        }

        longVal = cv.getAsLong("activationDate");
        if (longVal != null) {
            // DateTime(long) places the stored instant in the JVM default zone; getMillis on write
            // returns the same number, so the value is stable across round trips.
            activationDate = new DateTime(longVal);
        }

        intVal = cv.getAsInteger("generatedDataVersion");
        if (intVal != null) {
            generatedDataVersion = intVal;
        }

        val = cv.getAsString("localeIsoCode");
        if (val != null)
            localeIsoCode = val;

        // Same 1-means-true rule as the up-to-date flag.
        intVal = cv.getAsInteger("isStudyArchived");
        if (intVal != null)
            setStudyArchived(intVal == 1);

    }

    /**
     * Produces one row per tool holding only the "code" column, in list order; an empty list
     * yields an empty result. Nothing linking the rows to this study is added here.
     */
    public List<ContentValues> getEnabledToolsValues() {
        List<ContentValues> toolRows = new ArrayList<>();
        for (EnabledTools enabledTool : enabledTools) {
            ContentValues cv = new ContentValues();
            cv.put("code", enabledTool.getCode());
            toolRows.add(cv);
        }
        return toolRows;
    }

    /**
     * Nullable strings are put even when null, so writing a row clears those columns.
     * baselineDate, smsEnabledState and activationDate are left out when null, so an update keeps
     * their stored values. The site, sponsor, count, end-date and tool fields are never written
     * here.
     */
    @Override
    public ContentValues getDbContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("patientId", patientId);
        contentValues.put("studyId", studyId);
        contentValues.put("siteId", siteId);
        // Converted to midnight GMT millis so the UTC read in createFromContentValue recovers the
        // same LocalDate.
        if (baselineDate != null)
            contentValues.put("baselineDate", DateUtils.getDateTimeMidnightGmtFromLocalDate(baselineDate).getMillis());
        contentValues.put("studyName", studyName);
        contentValues.put("baseLineDescription", baseLineDescription);
        contentValues.put("baseLineDay", baseLineDay);
        contentValues.put("country", country);
        contentValues.put("language", language);
        contentValues.put("studyPatientId", studyPatientId);
        contentValues.put("state", state);
        // Booleans are stored as 1 or 0 to match the intVal == 1 checks on read.
        contentValues.put("isUpToDateWithStudyVersion", isUpToDateWithStudyVersion ? 1 : 0);
        contentValues.put("studyVersionNumber", studyVersionNumber);
        contentValues.put("uri", uri);
        contentValues.put("eventsUri", eventsUri);
        contentValues.put("studyVersion", studyVersion);
        contentValues.put("localeIsoCode", localeIsoCode);
        contentValues.put("studyProtocolId", studyProtocolId);
        contentValues.put("generatedDataVersion", generatedDataVersion);
        contentValues.put("isStudyArchived", isStudyArchived ? 1 : 0);
        // smsSettings is null only for objects built through JSON or the no-arg constructor
        // without SMS settings; the cursor path always creates one.
        if (smsSettings != null)
            contentValues.put("smsEnabledState", smsSettings.getSmsEnabledState());
        if (activationDate != null) {
            contentValues.put("activationDate", activationDate.getMillis());
        }

        return contentValues;
    }

    public List<EnabledTools> getEnabledTools() {
        return enabledTools;
    }

    /**
     * Works on a copy so the stored list is not altered, then drops the SMS, STATUS and
     * MOBILE_CONFIG entries. For example, [SMS, X, STATUS, X] becomes [X, X].
     */
    public List<EnabledTools> getEnabledToolsForUi() {

        List<EnabledTools> enabledToolsForUi = new ArrayList<>();

        enabledToolsForUi.addAll(enabledTools);

        // removeAll with a one-element list drops every matching entry, duplicates included,
        // whereas remove(Object) would drop only the first.
        enabledToolsForUi.removeAll(Collections.singletonList(new EnabledTools(EnabledToolsEnum.SMS.getCode())));
        enabledToolsForUi.removeAll(Collections.singletonList(new EnabledTools(EnabledToolsEnum.STATUS.getCode())));
        enabledToolsForUi.removeAll(Collections.singletonList(new EnabledTools(EnabledToolsEnum.MOBILE_CONFIG.getCode())));

        return enabledToolsForUi;
    }


    /**
     * Filters the caller's list in place and keeps that same list object, so the caller sees the
     * removals and any later changes it makes reach this study. A tool whose code
     * EnabledToolsEnum.getEnumValue maps to null is dropped; e.g. codes [SMS, unknown] leave just
     * [SMS].
     */
    public void setEnabledTools(ArrayList<EnabledTools> enabledTools) {

        // Drop tools whose code is not known to EnabledToolsEnum
        for (final Iterator<EnabledTools> iter = enabledTools.iterator(); iter.hasNext(); ) {
            EnabledTools tool = iter.next();
            EnabledToolsEnum enabledToolsEnum = EnabledToolsEnum.getEnumValue(tool.getCode());
            if (enabledToolsEnum == null) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause during the loop.
                iter.remove();
            }
        }
        this.enabledTools = enabledTools;
    }

    public String getStudyVersion() {
        return studyVersion;
    }

    public void setStudyVersion(String studyVersion) {
        this.studyVersion = studyVersion;
    }

    /**
     * Null unless this study was built from a cursor row with a non-null id.
     */
    public StatusConfig getStatusConfig() {
        return statusConfig;
    }

}
