/*
 * Keeps the signed-in user as a row in the user table and a keep_user_login flag in a private
 * shared-preferences file. deleteAndAddUser is the write path. It compares the incoming user with
 * the stored one, and when they differ it resets app-wide user state and saved credentials. It
 * then replaces the stored row by deleting and inserting. getUserFromDb serves both that
 * comparison and outside callers. deleteAndAddUser skips the database write, and getUserFromDb
 * returns null, when no database helper is present.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.service.dao.AuthDAO;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import java.util.concurrent.atomic.AtomicReference;

import net.sqlcipher.database.SQLiteConstraintException;

public class AuthDAOImpl extends BaseDAO implements AuthDAO {
    private static final String TAG = AuthDAOImpl.class.getName();
    private final SharedPreferences userPreferences;

    AuthDAOImpl(DatabaseHelper helper, String baseUrl, Context context) {
        super(helper, baseUrl);
        this.userPreferences = context.getSharedPreferences("centros_user_pref", Context.MODE_PRIVATE);
    }

    /*
     * Function for checking if different user is login or not.
     */
    public boolean checkForDifferentLogInUser(User user) {
        User userFromDb = getUserFromDb();
        if (userFromDb != null) {
            // Ids compare ignoring case, so a stored "AB12" and an incoming "ab12" count as the
            // same user and give false. An incoming null id never matches, so it counts as
            // different.
            return !userFromDb.getId().equalsIgnoreCase(user.getId());
        } else {
            // With no stored user, any incoming user counts as new, which sets off the full reset
            // in deleteAndAddUser.
            return true;
        }
    }

    @Override
    public void deleteAndAddUser(User user, boolean keepUserLoggedIn) {

        SharedPreferences.Editor editor = userPreferences.edit();

        if (checkForDifferentLogInUser(user)) {
            // The previous user's state is cleared and the new user is put into the event state
            // before the row is written, so later reads of the shared state see the new user.
            clearUserData();
            CentrosHealth.getEventChangeManager().getState().setUser(user);
            // Dont maintain any state for different user
            PreferenceUtils.clearUserCredentials();
            PreferenceUtils.clearUserSettingCredentials();
            CentrosHealth.getEventChangeManager().resetEventState();
        }
        if (!keepUserLoggedIn) {
            removeUserData();
        }
        editor.putBoolean("keep_user_login", true);
        editor.apply();
        if (mOpenHelper != null) {
            // Deleting and then inserting keeps at most one user row. If the insert still hits a
            // constraint, the row with the user's _id is updated instead and the error is logged.
            try {
                deleteUser();
                insertUser(user);
            } catch (SQLiteConstraintException exception) {
                updateUser(user);
                Log.e(TAG, "unexpected exception adding user", exception);
            }
        }
    }

    private void removeUserData() {
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean("keep_user_login", false);
        editor.apply();
    }

    @Override
    public User getUserFromDb() {
        if (mOpenHelper == null) return null;
        Cursor cursor = query("user", null, null, null, null, null);
        final AtomicReference<User> user = new AtomicReference<>(null);
        // Only the first row is read. The AtomicReference is a holder the lambda can set, and null
        // is returned when the table is empty.
        CursorUtils.processFirstRow(cursor, () -> user.set(new User(cursor)));
        return user.get();
    }

    public void deleteUser() {
        delete("user", null, null);
    }

    public void insertUser(User user) {
        insert("user", user.getDbContentValues());
    }

    /**
     * Update the user data saved into DB.
     *
     * @param user contains the new user data.
     */
    @Override
    public void updateUser(User user) {
        update("user", user.getDbContentValues(), "_id =? ",
                user.getId());
    }


    @Override
    public void clearAllDataFromDb() {
        // Delegates to BaseDAO's clearUserData, the same reset that deleteAndAddUser runs when the
        // user changes.
        clearUserData();
    }

    @Override
    public void clearDataForMADR() {
        super.clearDataFomMADR();
    }

    @Override
    public void clearDataForNewVersion() {
        super.clearDataForNewVersion();

    }
}
