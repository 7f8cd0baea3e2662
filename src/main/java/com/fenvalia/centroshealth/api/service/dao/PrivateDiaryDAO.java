package com.fenvalia.centroshealth.api.service.dao;

import android.content.ContentValues;

import com.fenvalia.centroshealth.api.model.PrivateDiary;

import java.util.List;

/**
 * Private diary entries, looked up either by numeric id for deletion or by diary type and string
 * id.
 */
public interface PrivateDiaryDAO {
    void insertPrivateDiary(ContentValues values);
    void updatePrivateDiary(PrivateDiary privateDiary);
    void deletePrivateDiary(int id);
    PrivateDiary getPrivateDiary(String diaryType, String id);
    List<PrivateDiary> getPrivateDiaryListFromDB();

    /**
     * Returns the single most recent diary entry.
     */
    PrivateDiary getLatestPrivateDiaryItem();
}
