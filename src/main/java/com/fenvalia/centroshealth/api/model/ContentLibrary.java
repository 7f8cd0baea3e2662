/*
 * Maps one content item between three forms: Jackson JSON, a SQLite row read through a Cursor, and
 * ContentValues written back. createFromContentValue and getDbContentValues use the same column
 * keys, so a key renamed in one must change in the other. Items built by Jackson go through the
 * no-argument constructor and take patientId from the current user; items read from a row take it
 * from the row instead. Dates are held as Joda DateTime in memory and as epoch millis in the
 * table.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.enums.ContentType;

import org.joda.time.DateTime;

/**
 * One content library item, as served by the content endpoint and stored in the "contentLibrary"
 * table. The file description is nested in JSON but kept in the row's fileName, internalName and
 * fileUri columns. localPath, isRead, contentType and patientId are set by the app only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentLibrary extends BaseEntity {

    /**
     * The server's _id key maps here, and the same name is the row's _id column.
     */
    @JsonProperty("_id")
    private String id;
    private String studyId;
    private String siteId;
    private String section;
    private String sectionName;
    private String name;
    private String description;
    private String emailSubject;
    private String contentHtml;
    private String contentText;
    private String contentURL;
    private String iconUri;
    private String mediaType;
    private String uri;
    private String modifiedBy;
    private String createdBy;
    private DateTime createdDate;
    private DateTime modifiedDate;
    private String entityId;
    /**
     * Pins the JSON name; without it Jackson's bean naming would read the is-prefixed getter as a
     * property named archived.
     */
    @JsonProperty("isArchived")
    private boolean isArchived;
    private String videoLength;
    private ContentFile contentFile;
    private String localPath;
    private boolean isRead;
    private ContentType contentType;
    private String patientId;

    /**
     * Stamps the item with the current user's id, as PrivateDiary does, so the rows the DAO writes
     * for a fetched list match its patientId queries. A user must be set in the event state.
     */
    public ContentLibrary() {
        // Jackson also calls this constructor, so parsed items get the id of whichever user the
        // event state holds when parsing runs.
        this.patientId = CentrosHealth.getEventChangeManager().getState().getUser().getId();
    }

    /**
     * Does not run the no-argument constructor; patientId comes only from the row.
     */
    public ContentLibrary(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Copies the cursor's current row, so the caller must have moved the cursor onto a row
        // first.
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    /**
     * Dates are stored as epoch millis and booleans as 1 or 0, the form the unread query expects.
     */
    private void createFromContentValue(ContentValues values) {
        // Each string column maps to the field of the same name; a missing key gives null.
        id = values.getAsString("_id");
        studyId = values.getAsString("studyId");
        siteId = values.getAsString("siteId");
        section = values.getAsString("section");
        sectionName = values.getAsString("sectionName");
        name = values.getAsString("name");
        description = values.getAsString("description");
        emailSubject = values.getAsString("emailSubject");
        contentHtml = values.getAsString("contentHtml");
        contentText = values.getAsString("contentText");
        contentURL = values.getAsString("contentURL");
        iconUri = values.getAsString("iconUri");
        mediaType = values.getAsString("mediaType");
        uri = values.getAsString("uri");
        modifiedBy = values.getAsString("modifiedBy");
        createdBy = values.getAsString("createdBy");
        // A missing or null column leaves the date null instead of creating a DateTime.
        if (values.getAsLong("createdDate") != null)
            createdDate = new DateTime(values.getAsLong("createdDate"));
        if (values.getAsLong("modifiedDate") != null)
            modifiedDate = new DateTime(values.getAsLong("modifiedDate"));
        entityId = values.getAsString("entityId");
        Integer archived = values.getAsInteger("isArchived");
        // Null, or any value other than 1, reads as false.
        isArchived = archived != null && archived == 1;
        videoLength = values.getAsString("videoLength");
        // Always builds a ContentFile, even when all three file columns are null, so a row-built
        // item never has a null contentFile.
        contentFile = new ContentFile();
        contentFile.setFileName(values.getAsString("fileName"));
        contentFile.setInternalName(values.getAsString("internalName"));
        contentFile.setFileUri(values.getAsString("fileUri"));
        localPath = values.getAsString("localPath");
        Integer read = values.getAsInteger("isRead");
        isRead = read != null && read == 1;
        // Read back through ContentType.getEnumValue from the string that toString wrote, so the
        // two must agree.
        if (values.getAsString("contentType") != null)
            contentType = ContentType.getEnumValue(values.getAsString("contentType"));
        patientId = values.getAsString("patientId");
    }

    @Override
    public ContentValues getDbContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("studyId", studyId);
        values.put("siteId", siteId);
        values.put("section", section);
        values.put("sectionName", sectionName);
        values.put("name", name);
        values.put("description", description);
        values.put("emailSubject", emailSubject);
        values.put("contentHtml", contentHtml);
        values.put("contentText", contentText);
        values.put("contentURL", contentURL);
        values.put("iconUri", iconUri);
        values.put("mediaType", mediaType);
        values.put("uri", uri);
        values.put("modifiedBy", modifiedBy);
        values.put("createdBy", createdBy);
        // A null date leaves the key out rather than putting a null value.
        if (createdDate != null)
            values.put("createdDate", createdDate.getMillis());
        if (modifiedDate != null)
            values.put("modifiedDate", modifiedDate.getMillis());
        values.put("entityId", entityId);
        // Booleans are always written, as 1 or 0, so every row carries both flags.
        values.put("isArchived", isArchived ? 1 : 0);
        values.put("videoLength", videoLength);
        // With no contentFile the three file columns are left out of the values entirely.
        if (contentFile != null) {
            values.put("fileName", contentFile.getFileName());
            values.put("internalName", contentFile.getInternalName());
            values.put("fileUri", contentFile.getFileUri());
        }
        values.put("localPath", localPath);
        values.put("isRead", isRead ? 1 : 0);
        // Unlike the dates, a null type is put as an explicit null value.
        values.put("contentType", contentType != null ? contentType.toString() : null);
        values.put("patientId", patientId);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getUri() {
        return uri;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public ContentFile getContentFile() {
        return contentFile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getPatientId() {
        return patientId;
    }

    /**
     * Overrides the id that the no-argument constructor took from the event state.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
