/*
 * Abstract application base that keeps process-wide state in static fields: lazily opened
 * SharedPreferences files, Volley request queues, the event change and login navigation managers,
 * a logger and an analytics tracker. onCreate must run before any static getter, because the
 * getters reach preferences and resources through the static context it assigns. Dagger fills the
 * authManager, network and cache fields, and the offline queue is built from network and cache.
 * Server responses pass through checkSessionCookieAndPasswordExpire, which stores the session ID
 * and the version, deadline and log-level headers. addSessionCookie then puts the saved session
 * back on outgoing requests.
 */
package com.fenvalia.centroshealth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenvalia.centroshealth.auth.AuthManager;
import com.fenvalia.centroshealth.enums.LogLevelEnum;
import com.fenvalia.centroshealth.state.EventChangeManager;
import com.fenvalia.centroshealth.state.LoginNavigationManager;
import com.fenvalia.centroshealth.utils.CrashLogger;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fasterxml.jackson.databind.JavaType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.android.support.DaggerApplication;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CentrosHealth extends DaggerApplication {
    private static final String TAG = CentrosHealth.class.getSimpleName();

    /**
     * Each preference handle is opened on first use by its synchronized getter and reused
     * afterwards.
     */
    private static SharedPreferences cookiePreference;
    private static SharedPreferences userPreferences;
    private static SharedPreferences userPinPreferences;
    private static SharedPreferences appVersionPreference;

    private static SharedPreferences nativePref;
    private static SharedPreferences encryptPref;
    private static SharedPreferences taskNotificationPreference;
    public static NotificationInfo notificationInfo;

    /**
     * Password expiry in days. It starts at 90, is replaced by X-CH-PasswordExpireDays from
     * responses and is restored by resetDaysRemaining. It is held only in memory, so it returns to
     * 90 when the process restarts.
     */
    private static int daysRemaining = 90;
    private static EventChangeManager sEventChangeManager;
    private static OfflineRequestQueue requestQueue;
    private static RequestQueue reachabilityRequestQueue;
    /**
     * Assigned in onCreate; getters that dereference it throw NullPointerException if called
     * earlier.
     */
    private static CentrosHealth context;

    private static LoginNavigationManager loginNavigationManager;

    /**
     * Created in onCreate under CentrosApplication's class name and shared with the subclass.
     */
    protected static Logger logger;

    // Store default system locale in app
    public static Locale defaultSystemLocale;

    public static void setRequestQueue(OfflineRequestQueue requestQueue) {
        CentrosHealth.requestQueue = requestQueue;
    }

    public static void setEventChangeManager(EventChangeManager eventChangeManager){
        sEventChangeManager = eventChangeManager;
    }

    public static EventChangeManager getEventChangeManager(){
        return sEventChangeManager;
    }

    public static synchronized CentrosHealth getAppContext() {
        return CentrosHealth.context;
    }

    /**
     * Static synchronized getters share the class lock, so two threads cannot both see null and
     * open the same file twice.
     */
    public static synchronized SharedPreferences getCookiePreference(){
        if(cookiePreference == null){
            cookiePreference = context.getSharedPreferences("cookie_preference", Context.MODE_PRIVATE);
        }
        return cookiePreference;
    }

    public static synchronized SharedPreferences getAppVersionPreference(){
        if(appVersionPreference == null){
            appVersionPreference = getAppContext().getSharedPreferences("appVersionPreference", Context.MODE_PRIVATE);
        }
        return appVersionPreference;
    }

    public static synchronized SharedPreferences getUserPreferences(){
        if(userPreferences == null){
            userPreferences = getAppContext().getSharedPreferences("centros_user_pref",MODE_PRIVATE);
        }
        return userPreferences;
    }

    public static synchronized SharedPreferences getUserPinPreferences() {
        if (userPinPreferences == null) {
            userPinPreferences = getAppContext().getSharedPreferences("centros_user_pins",MODE_PRIVATE);
        }
        return userPinPreferences;
    }

    public static synchronized SharedPreferences getNativePref(){
        if(nativePref == null) {
            nativePref = context.getSharedPreferences("nativePreference", Context.MODE_PRIVATE);
        }
        return nativePref;
    }

    public static synchronized SharedPreferences getEncryptionPref(){
        if(encryptPref == null) {
            encryptPref = context.getSharedPreferences("encryptionKey", Context.MODE_PRIVATE);
        }
        return encryptPref;
    }

    public static synchronized SharedPreferences getTaskNotificationPreference(){
        if(taskNotificationPreference == null){
            taskNotificationPreference = context.getSharedPreferences("taskNotificationPreference", Context.MODE_PRIVATE);
        }

        return taskNotificationPreference;
    }

    public static String getVersionUpdateDate(){
        // Version values are plain strings in appVersionPreference, and getters return an empty
        // string when the header was never stored.
        return getAppVersionPreference().getString("X-CH-SystemVersionUpgradeDeadline","");
    }

    public static void setVersionUpdateDate(String value){
        getAppVersionPreference().edit().putString("X-CH-SystemVersionUpgradeDeadline", value).apply();
    }

    public static void setSystemVersion(String value){
        getAppVersionPreference().edit().putString("X-CH-StudySystemVersion",value).apply();
    }

    public static String getSystemVersion(){
        return getAppVersionPreference().getString("X-CH-StudySystemVersion","");
    }

    public static String getVersionUpdateInfo(){
        return getAppVersionPreference().getString("X-CH-SystemVersionUpgradeInfo","");
    }

    public static void setVersionUpdateInfo(String value){
        getAppVersionPreference().edit().putString("X-CH-SystemVersionUpgradeInfo",value).apply();
    }

    public static void setGlobalLogLevel(String level) {
        getAppVersionPreference().edit().putString("X-CH-GLOBAL-LOG-LEVEL", level).apply();
    }

    public static void setPatientLogLevel(String level) {
        getAppVersionPreference().edit().putString("X-CH-PATIENT-LOG-LEVEL", level).apply();
    }

    public static String getGlobalLogLevel() {
        // Both log levels fall back to the DEBUG level until a header value has been stored.
        return getAppVersionPreference().getString("X-CH-GLOBAL-LOG-LEVEL", LogLevelEnum.DEBUG.getLevel());
    }

    public static String getPatientLogLevel() {
        return getAppVersionPreference().getString("X-CH-PATIENT-LOG-LEVEL", LogLevelEnum.DEBUG.getLevel());
    }

    public static int getDaysRemaining(){
        return daysRemaining;
    }

    public static OfflineRequestQueue getRequestQueue(){
        // Created on first call from the injected cache and network and started at once.
        // getOfflineRequestQueue below returns the field without creating it, so it can be null
        // until this has run.
        if(requestQueue == null){
            requestQueue = getAppContext().newOfflineQueue();
        }
        return requestQueue;
    }

    public static RequestQueue getReachabilityRequestQueue(){
        // Volley.newRequestQueue builds and starts its own cache and network, separate from the
        // offline queue.
        if(reachabilityRequestQueue == null){
            reachabilityRequestQueue =  Volley.newRequestQueue(context);
        }
        return reachabilityRequestQueue;
    }

    private OfflineRequestQueue newOfflineQueue() {
        // Needs Dagger to have filled cache and network, which happens during super.onCreate.
        OfflineRequestQueue queue = new OfflineRequestQueue(this.cache, this.network);
        queue.start();
        return queue;
    }

    public static void resetDaysRemaining(){
        daysRemaining = 90;
    }

    public static void setLoginNavigationManager(LoginNavigationManager state) {
        loginNavigationManager = state;
    }

    public static OfflineRequestQueue getOfflineRequestQueue() {
        return requestQueue;
    }

    public static LoginNavigationManager getLoginNavigationManager() {
        return loginNavigationManager;
    }

    /**
     * Cached on the application instance, not statically, and built by getTracker on first use.
     */
    protected Tracker tracker;
    public static Tracker getTracker(){
        // Reads the tracker through context, so onCreate must already have run; exception
        // reporting is switched on for the new tracker.
        if(context.tracker == null){
            Tracker tracker = GoogleAnalytics.getInstance(getAppContext()).newTracker("UA-00000000-0");
            tracker.setSessionTimeout(600L); // 10 mins
            GoogleAnalytics.getInstance(getAppContext()).getLogger().setLogLevel(0);
            GoogleAnalytics.getInstance(getAppContext()).setLocalDispatchPeriod(2); // seconds
            tracker.enableExceptionReporting(true);
            context.tracker = tracker;
        }
        return context.tracker;
    }

    @Inject
    AuthManager authManager;

    @Inject
    Network network;

    @Inject
    Cache cache;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext and run before classes from secondary dex files are
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // super.onCreate performs Dagger injection, so the injected fields are set before anything
        // below runs.
        super.onCreate();

        // Set first so that the static getters used by later steps can reach preferences and
        // resources.
        context = this;
        logger = LoggerFactory.getLogger(CentrosApplication.class);

        Log.setLOG(false);

        // Start migration if needed
        PreferenceUtils.migrateToNewPinFormatIfNeeded();
        PreferenceUtils.clearRedundantPlainTextCredentials();

        // Print version name and version code
        Log.e(TAG, "versionName: 2.19");
        Log.e(TAG, "versionCode: 45");

        // CentrosApplication calls super.onCreate before it reads this manager, so it must be
        // created here.
        setEventChangeManager(new EventChangeManager());
        setLoginNavigationManager(new LoginNavigationManager());

        CrashLogger.init();

        Foreground.init(this);

        registerImplicitBroadcasts();

        // Captured once at startup; later changes to Locale.getDefault() do not update it.
        defaultSystemLocale = Locale.getDefault();
    }

    /**
     * Puts the saved session in front of any existing Cookie header. For example, a stored "abc"
     * with Cookie "lang=en" gives "X-CH-Session=abc; lang=en". With no stored session the headers
     * are left unchanged.
     */
    public final void addSessionCookie(Map<String,String> headers) {
        String sess = CentrosHealth.getCookiePreference().getString("X-CH-Session", "");

        if (sess.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("X-CH-Session");
            builder.append("=");
            builder.append(sess);
            if (headers.containsKey("Cookie")) {
                builder.append("; ");
                builder.append(headers.get("Cookie"));
            }
            headers.put("Cookie", builder.toString());
        }
    }

    /**
     * Each recognised X-CH header is persisted and appended as a "name:value" line, and the lines
     * are logged once if any were seen. For example, X-CH-PasswordExpireDays "15" sets
     * daysRemaining to 15. A non-numeric value makes parseInt throw NumberFormatException to the
     * caller.
     */
    public final void checkSessionCookieAndPasswordExpire(Map<String,String> headers) {
        StringBuilder builder = new StringBuilder();
        if (headers.containsKey("Set-Cookie")) {
            // A Set-Cookie value that does not begin with the session cookie name is ignored.
            if (headers.get("Set-Cookie").startsWith("X-CH-Session")) {
                String cookieString = headers.get("Set-Cookie");
                if (cookieString.length() > 0) {
                    // "X-CH-Session=abc; Path=/" stores "abc". "X-CH-Session=" has an empty
                    // value, so nothing is stored.
                    String[] splitSessionId = cookieString.split(";")[0].split("=", 2);
                    if (splitSessionId.length > 1 && splitSessionId[1].length() > 0) {
                        String sessionId = splitSessionId[1];
                        SharedPreferences.Editor editor = getCookiePreference().edit();
                        editor.putString("X-CH-Session", sessionId);
                        editor.apply();
                    }
                }
            }
        }
        if (headers.containsKey("X-CH-PasswordExpireDays")) {
            int passExpire = Integer.parseInt(headers.get("X-CH-PasswordExpireDays"));
            builder.append("X-CH-PasswordExpireDays:");
            builder.append(passExpire);
            builder.append("\n");
            daysRemaining = passExpire;
        }
        if (headers.containsKey("X-CH-SystemVersionUpgradeDeadline")) {
            String updateDate = headers.get("X-CH-SystemVersionUpgradeDeadline");
            builder.append("X-CH-SystemVersionUpgradeDeadline:");
            builder.append(updateDate);
            builder.append("\n");

            setVersionUpdateDate(updateDate);
        }
        if (headers.containsKey("X-CH-StudySystemVersion")) {
            String studyVersion = headers.get("X-CH-StudySystemVersion");
            builder.append("X-CH-StudySystemVersion:");
            builder.append(studyVersion);
            builder.append("\n");

            setSystemVersion(studyVersion);
        }
        if (headers.containsKey("X-CH-SystemVersionUpgradeInfo")) {
            String versionUpdate = headers.get("X-CH-SystemVersionUpgradeInfo");
            builder.append("X-CH-SystemVersionUpgradeInfo:");
            builder.append(versionUpdate);
            builder.append("\n");

            setVersionUpdateInfo(versionUpdate);
        }
        if (headers.containsKey("X-CH-GLOBAL-LOG-LEVEL")) {
            String globalLogLevel = headers.get("X-CH-GLOBAL-LOG-LEVEL");
            builder.append("X-CH-GLOBAL-LOG-LEVEL:");
            builder.append(globalLogLevel);
            builder.append("\n");

            setGlobalLogLevel(globalLogLevel);
        }
        if (headers.containsKey("X-CH-PATIENT-LOG-LEVEL")) {
            String patientLogLevel = headers.get("X-CH-PATIENT-LOG-LEVEL");
            builder.append("X-CH-PATIENT-LOG-LEVEL:");
            builder.append(patientLogLevel);
            builder.append("\n");

            setPatientLogLevel(patientLogLevel);
        }
        // isSiteBased as shown returns false, so Content-Language is not applied here.
        if (headers.containsKey("Content-Language") && isSiteBased()) {
            updateUserLanguage(headers.get("Content-Language"));
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            logger.info("Header receive from API : {}", builder.toString());
        }
    }

    private void updateUserLanguage(String language) {
        authManager.onLanguageUpdated(language);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added through this method gets the same tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addRequestToOfflineQueue(Request<T> req, Object data, JavaType type, String classCallBackMethod){
        // Passes an empty return method; the five-argument overload lets callers name one.
        getRequestQueue().addOffline(req, data, type, classCallBackMethod, "");
    }

    public <T> void addRequestToOfflineQueue(Request<T> req, Object data, JavaType type, String classCallBackMethod, String returnMethod){
        getRequestQueue().addOffline(req, data, type, classCallBackMethod, returnMethod);
    }

    public void cancelAllButOnePendingRequests(final Request request) {
        // Cancels queued requests other than this one, compared by reference; nothing happens if
        // the queue has not been created yet.
        if (requestQueue != null) {
            requestQueue.cancelAll(r -> r != request);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static String getStringById(final int id){
        return context.getResources().getString(id);
    }

    private void registerImplicitBroadcasts() {
        // Registered on the application context at startup and not unregistered in this class.
        this.registerReceiver(new NetworkReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public static boolean isAdminUser(){
        // False when no user is set; otherwise true for role ID 1.
        if(getEventChangeManager().getState().getUser() == null){
            return false;
        }else{
            return getEventChangeManager().getState().getUser().getRoleId() == 1;
        }
    }

    public String getAndStoreEncryptionKey() {
        // This base version returns null; CentrosApplication overrides it to fetch and store the
        // key.
        return null;
    }

    public static boolean isSiteBased() {
        // Static, so it cannot be overridden: calls from CentrosApplication also get false.
        return false;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Settings.Secure can return null here; callers receive an empty string instead.
        String deviceAndroidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceAndroidId == null ? "" : deviceAndroidId;
    }

    public AuthManager getAuthManager() {
        // Throws when injection has not happened, for example if called before super.onCreate.
        if (authManager == null) {
            throw new IllegalStateException("AuthManager cannot be null");
        }
        return authManager;
    }
}
