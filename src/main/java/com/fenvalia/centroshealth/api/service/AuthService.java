/*
 * Declares the authentication contract on top of UserProvider, so any implementation also serves
 * the stored-user lookups. Methods returning void report through a DataLoadListener, while those
 * returning Single hand back an RxJava stream the caller subscribes to.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Single;

public interface AuthService extends UserProvider {

    /**
     * The listener here is a raw DataLoadListener, so, unlike the other callbacks in this
     * interface, its result and error types go unchecked.
     */
    void forgotPassword(String username, DataLoadListener callback);

    void loginAndInsertUser(String email, String password, boolean keepUserLoggedIn, DataLoadListener<User, CentrosError> listener);

    Single<User> getUser(String userId);

    void updateUser(User user);

    void checkMobileAppVersion();

    void updatePassword(String email, String oldPassword, String newPassword, DataLoadListener<User, CentrosError> listener);

    void validateMADRToken(String token, String email, DataLoadListener<User, CentrosError> listener);

    Single<Boolean> clearDataForNewVersionAsync();

    Single<Boolean> loginWithoutNetworkCallAsync(User user);

    Single<Boolean> clearDataForMADRAsync();

    void logout();

    void clearAllDataFromDb();
}
