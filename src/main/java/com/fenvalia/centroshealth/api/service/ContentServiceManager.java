/*
 * Declares access to ContentLibrary items. A loader with a DataLoadListener callback sits beside
 * reads and updates that come either as blocking calls or as RxJava Single variants.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

public interface ContentServiceManager {
    /**
     * contentType travels with the callback, and the result arrives as a List of ContentLibrary or
     * as a CentrosError.
     */
    void getAndLoadContentData(DataLoadListener<List<ContentLibrary>, CentrosError> callback, String contentType);

    ContentLibrary getContentById(String contentId);

    /**
     * Blocking form of updateDataAsync, which takes the same ContentLibrary and emits one through
     * a Single.
     */
    void updateData(ContentLibrary content);

    Single<ContentLibrary> updateDataAsync(ContentLibrary content);

    void reportContentAccess(String id, DataLoadListener<Object, CentrosError> contentAccessListener);

    List<ContentLibrary> getContentListFromDB();

    Single<List<ContentLibrary>> getContentListFromDBAsync();

    Single<List<ContentLibrary>> getUnreadContentAsync();

    /**
     * The Optional lets a missing id arrive as an empty value, which the blocking getContentById
     * signature has no way to mark.
     */
    Single<Optional<ContentLibrary>> getContentByIdAsync(String contentId);

    Single<Boolean> updateReadStatusAsync(ContentLibrary content);
}
