/*
 * Persists a single site-user record in the siteDetails table and its contact rows in
 * siteAdditionalDetails, and reads them back as one SiteUser whose additional contacts come from
 * the second table. Saving a site user empties siteDetails before inserting. Contact rows have
 * their own delete, which callers run before re-inserting contacts.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.SiteUserAdditionalContact;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.SiteUserDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SiteUserDAOImpl extends BaseDAO implements SiteUserDAO {
    SiteUserDAOImpl(DatabaseHelper databaseHelper, String dbName) {
        super(databaseHelper, dbName);
    }

    @Override
    public SiteUser getSiteUserFromDB() {
        // An AtomicReference lets the row-processing lambda set the result, since a lambda cannot
        // assign a captured local; it stays null when no row is processed.
        AtomicReference<SiteUser> atomicRef = new AtomicReference<>(null);
        if (mOpenHelper == null)
            return atomicRef.get();
        Cursor cursor = query("siteDetails", null, null, null, null, null);
        CursorUtils.processFirstRow(cursor, () -> atomicRef.set(new SiteUser(cursor)));
        // Contacts are attached only when a site row was found, so an empty siteDetails yields
        // null even if contact rows exist.
        if (atomicRef.get() != null)
            atomicRef.get().setAdditionalContacts(getEnabledToolsFromDB());
        return atomicRef.get();
    }

    /**
     * Builds one contact per row of siteAdditionalDetails in query order; an empty table gives an
     * empty list, but a null helper gives null.
     */
    private List<SiteUserAdditionalContact> getEnabledToolsFromDB() {
        if (mOpenHelper == null)
            return null;
        List<SiteUserAdditionalContact> allTools = new ArrayList<>();
        Cursor cursor = query("siteAdditionalDetails", null,
                null, null, null, null);
        CursorUtils.processAllRows(cursor, () -> allTools.add(new SiteUserAdditionalContact(cursor)));
        return allTools;
    }

    @Override
    public void insertSiteDetailTable(SiteUser siteUser) {
        // Emptying the table before inserting keeps repeated saves from piling up site rows.
        delete("siteDetails", null,  null);
        insert("siteDetails", siteUser.getDbContentValues());
    }

    @Override
    public void deleteAdditionalDetailTable() {
        delete("siteAdditionalDetails", null, null);
    }

    @Override
    public void insertSiteDetailTable(SiteUserAdditionalContact siteUser) {
        insert("siteAdditionalDetails", siteUser.getDbContentValues());
    }
}
