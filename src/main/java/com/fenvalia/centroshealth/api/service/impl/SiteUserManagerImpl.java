/*
 * Joins a network handler and a local DAO for the site user. A fetched SiteUser is written to the
 * database on an I/O thread before the caller's listener is told. The reset-password, verify and
 * register calls pass straight to the network handler. getSiteUserFromDBAsync reads the stored
 * copy back the same threaded way, wrapping a missing record in an empty Optional. Both
 * collaborators are built in the constructor from the same helper and language string and are not
 * reassigned here.
 */
package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.SiteUserAdditionalContact;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.service.SiteUserManager;
import com.fenvalia.centroshealth.api.service.dao.SiteUserDAO;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

public class SiteUserManagerImpl implements SiteUserManager {
    private SiteUserDAO siteUserDAO;
    private SiteUserNetworkHandler siteUserNetworkHandler;

    @SuppressWarnings("WeakerAccess")
    public SiteUserManagerImpl(DatabaseHelper databaseHelper, String language) {
        this.siteUserDAO = new SiteUserDAOImpl(databaseHelper, language);
        this.siteUserNetworkHandler = new SiteUserNetworkHandler(databaseHelper, language);
    }

    @Override
    public void fetchSiteUser(final DataLoadListener<SiteUser, CentrosError> listener) {
        // On success the listener is notified only after registerUserAsync's Single emits, so it
        // receives data that is already stored; errors skip storage and go straight through. A
        // null listener is allowed on both paths.
        siteUserNetworkHandler.fetchSiteUser(new DataLoadListener<SiteUser, CentrosError>() {
            @Override
            public void onDataLoad(SiteUser object) {
                registerUserAsync(object)
                        .subscribe(aBoolean -> {
                            if (listener != null)
                                listener.onDataLoad(object);

                        });
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null)
                    listener.onError(error);

            }
        });
    }

    /**
     * Wraps the database writes in a Single scheduled by RxConcurrencyUtils.singleIoMain; it emits
     * TRUE when the writes finish without throwing, and for a null user nothing is written but
     * TRUE is still emitted.
     */
    private Single<Boolean> registerUserAsync(final SiteUser siteUser) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            if (siteUser != null) {
                siteUserDAO.insertSiteDetailTable(siteUser);
                List<SiteUserAdditionalContact> contacts = siteUser.getAdditionalContacts();
                // The contact table is emptied even when the new user has no contacts, so contacts
                // from an earlier save are dropped along with the replaced site row.
                siteUserDAO.deleteAdditionalDetailTable();
                if (contacts != null && !contacts.isEmpty()) {
                    // Each contact becomes its own row through the insertSiteDetailTable overload
                    // that takes a SiteUserAdditionalContact.
                    for (SiteUserAdditionalContact contact : contacts)
                        siteUserDAO.insertSiteDetailTable(contact);
                }
            }
            return Boolean.TRUE;
        });
    }

    @Override
    public Single<Optional<SiteUser>> getSiteUserFromDBAsync() {
        // A null from the DAO, returned when no site row exists or the helper is null, becomes an
        // empty Optional instead of a null emission.
        return RxConcurrencyUtils.singleIoMain(
                () -> Optional.fromNullable(siteUserDAO.getSiteUserFromDB())
        );
    }

    @Override
    public void resetPassword(String email, String code, String newPassword, DataLoadListener<Void, CentrosError> listener) {
        siteUserNetworkHandler.resetPassword(email, code, newPassword, listener);
    }

    @Override
    public void verifyUser(String email, String code, String patientId, DataLoadListener<Void, CentrosError> listener) {
        siteUserNetworkHandler.verifyUser(email, code, patientId, listener);
    }

    @Override
    public void registerUser(String email,
                             String code,
                             String patientId,
                             String password,
                             DataLoadListener<User, CentrosError> listener) {
        siteUserNetworkHandler.registerUser(email, code, patientId, password, listener);
    }
}
