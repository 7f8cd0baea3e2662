/*
 * Contract for content library entries: lookup by id, the full and unread lists, updates to data
 * and read status, and a bulk write whose parameters match BaseDAO.bulkInsertDeleteWithParam.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.BaseEntity;
import com.fenvalia.centroshealth.api.model.ContentLibrary;

import java.util.List;

public interface ContentDAO {
    void updateReadStatus(ContentLibrary contentLibrary);
    List<ContentLibrary> getUnreadContent();
    ContentLibrary getContentById(String contentId);
    void updateData(ContentLibrary contentLibrary);
    List<ContentLibrary> getContentListFromDB();
    void bulkInsertDeleteWithParamForDAO(String tableName, List<? extends BaseEntity> list,
                                         String whereClause, String[] whereArgs);
}
