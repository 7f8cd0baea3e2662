/*
 * Declares storage access for PrivateDiary entries. Every read and write except deletion returns
 * an RxJava Single, and single-entry reads wrap the result in an Optional.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

public interface PrivateDiaryManager {

    /**
     * Both arguments are ids; a missing entry arrives as an empty Optional.
     */
    Single<Optional<PrivateDiary>> getPrivateDiaryAsync(String questionnaireId, String questionnaireInstanceId);

    Single<Boolean> updatePrivateDiaryAsync(PrivateDiary privateDiary);

    Single<Boolean> insertPrivateDiaryAsync(PrivateDiary privateDiary);

    Single<List<PrivateDiary>> getPrivateDiaryListFromDBAsync();

    Single<Optional<PrivateDiary>> getLatestPrivateDiaryItemAsync();

    /**
     * Keys on an int rowId rather than the questionnaire ids used above. It is the only member
     * that returns no Single.
     */
    void deletePrivateDiary(int rowId);
}
