package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.service.PrivateDiaryManager;
import com.fenvalia.centroshealth.api.service.dao.PrivateDiaryDAO;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

/**
 * Wraps the DAO in Singles. Only delete runs synchronously on the caller's thread.
 */
public class PrivateDiaryManagerImpl implements PrivateDiaryManager {
    private PrivateDiaryDAO privateDiaryDAO;

    public PrivateDiaryManagerImpl(DatabaseHelper databaseHelper, String baseUrl, Context context) {
        privateDiaryDAO = new PrivateDiaryDAOImpl(databaseHelper, baseUrl);
    }

    @Override
    public Single<List<PrivateDiary>> getPrivateDiaryListFromDBAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> privateDiaryDAO.getPrivateDiaryListFromDB());
    }

    @Override
    public Single<Boolean> insertPrivateDiaryAsync(PrivateDiary data) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            privateDiaryDAO.insertPrivateDiary(data.getDbContentValues());
            return true;
        });
    }

    @Override
    public Single<Boolean> updatePrivateDiaryAsync(PrivateDiary data) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            // The edit time is set when the Single runs, and it changes the caller's object before
            // the row is written.
            data.setEditedDate(DateUtils.getCurrentGMTTime());
            privateDiaryDAO.updatePrivateDiary(data);
            return true;
        });
    }

    @Override
    public Single<Optional<PrivateDiary>> getLatestPrivateDiaryItemAsync() {
        // Optional is used because a Single cannot carry a null result.
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(privateDiaryDAO.getLatestPrivateDiaryItem()));
    }

    @Override
    public Single<Optional<PrivateDiary>> getPrivateDiaryAsync(String questionnaireId, String questionnaireInstanceId) {
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(privateDiaryDAO.getPrivateDiary(questionnaireId, questionnaireInstanceId)));
    }

    @Override
    public void deletePrivateDiary(int id) {
        // Synchronous database delete, so the caller has to choose the thread.
        privateDiaryDAO.deletePrivateDiary(id);
    }
}
