package com.fenvalia.centroshealth.api.service.dao;

import android.content.ContentValues;

import com.fenvalia.centroshealth.api.model.PrivateDiary;

import java.util.List;

/**
 * Private diary entries, looked up either by numeric id for deletion or by questionnaire id and
 * questionnaire instance id.
 */
public interface PrivateDiaryDAO {
    void insertPrivateDiary(ContentValues values);
    void updatePrivateDiary(PrivateDiary privateDiary);
    void deletePrivateDiary(int id);
    PrivateDiary getPrivateDiary(String questionnaireId, String questionnaireInstanceId);
    List<PrivateDiary> getPrivateDiaryListFromDB();

    /**
     * Returns the single most recent diary entry.
     */
    PrivateDiary getLatestPrivateDiaryItem();
}
