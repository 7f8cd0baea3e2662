/*
 * Declares site-user retrieval and the account flows for registration, verification and password
 * reset. Results come through DataLoadListener callbacks, apart from the stored-site-user read,
 * which emits an Optional through a Single.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

public interface SiteUserManager {

    void fetchSiteUser(DataLoadListener<SiteUser, CentrosError> callback);

    Single<Optional<SiteUser>> getSiteUserFromDBAsync();

    /**
     * registerUser and verifyUser take the same email, code and patientId. registerUser adds a
     * password and reports a User, while verifyUser reports Void.
     */
    void registerUser(String email, String code, String patientId, String password, DataLoadListener<User, CentrosError> callback);

    void verifyUser(String email, String code, String patientId, DataLoadListener<Void, CentrosError> listener);

    void resetPassword(String email, String code, String newPassword, DataLoadListener<Void, CentrosError> listener);
}
