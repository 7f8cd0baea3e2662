/*
 * Concrete application class that, once the base class has set up shared managers, runs startup.
 * At startup it aligns Joda time with the system zone, loads SQLCipher's native libraries, records
 * root status and registers itself as an event listener. It also decides whether the database is
 * keyed by Android ID. Database work waits for event 301 in onStateChange: the encryption key is
 * fetched and stored in the event state, an unencrypted database is encrypted with it, and
 * ApiManager is created once. Pending unsynced tasks may then be marked completed. Event 139
 * clears sync times and refetches study data.
 */
package com.fenvalia.centroshealth;

import android.os.Build;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.di.AppComponent;
import com.fenvalia.centroshealth.di.DaggerAppComponent;
import com.fenvalia.centroshealth.enums.EncryptionType;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.utils.RootUtil;
import com.fenvalia.centroshealth.utils.SQLCipherUtils;
import com.fenvalia.centroshealth.utils.SecurityKeyManager;
import com.fenvalia.centroshealth.utils.permissions_handler.PermissionsHandler;
import com.fenvalia.centroshealth.volley.CallbackManager;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import java.io.IOException;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTimeZone;

import pub.devrel.easypermissions.EasyPermissions;

public class CentrosApplication extends CentrosHealth implements EventChangeListener{
    private static final String TAG = CentrosApplication.class.getSimpleName();
    /**
     * Set in onCreate after super.onCreate, so getAppContext below returns null until then. It
     * hides the CentrosHealth field of the same name.
     */
    private static CentrosApplication context;

    /**
     * Hides the CentrosHealth method of the same name, so static calls inside this class, such as
     * in isDatabaseEncrypted, resolve here.
     */
    public static synchronized CentrosApplication getAppContext() {
        return CentrosApplication.context;
    }

    /**
     * Kept in the same appVersionPreference file as the server-sent version headers, under its own
     * key.
     */
    public static void setPreviousSystemVersion(String version) {
        getAppVersionPreference().edit().putString("PreviousAppVersion", version).apply();
    }

    /**
     * Needs context set and SQLCipher loaded by onCreate first. The key is fetched before the
     * status check because checkDatabaseEncryptionStatus reads it back from the event state. When
     * an ApiManager instance already exists, the library hack, init and timer setup are skipped,
     * but local auth data and the calendar check still run.
     */
    private void initDatabase() {
        final String encryptionKey = getAndStoreEncryptionKey();
        checkDatabaseEncryptionStatus();
        if (ApiManager.getInstance() == null) {
            SQLCipherUtils.badEncryption32LibraryUpdateHack(context, encryptionKey, logger);
            ApiManager.init("https://api.example/api", getApplicationContext());
            ApiManager.getInstance().getEventManager().setupEventTimer();
        }
        getAuthManager().initLocalData(encryptionKey);
        checkWithCalendarPermissions();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Builds the Dagger component that DaggerApplication uses to inject the fields declared in
        // CentrosHealth.
        AppComponent.Builder builder = DaggerAppComponent.builder();
        builder.application(this);
        return builder.build();
    }

    @Override
    public void onCreate() {
        // CentrosHealth.onCreate runs first and creates the EventChangeManager and logger that
        // every step below uses.
        super.onCreate();

        registerActivityLifecycleCallbacks(new PinVerificationLifecycleTracker(getAuthManager()));

        // Align joda time's default time zone with the system one
        try {
            // If Joda does not know the system zone ID, forTimeZone throws
            // IllegalArgumentException; the error is logged and Joda keeps its previous default.
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            logger.info("Set default time zone to " + TimeZone.getDefault());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Can not update timezone for joda time", e);
            logger.error("Can not update timezone " + TimeZone.getDefault() + " for joda time", e);
        }

        // Must come before setDbEncryptionType, because isDatabaseEncrypted reads this field
        // through getAppContext.
        context = this;
        // SQLCipher's native code must be loaded before any database is opened or its state
        // inspected.
        SQLiteDatabase.loadLibs(this);

        CallbackManager.registerDefaultListeners();

        getEventChangeManager().getState().setDeviceRooted(RootUtil.isDeviceRooted());

        reportCrashlyticsIntegration();

        // Registered before event 301 is raised below so that onStateChange can receive it.
        getEventChangeManager().registerListener(this);

        // Order matters because isRequiredPermissionsGranted reads the encryption type this may
        // store. Example: on API 29 with no encrypted database, ANDROID_ID is stored, so the
        // permission check passes and event 301 fires.
        setDbEncryptionType();
        if (isRequiredPermissionsGranted()) {
            getEventChangeManager().notifyChange(301, null);
        }
        logMdmPresence();
    }

    /**
     * Relies on initDatabase having created ApiManager. Null or empty task lists are filtered out,
     * so the flag stays set and the check repeats on the next 301. Otherwise each task with an id
     * is marked completed while a user is set in state. The flag is cleared once the loop has
     * issued those calls, without waiting for their results.
     */
    private void checkPreferenceToCheckUnsyncedItemsOnDbUpgrade() {
        boolean checkUnsyncedItemsOnDbUpgrade = PreferenceUtils.getPreferenceToCheckUnsyncedItemsOnDbUpgrade();
        if (checkUnsyncedItemsOnDbUpgrade) {
            ApiManager.getInstance().getEventManager().getEventTasksNotInSyncAsync()
                .filter(items -> items != null && !items.isEmpty())
                .subscribe(listOfEventTask -> {
                    for (final EventTask eventTask : listOfEventTask) {
                        if (eventTask != null && getEventChangeManager().getState().getUser() != null &&
                                !TextUtils.isEmpty(eventTask.getId())) {
                            ApiManager.getInstance().getEventManager().markEventAsCompletedAsync(eventTask).subscribe(
                                    result -> { },
                                    error -> logger.error("Marking unsynced task as completed failed", error));
                        }
                    }
                    PreferenceUtils.setPreferenceToCheckUnsyncedItemsOnDbUpgrade(false);
                }, error -> logger.error("Reading unsynced tasks failed", error));
        }
    }

