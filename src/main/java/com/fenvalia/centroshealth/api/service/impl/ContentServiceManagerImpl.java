package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.service.ContentServiceManager;
import com.fenvalia.centroshealth.api.service.dao.ContentDAO;
import com.fenvalia.centroshealth.enums.ContentType;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merges the server content list with state kept only in the local database, and tracks which
 * content ids were already reported.
 */
public class ContentServiceManagerImpl implements ContentServiceManager {

    private ContentDAO contentDAO;
    private ContentNetworkHandler contentNetworkHandler;

    public ContentServiceManagerImpl(DatabaseHelper databaseHelper, String baseUrl, Context context) {
        contentDAO = new ContentDAOImpl(databaseHelper, baseUrl);
        contentNetworkHandler = new ContentNetworkHandler(databaseHelper, baseUrl, context);

    }

    @Override
    public void getAndLoadContentData(DataLoadListener<List<ContentLibrary>, CentrosError> listener,
                                      String projectType) {
        // Server entries win. The local copy contributes only localPath and the read flag, matched
        // by id.
        contentNetworkHandler.fetchContentData(new DataLoadListener<List<ContentLibrary>, CentrosError>() {
            @Override
            public void onDataLoad(final List<ContentLibrary> syncedList) {
                // A null or empty server list skips the merge and the database write, so local
                // rows stay as they are. The listener receives the null or empty list unchanged.
                if (syncedList!=null && !syncedList.isEmpty()) {
                    // Switches the map step onto the io scheduler, so the merge and the bulk
                    // database write do not run where the DB Single delivers.
                    getContentListFromDBAsync().observeOn(Schedulers.io()).map(localList -> {
                        List<ContentLibrary> updatedFinalList = new ArrayList<>();
                        for (ContentLibrary syncedContent : syncedList) {
                            // Every synced item is tagged CONTENT_LIBRARY before it is stored.
                            syncedContent.setContentType(ContentType.CONTENT_LIBRARY);
                            // Linear scan for each synced item, so the cost is synced × local. The
                            // first local row with the same id is used.
                            for (ContentLibrary localContent : localList) {
                                if (localContent.getId().equals(syncedContent.getId())) {
                                    syncedContent.setLocalPath(localContent.getLocalPath());
                                    syncedContent.setRead(localContent.isRead());
                                    break;
                                }
                            }
                            updatedFinalList.add(syncedContent);
                        }
                        // The bulk write into contentLibrary is scoped by the current user's
                        // patientId.
                        contentDAO.bulkInsertDeleteWithParamForDAO("contentLibrary", updatedFinalList, "patientId =?",
                                new String[]{CentrosHealth.getEventChangeManager().getState().getUser().getId()});

                        return true;
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                        if (listener != null) {
                            // These are the same objects changed in the map step, so the caller
                            // sees the merged localPath, read flag and content type.
                            listener.onDataLoad(syncedList);
                        }
                    }, throwable -> {
                        if (listener != null) {
                            listener.onError(new CentrosError(throwable));
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onDataLoad(syncedList);
                    }
                }


            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }, projectType);
    }

    @Override
    public void reportContentAccess(final String studyContentId, final DataLoadListener<Object, CentrosError> listener) {
        final Set<String> reportedContentIds = readReportedContentIds();

        // Each content id is reported at most once. Ids already stored cause no network call and
        // no listener callback.
        if (!reportedContentIds.contains(studyContentId)) {
            contentNetworkHandler.reportContentAccess(studyContentId,
                    new DataLoadListener<Object, CentrosError>() {
                        @Override
                        public void onDataLoad(Object object) {
                            // The id is stored only after the server accepts the report, so a
                            // failed report is sent again on the next call.
                            final Set<String> latestContentIds = readReportedContentIds();
                            latestContentIds.add(studyContentId);
                            CentrosHealth.getUserPreferences().edit().putStringSet("REPORTED_CONTENT_IDS", latestContentIds).apply();

                            if (listener != null) {
                                listener.onDataLoad(object);
                            }
                        }

                        @Override
                        public void onError(CentrosError error) {
                            if (listener != null) {
                                // Failures reach the caller through onDataLoad, with the
                                // CentrosError as the payload. onError is not called from here.
                                listener.onDataLoad(error);
                            }
                        }
                    });
        }
    }

    /**
     * A copy, because the set returned by SharedPreferences.getStringSet must not be modified in
     * place.
     */
    private static Set<String> readReportedContentIds() {
        return new HashSet<>(CentrosHealth.getUserPreferences().getStringSet("REPORTED_CONTENT_IDS", new HashSet<String>()));
    }

    @Override
    public List<ContentLibrary> getContentListFromDB() {
        return contentDAO.getContentListFromDB();
    }

    @Override
    public Single<List<ContentLibrary>> getContentListFromDBAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> contentDAO.getContentListFromDB());
    }

    @Override
    public void updateData(ContentLibrary data) {
        contentDAO.updateData(data);
    }

    @Override
    public Single<ContentLibrary> updateDataAsync(ContentLibrary data) {
        // Emits the same instance it was given, after the row has been written.
        return RxConcurrencyUtils.singleIoMain(() -> {
            contentDAO.updateData(data);
            return data;
        });
    }

    @Override
    public Single<List<ContentLibrary>> getUnreadContentAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> contentDAO.getUnreadContent());
    }

    @Override
    public Single<Boolean> updateReadStatusAsync(ContentLibrary shareableContentProvider) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            contentDAO.updateReadStatus(shareableContentProvider);
            return true;
        });
    }

    @Override
    public ContentLibrary getContentById(String id) {
        return contentDAO.getContentById(id);
    }

    @Override
    public Single<Optional<ContentLibrary>> getContentByIdAsync(String id) {
        // A missing row becomes an absent Optional, because a Single cannot emit null.
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(contentDAO.getContentById(id)));
    }
}
