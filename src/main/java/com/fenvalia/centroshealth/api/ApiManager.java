/*
 * Process-wide holder of the app's API service managers. init builds one manager for each area:
 * auth, settings, studies, site users, content, questionnaires, visits, events and private diary.
 * All of them share a single DatabaseHelper obtained from the given context and the same base URL,
 * and the result is stored as the static instance. getInstance returns null until init has run,
 * and each later init replaces the whole set, so callers must not read the managers before init.
 */
package com.fenvalia.centroshealth.api;

import android.content.Context;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.service.AuthService;
import com.fenvalia.centroshealth.api.service.ContentServiceManager;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.PrivateDiaryManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.service.SettingManager;
import com.fenvalia.centroshealth.api.service.SiteUserManager;
import com.fenvalia.centroshealth.api.service.StudyManager;
import com.fenvalia.centroshealth.api.service.VisitManager;
import com.fenvalia.centroshealth.api.service.impl.AuthManager;
import com.fenvalia.centroshealth.api.service.impl.ContentServiceManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.EventManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.PrivateDiaryManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.QuestionnaireManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.SettingManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.SiteUserManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.StudyManagerImpl;
import com.fenvalia.centroshealth.api.service.impl.VisitManagerImpl;

public class ApiManager {

    private final AuthService authManager;
    private final SettingManager settingManager;
    private final StudyManager studyManager;
    private final SiteUserManager siteUserManager;
    private final ContentServiceManager contentServiceManager;
    private final QuestionnaireManager questionnaireManager;
    private final VisitManager visitManager;
    private final EventManager eventManager;
    private final PrivateDiaryManager privateDiaryManager;

    /**
     * Every manager shares one DatabaseHelper, so they read and write the same database; the site
     * user manager is the only one built without the context.
     */
    private ApiManager(String baseUrl, Context ctx) {
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ctx);
        authManager = new AuthManager(databaseHelper, baseUrl, ctx);
        settingManager = new SettingManagerImpl(databaseHelper, baseUrl, ctx);
        studyManager = new StudyManagerImpl(databaseHelper, baseUrl, ctx);
        siteUserManager = new SiteUserManagerImpl(databaseHelper, baseUrl);
        contentServiceManager = new ContentServiceManagerImpl(databaseHelper, baseUrl, ctx);
        questionnaireManager = new QuestionnaireManagerImpl(databaseHelper, baseUrl, ctx);
        visitManager = new VisitManagerImpl(databaseHelper, baseUrl, ctx);
        eventManager = new EventManagerImpl(databaseHelper, baseUrl, ctx);
        privateDiaryManager = new PrivateDiaryManagerImpl(databaseHelper, baseUrl, ctx);
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * Null until init runs; Analytics.trackScreen checks for this before using it.
     */
    private static ApiManager self;

    public static ApiManager getInstance() {
        return self;
    }

    public static void init(String baseUrl, Context ctx) {
        // Each call builds a fresh set of managers; references already taken from the previous
        // instance still point at the old ones.
        self = new ApiManager(baseUrl, ctx);
    }

    public QuestionnaireManager getQuestionnaireManager() {
        return questionnaireManager;
    }

    /**
     * Returned as the AuthService interface; Analytics uses it to load the current user from the
     * database.
     */
    public AuthService getAuthManager() {
        return authManager;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public StudyManager getStudyManager() {
        return studyManager;
    }

    public SiteUserManager getSiteUserManager() {
        return siteUserManager;
    }

    public ContentServiceManager getContentServiceManager() {
        return contentServiceManager;
    }

    public VisitManager getVisitManager() {
        return visitManager;
    }

    public PrivateDiaryManager getPrivateDiaryManager() {
        return privateDiaryManager;
    }
}
