/*
 * Contract for reading, replacing and updating the stored user, and for three differently scoped
 * ways of clearing local data.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.User;

public interface AuthDAO {
    User getUserFromDb();
    void deleteAndAddUser(User user, boolean keepUserLoggedIn);
    void updateUser(User user);
    void clearAllDataFromDb();
    void clearDataForNewVersion();
    void clearDataForMADR();
}
