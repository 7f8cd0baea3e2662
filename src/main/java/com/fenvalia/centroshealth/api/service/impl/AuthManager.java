/*
 * Exposes authentication as an AuthService by pairing AuthNetworkHandler for server calls with
 * AuthDAOImpl for the local user row. Login, recovery-token validation, password update and the
 * remote user fetch share one path. The network result arrives in a callback, a non-null user is
 * written locally through deleteAndAddUserAsync, and the caller's listener or Single hears of it
 * only after that write succeeds. Local-only operations wrap DAO calls in Singles via
 * RxConcurrencyUtils.singleIoMain. getUser picks the remote or the local path each time it is
 * subscribed.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.service.AuthService;
import com.fenvalia.centroshealth.api.service.dao.AuthDAO;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

public class AuthManager implements AuthService {

    private AuthDAO authDAO;
    private AuthNetworkHandler authNetworkHandler;

    public AuthManager(DatabaseHelper databaseHelper, String baseUrl, Context context) {
        authNetworkHandler = new AuthNetworkHandler(baseUrl, context);
        authDAO = new AuthDAOImpl(databaseHelper, baseUrl, context);
    }

    @Override
    public void loginAndInsertUser(String userName, String password, boolean keepUserLoggedIn, DataLoadListener<User, CentrosError> listener) {
        authNetworkHandler.login(userName, password, new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {
                // A null user from the server is handed on as null without touching the stored
                // user. A non-null user is stored first, so the listener is only called once the
                // save has finished.
                if (null != user) {
                    // keepUserLoggedIn is passed through unchanged to deleteAndAddUser.
                    Single<Boolean> flowable = deleteAndAddUserAsync(user, keepUserLoggedIn);
                    flowable.subscribe(
                            result -> {
                                if (listener != null) {
                                    listener.onDataLoad(user);
                                }
                            },
                            ex -> {
                                // A failure while storing the user is wrapped in a CentrosError,
                                // so the listener gets onError even though the server login itself
                                // succeeded.
                                if (listener != null) {
                                    listener.onError(new CentrosError(ex));
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onDataLoad(null);
                    }
                }
            }

            @Override
            public void onError(CentrosError error) {
                // Network errors, including the no-network case reported by the handler, pass to
                // the listener unchanged.
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public Single<Boolean> loginWithoutNetworkCallAsync(User user) {
        // Offline sign-in stores the given user with the keepUserLoggedIn flag set to true and makes
        // no network call.
        return deleteAndAddUserAsync(user, true);
    }

    public Single<Boolean> deleteAndAddUserAsync(User user, boolean keepUserLoggedIn) {
        // Runs the DAO write inside singleIoMain and emits true once it returns; the boolean
        // carries no other meaning.
        return RxConcurrencyUtils.singleIoMain(() -> {
            authDAO.deleteAndAddUser(user, keepUserLoggedIn);
            return true;
        });
    }

    @Override
    public void forgotPassword(String email, DataLoadListener dataLoadListener) {
        authNetworkHandler.forgotPassword(email, dataLoadListener);
    }

    @Override
    public void logout() {
        // Only the server request is sent here; the stored user and preferences are not touched.
        authNetworkHandler.logout();
    }

    @Override
    public User getUserFromDb() {
        return authDAO.getUserFromDb();
    }

    @Override
    public Single<Optional<User>> getUserFromDbAsync() {
        // Optional.fromNullable turns a missing row into an empty Optional, since an RxJava 2
        // Single cannot emit null.
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(authDAO.getUserFromDb()));
    }

    @Override
    public void clearAllDataFromDb() {
        authDAO.clearAllDataFromDb();
    }

    @Override
    public Single<Boolean> clearDataForMADRAsync() {
        // Emits true after the BaseDAO clean-up finishes; subscribers learn nothing about what was
        // removed.
        return RxConcurrencyUtils.singleIoMain(() -> {
            authDAO.clearDataForMADR();
            return true;
        });
    }

    @Override
    public Single<Boolean> clearDataForNewVersionAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> {
            authDAO.clearDataForNewVersion();
            return true;
        });
    }

    @Override
    public void updateUser(User user) {
        authDAO.updateUser(user);
    }

    @Override
    public void validateMADRToken(String token, String email, DataLoadListener<User, CentrosError> listener) {
        authNetworkHandler.validateMADRToken(token, email, new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {
                if (null != user) {
                    // Recovery login stores the user with the keepUserLoggedIn flag set to false,
                    // unlike login and password update.
                    Single<Boolean> flowable = deleteAndAddUserAsync(user, false);
                    flowable.subscribe(
                            result -> {
                                if (listener != null) {
                                    listener.onDataLoad(user);
                                }
                            },
                            ex -> {
                                if (listener != null) {
                                    listener.onError(new CentrosError(ex));
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onDataLoad(null);
                    }
                }
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void updatePassword(String email, String oldPassword, String password, DataLoadListener<User, CentrosError> listener) {
        authNetworkHandler.updatePassword(email, oldPassword, password, new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {
                if (null != user) {
                    // As with login, the refreshed user is stored with keepUserLoggedIn true
                    // before the listener is called.
                    Single<Boolean> flowable = deleteAndAddUserAsync(user, true);
                    flowable.subscribe(
                            result -> {
                                if (listener != null) {
                                    listener.onDataLoad(user);
                                }
                            },
                            ex -> {
                                if (listener != null) {
                                    listener.onError(new CentrosError(ex));
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onDataLoad(null);
                    }
                }
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void checkMobileAppVersion() {
        authNetworkHandler.checkMobileAppVersion();
    }

    @Override
    public Single<User> getUser(String localId) {
        // The choice is made per subscription. Online with a non-empty localId fetches from the
        // server; otherwise the stored user is read. For example, online with localId "" still
        // reads the database, and so does offline with "42".
        return NetworkUtils.isNetworkAndServerOnline().flatMap(isOnline -> {
            if (isOnline && !TextUtils.isEmpty(localId)) {
                return fetchRemoteUser(localId);
            } else {
                return fetchLocalUser();
            }
        });
    }

    private Single<User> fetchRemoteUser(String localId) {
        // Bridges the listener callback into a Single. The fetched user is stored with
        // keepUserLoggedIn true and emitted only after that write completes. Network errors are
        // passed on as given, while storage errors are wrapped in a CentrosError.
        return Single.create(emitter -> authNetworkHandler.getUserData(localId, new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {
                Single<Boolean> flowable = deleteAndAddUserAsync(user, true);
                flowable.subscribe(
                        result -> emitter.onSuccess(user),
                        ex -> emitter.onError(new CentrosError(ex))
                );
            }

            @Override
            public void onError(CentrosError error) {
                emitter.onError(error);
            }
        }));
    }

    private Single<User> fetchLocalUser() {
        return Single.create(emitter ->
                getUserFromDbAsync().subscribe(
                        user -> {
                            // An empty Optional becomes an error carrying a NullPointerException,
                            // so getUser subscribers get a failure rather than a null user when no
                            // row exists.
                            if (user.isPresent()) {
                                emitter.onSuccess(user.get());
                            } else {
                                emitter.onError(new CentrosError(new NullPointerException("There is no user in database")));
                            }
                        },
                        err -> emitter.onError(new CentrosError(err))
                ));
    }
}
