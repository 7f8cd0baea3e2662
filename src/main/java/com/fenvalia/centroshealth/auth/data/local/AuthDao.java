/*
 * Looks up one stored auth token by study code and study patient id, reading it lazily inside a
 * Single when subscribed and failing with AuthDaoException when no row matches.
 */
package com.fenvalia.centroshealth.auth.data.local;

import android.database.Cursor;

import com.fenvalia.centroshealth.auth.data.local.exception.AuthDaoException;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

import io.reactivex.Single;

import javax.inject.Inject;

public class AuthDao extends AuthDaoBase {
    @Inject
    public AuthDao(AuthDatabaseHelper authDatabaseHelper) {
        super(authDatabaseHelper);
    }

    /**
     * The query runs only on subscription, and if several rows match, only the first one the
     * cursor returns is mapped. A null cursor and an empty result both end in the "Token not
     * found" error rather than a null emission.
     */
    public Single<Token> queryTokenWithPatientId(String studyCode,String studyPatientId) {
        return Single.fromCallable(() -> {
            String selection = "studyCode = ? AND studyPatientId = ? ";
            String[] selectionArgs = {studyCode, studyPatientId};
            Cursor cursor = authDatabaseHelper.query("authToken", null, selection, selectionArgs);
            Token result = null;

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = AuthDaoHelper.createTokenFromCursor(cursor);
                    }
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            if (result == null) {
                throw new AuthDaoException("Token not found");
            }

            return result;
        });
    }
}
