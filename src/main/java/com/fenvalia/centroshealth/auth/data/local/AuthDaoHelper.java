/*
 * Converts between stored rows and Token or PatientData objects. The getDbContentValues overloads
 * map each field to its column for insertion, and the create methods copy the current cursor row
 * into ContentValues and rebuild the objects from it. The patient mapping reuses the token mapping
 * on the same row, which fits the joined patient-token query, where both tables' columns sit in
 * one row.
 */
package com.fenvalia.centroshealth.auth.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

class AuthDaoHelper {

    /**
     * Snapshots only the row the cursor currently points at, so callers must position the cursor
     * first.
     */
    private static ContentValues getContentValuesFromCursorRow(Cursor cursor) {
        ContentValues cv = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, cv);
        return cv;
    }

    public static ContentValues getDbContentValues(Token token) {
        ContentValues cv = new ContentValues();
        cv.put("_id", token.getId());
        cv.put("scope", token.getScope());
        cv.put("token", token.getToken());
        cv.put("expirationDate", token.getExpirationDate());
        cv.put("patientId", token.getPatientId());
        cv.put("studyIndexId", token.getStudyIndexId());
        cv.put("studyStateId", token.getStudyStateId());
        cv.put("studyCode", token.getStudyCode());
        cv.put("studyStateType", token.getStudyStateType());
        cv.put("studyPatientId", token.getStudyPatientId());
        cv.put("enabledMobileAppTypes", token.getApplicationTypes());
        return cv;
    }

    /**
     * tokenId is left out when the patient has no token, so that column is stored as null, and
     * isLoggedIn is written as 1 or 0.
     */
    public static ContentValues getDbContentValues(PatientData patientData) {
        ContentValues cv = new ContentValues();
        cv.put("_id", patientData.getId());
        if(patientData.getToken() != null) {
            cv.put("tokenId", patientData.getToken().getId());
        }
        cv.put("pin", patientData.getPin());
        cv.put("isLoggedIn", patientData.isLoggedIn() ? 1 : 0);
        cv.put("studyPatientId", patientData.getStudyPatientId());
        return cv;
    }

    /**
     * A setter is called only for a non-null column value, so a missing column or a null value
     * leaves that field as the new Token starts it. Columns absent from the row, such as token
     * columns in a patient row with no joined token, are skipped the same way.
     */
    static Token createTokenFromCursor(Cursor cursor) {
        ContentValues cursorCV = getContentValuesFromCursorRow(cursor);
        Token token = new Token();
        final String id = cursorCV.getAsString("_id");
        if (id != null) {
            token.setId(id);
        }
        final String scope = cursorCV.getAsString("scope");
        if (scope != null) {
            token.setScope(scope);
        }

        final String tokenValue = cursorCV.getAsString("token");
        if (tokenValue != null) {
            token.setToken(tokenValue);
        }

        final String expirationDate = cursorCV.getAsString("expirationDate");
        if (expirationDate != null) {
            token.setExpirationDate(expirationDate);
        }

        final String patientId = cursorCV.getAsString("patientId");
        if (patientId != null) {
            token.setPatientId(patientId);
        }

        final String studyIndexId = cursorCV.getAsString("studyIndexId");
        if (studyIndexId != null) {
            token.setStudyIndexId(studyIndexId);
        }

        final String studyStateId = cursorCV.getAsString("studyStateId");
        if (studyStateId != null) {
            token.setStudyStateId(studyStateId);
        }

        final String studyCode = cursorCV.getAsString("studyCode");
        if (studyCode != null) {
            token.setStudyCode(studyCode);
        }

        final String studyStateType = cursorCV.getAsString("studyStateType");
        if (studyStateType != null) {
            token.setStudyStateType(studyStateType);
        }

        final String studyPatientId = cursorCV.getAsString("studyPatientId");
        if (studyPatientId != null) {
            token.setStudyPatientId(studyPatientId);
        }

        final String applicationTypes = cursorCV.getAsString("enabledMobileAppTypes");
        if (applicationTypes != null) {
            token.setApplicationTypes(applicationTypes);
        }
        return token;
    }

    /**
     * Token and patient fields are both read from the same row. isLoggedIn is true only when the
     * column reads as exactly 1, and the column must be present and non-null here, since the
     * Integer is unboxed for the comparison.
     */
    static PatientData createPatientDataFromCursor(Cursor cursor) {
        ContentValues cursorCV = getContentValuesFromCursorRow(cursor);
        Token token = createTokenFromCursor(cursor);

        final String pin = cursorCV.getAsString("pin");
        final boolean isLoggedIn = cursorCV.getAsInteger("isLoggedIn") == 1;
        final String studyPatientId = cursorCV.getAsString("studyPatientId");
        return new PatientData(token, pin,isLoggedIn, studyPatientId);
    }
}
