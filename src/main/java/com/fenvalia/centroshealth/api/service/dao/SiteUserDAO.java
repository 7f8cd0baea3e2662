/*
 * Stores and reads the site user; insertSiteDetailTable is overloaded for the main record and an
 * additional contact, and only additional details have a delete.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.SiteUserAdditionalContact;

public interface SiteUserDAO {
    SiteUser getSiteUserFromDB();
    void insertSiteDetailTable(SiteUser siteDetails);
    void insertSiteDetailTable(SiteUserAdditionalContact siteAdditionalDetails);
    void deleteAdditionalDetailTable();
}