    /**
     * When calendar permissions are missing, clears both the selected calendar in state and the
     * stored calendar preferences.
     */
    private void checkWithCalendarPermissions() {
        if (!EasyPermissions.hasPermissions(CentrosHealth.getAppContext(), PermissionsHandler.CALENDAR_PERMISSIONS)) {
            getEventChangeManager().getState().setSelectedCalendar(null);
            PreferenceUtils.clearCalendarPreferences();
        }
    }

    /**
     * An UNENCRYPTED database is encrypted in place with the key that getAndStoreEncryptionKey
     * stored in the event state. An IOException is only logged and startup continues; the other
     * states are just logged.
     */
    private void checkDatabaseEncryptionStatus() {
        final SQLCipherUtils.State databaseState = SQLCipherUtils.getDatabaseState(context, "CentrosHealthDB");
        switch (databaseState) {
            case UNENCRYPTED:
                logger.info("Application database is in {} state", databaseState.toString());
                Log.i(TAG, "Uncrypted case executed");
                try {
                    logger.debug("Process to convert unencrypted database initiated");
                    SQLCipherUtils.encrypt(context, "CentrosHealthDB", getEventChangeManager().getState().getEncryptionKey());
                    logger.debug("Application database status {} after encryption process", SQLCipherUtils.getDatabaseState(context, "CentrosHealthDB").toString());
                } catch (IOException exception) {
                    Log.e(TAG, exception.getMessage());
                }
                break;
            case ENCRYPTED:
                logger.info("Application database is in {} state", databaseState.toString());
                break;
            case DOES_NOT_EXIST:
                logger.info("Application database does not exist");
                break;
            default:
                break;
        }
    }

    private void reportCrashlyticsIntegration() {
        if (PreferenceUtils.getAppInitFirstTime()) {
            logger.info("Crashlytics integration is functional");
            PreferenceUtils.setAppInitFirstTime(false);
        }
    }

    @Override
    public String getAndStoreEncryptionKey() {
        String key = PreferenceUtils.getEncryptionKey();
        key = SecurityKeyManager.getInstance().getSecretKey(key);
        getEventChangeManager().getState().setEncryptionKey(key);
        return key;
    }

    public static String getPreviousSystemVersion() {
        return getAppVersionPreference().getString("PreviousAppVersion", "");
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Event codes other than 301 and 139 are ignored.
        switch (eventCode) {
            case 301:
                // initDatabase must come first because the unsynced-task check calls
                // ApiManager.getInstance, which initDatabase creates.
                initDatabase();
                checkPreferenceToCheckUnsyncedItemsOnDbUpgrade();
                break;
            // On this event both stored sync times are emptied, then the study and its data are
            // fetched again.
            case 139:
                logger.info("Questionnaire submit error");
                resetEventsSyncTime();
                fetchTasks();
                break;
        }
    }

    /**
     * Chains two downloads: the study is fetched with recalculation for the current user, then its
     * data. Event 31 is raised after both succeed, and an error is logged without its cause.
     */
    private void fetchTasks() {
        ReactiveStudyAndDataDownloader.fetchStudyWithRecalculate(CentrosHealth.getEventChangeManager().getState().getUser())
                .flatMap(study -> ReactiveStudyAndDataDownloader.fetchStudyData())
                .subscribe(result -> {
                    logger.info("Refresh of tasks status is " + String.valueOf(result));
                    CentrosHealth.getEventChangeManager().notifyChange(31, null);
                }, error -> logger.info("Refresh of tasks error"));
    }

    private void resetEventsSyncTime() {
        PreferenceUtils.setLastEventsSyncTime("");
        PreferenceUtils.setLastTimeBoundEventsSyncTime("");
    }

    private void setDbEncryptionType() {
        // Only sets ANDROID_ID; this class never clears the stored type.
        if (encryptWithAndroid()) {
            logger.info("Application database encrypted with android id, it is {}", TextUtils.isEmpty(getAndroidId()) ? "empty" : "not empty");
            PreferenceUtils.setDbEncryptionType(EncryptionType.ANDROID_ID);
        }
    }

    private boolean encryptWithAndroid() {
        // isSiteBased as shown returns false, so this is true when the database is not encrypted
        // and the device runs API 29 (Q) or later. For example, a fresh install on API 28 gives
        // false.
        return !isDatabaseEncrypted()
                && (isSiteBased() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    public static boolean isRequiredPermissionsGranted() {
        // When the database is keyed by Android ID, the required permissions are not checked at
        // all.
        return encryptedWithAndroidId() || EasyPermissions.hasPermissions(CentrosApplication.getAppContext(), PermissionsHandler.REQUIRED_PERMISSIONS);
    }

    public static boolean encryptedWithAndroidId() {
        return PreferenceUtils.getDbEncryptionType() == EncryptionType.ANDROID_ID;
    }

    public static boolean isDatabaseEncrypted() {
        // DOES_NOT_EXIST and UNENCRYPTED both count as not encrypted here.
        return SQLCipherUtils.getDatabaseState(getAppContext(), "CentrosHealthDB") == SQLCipherUtils.State.ENCRYPTED;
    }

    private void logMdmPresence() {
        logger.info("Device is locked by MDM: " + AppUtils.isDeviceLockedByMdm(this)
                + ", default launcher name: " + AppUtils.getDefaultLauncherPackageName(this));
    }
}
