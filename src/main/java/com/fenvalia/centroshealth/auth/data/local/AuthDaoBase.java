/*
 * Local store for the patient record and its token that wraps AuthDatabaseHelper writes, deletes
 * and reads in deferred RxJava sources, so nothing touches the database until subscription. init
 * must be called with the encryption key before any of these sources is subscribed, because each
 * helper call opens the database with that key. Rows are built and read back through
 * AuthDaoHelper.
 */
package com.fenvalia.centroshealth.auth.data.local;

import android.database.Cursor;

import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

import io.reactivex.Completable;
import io.reactivex.Single;

public abstract class AuthDaoBase {

    final AuthDatabaseHelper authDatabaseHelper;

    AuthDaoBase(AuthDatabaseHelper authDatabaseHelper) {
        this.authDatabaseHelper = authDatabaseHelper;
    }

    public void init(String encryptionKey) {
        this.authDatabaseHelper.init(encryptionKey);
    }

    /**
     * Insert-or-replace is keyed on _id, so saving a patient whose id already exists overwrites
     * that row instead of adding a second one.
     */
    public Completable savePatientData(final PatientData patientData) {
        return Completable.fromAction(() ->
                authDatabaseHelper.insertOrReplace(
                        "authPatient",
                        AuthDaoHelper.getDbContentValues(patientData)
                ));
    }

    public Completable saveToken(final Token token) {
        return Completable.fromAction(() ->
                authDatabaseHelper.insertOrReplace(
                        "authToken",
                        AuthDaoHelper.getDbContentValues(token)
                ));
    }

    /**
     * The left join pairs each patient with its token by tokenId, so a patient without a token
     * still comes back, with null token columns.
     */
    public Single<PatientData> queryPatientData() {
        return Single.fromCallable(() -> {
            Cursor cursor = authDatabaseHelper.rawQuery("SELECT * FROM authPatient t1 LEFT JOIN authToken t2 ON t1.tokenId = t2._id");

            PatientData patientData = new PatientData();

            if (cursor != null) {
                try {
                    // Takes the last row the cursor returns; with no rows, the empty PatientData
                    // made above is emitted instead of an error.
                    if (cursor.moveToLast()) {
                        patientData = AuthDaoHelper.createPatientDataFromCursor(cursor);
                    }
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            return patientData;
        });
    }

    /**
     * Selection and arguments are fixed at call time, but the delete runs only on subscription,
     * and an id with no matching row deletes nothing and still completes.
     */
    public Completable deleteToken(final String tokenId) {
        final String selection = "_id = ? ";
        final String[] selectionArgs = { tokenId };
        return Completable.fromAction(() ->
                authDatabaseHelper.delete(
                        "authToken",
                        selection,
                        selectionArgs
                ));
    }

    public Completable deletePatientData(final String patientDataId) {
        final String selection = "_id = ? ";
        final String[] selectionArgs = { patientDataId };
        return Completable.fromAction(() ->
                authDatabaseHelper.delete(
                        "authPatient",
                        selection,
                        selectionArgs
                ));
    }
}
