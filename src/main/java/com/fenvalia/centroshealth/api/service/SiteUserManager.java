package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

public interface SiteUserManager {

    void fetchSiteUser(DataLoadListener<SiteUser, CentrosError> callback);

    /**
     * An empty Optional means no site user is stored.
     */
    Single<Optional<SiteUser>> getSiteUserFromDBAsync();

    /**
     * registerUser yields a User; verifyUser and resetPassword report only completion or a
     * CentrosError, as their result type is Void.
     */
    void registerUser(String token, String emailAddress, String password, String name, DataLoadListener<User, CentrosError> callback);

    void verifyUser(String userId, String verifyCode, String token, DataLoadListener<Void, CentrosError> listener);

    void resetPassword(String userId, String newPW, String token, DataLoadListener<Void, CentrosError> listener);
}
