package com.fenvalia.centroshealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.lsu.LiveStudyUpdateManager;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.more.LocalNotificationFragment;
import com.fenvalia.centroshealth.ui.more.MoreFragment;
import com.fenvalia.centroshealth.ui.more.about.AboutFragment;
import com.fenvalia.centroshealth.ui.more.environment.EnvironmentFragment;
import com.fenvalia.centroshealth.ui.more.pin.PinOptionsFragment;
import com.fenvalia.centroshealth.ui.more.settings.SettingsFragment;
import com.fenvalia.centroshealth.ui.more.settings.SmsOptinFragment;
import com.fenvalia.centroshealth.ui.more.settings.SmsVerificationFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.episodic.EpisodicCompletedQuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.episodic.EpisodicQuestionnaireFragment;
import com.fenvalia.centroshealth.ui.sitebasedtask.SiteBasedTasksCompleteFragment;
import com.fenvalia.centroshealth.ui.sitebasedtask.SiteBasedTasksFragment;
import com.fenvalia.centroshealth.ui.status.AdherenceListFragment;
import com.fenvalia.centroshealth.ui.status.StatusFragment;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.centroshealth.ui.task.detail.TaskDetailFragment;
import com.fenvalia.centroshealth.ui.task.history.TaskHistoryFragment;
import com.fenvalia.centroshealth.ui.tools.ToolsFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.ClinicInfoDetailFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.ClinicInformationFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.contact.ClinicContactFragment;
import com.fenvalia.centroshealth.ui.tools.content.ContentLibraryFragment;
import com.fenvalia.centroshealth.ui.tools.diary.DiaryEntryFragment;
import com.fenvalia.centroshealth.ui.tools.diary.PrivateDiaryFragment;
import com.fenvalia.centroshealth.ui.widget.ToolbarLayout;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.earlylook.R;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home screen: a tab bar with one tab per NavigationMenuEnum (tasks, status, tools, more) under one
 * content frame. Each tab keeps its fragment, which is hidden and shown again when tabs change.
 * Screens opened through changeFragment go on the back stack above the current tab, and Back
 * closes them. The activity also acts on the EventChangeManager events meant for the home screen.
 */
public class CentrosHomeActivity extends BaseActivity
        implements FragmentChangeListener, EventChangeListener, FragmentManager.OnBackStackChangedListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(CentrosHomeActivity.class);

    /**
     * True while the study has not yet been downloaded by this version of the app, after an
     * install or an update. TasksFragment then runs the first download behind a blocking spinner.
     */
    private static boolean appUpdated;

    private static long onBoardingSyncStartTime;

    @Inject
    HomeMenuStrategy menuStrategy;

    private ToolbarLayout tabBar;
    private NavigationMenuEnum currentTab;
    private Fragment mContent;
    private int backStackCount;
    private boolean switchingTab;
    private int remainingTasks;
    private long taskCompletionStartTime;
    private boolean sessionExpired;
    private boolean pinVerificationCancelled;

    public static boolean isAppUpdated() {
        return appUpdated;
    }

    public static void setAppUpdated(boolean updated) {
        appUpdated = updated;
    }

    public static long getOnBoardingSyncStartTime() {
        return onBoardingSyncStartTime;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.home_layout);
        appUpdated = !"v2.19".equals(CentrosApplication.getPreviousSystemVersion());

        tabBar = findViewById(R.id.home_tabs);
        for (NavigationMenuEnum menu : NavigationMenuEnum.values()) {
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.white));
            tab.setTag(menu);
            tab.setOnClickListener(view -> {
                LOGGER.debug("{} tab tapped of {} screen", menu, CentrosHomeActivity.class.getSimpleName());
                changeFragment(new Intent(getTabAction(menu).getActionString()));
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        CentrosHealth.getEventChangeManager().registerListener(this);
        ApiManager.getInstance().getAuthManager().checkMobileAppVersion();
        changeFragment(new Intent(IntentEnum.ACTION_TASKS.getActionString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    public Logger getLogger() {
        return LOGGER;
    }

    /**
     * The fragment shown now: a tab's fragment or the screen opened on top of it.
     */
    public Fragment getContent() {
        return mContent;
    }

    public void setTaskCompletionStartTime(long taskCompletionStartTime) {
        this.taskCompletionStartTime = taskCompletionStartTime;
    }

    public void setTitleFromActivity(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public boolean siteBasedTaskFragmentIsNotActive() {
        return !(mContent instanceof SiteBasedTasksFragment);
    }

    public boolean siteBasedTaskCompleteFragmentIsNotActive() {
        return !(mContent instanceof SiteBasedTasksCompleteFragment);
    }

    /**
     * Sends what the offline queue still holds, so that no answer is lost by the update. With
     * openDownloadLink the download page opens once the queue is done, whether or not every
     * request got through.
     */
    public void doOfflineQueueProcess(boolean openDownloadLink) {
        addDisposable(CentrosHealth.getOfflineRequestQueue().flushQueueReactive()
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .subscribe((flushed, throwable) -> {
                    if (openDownloadLink) {
                        openDownloadLink();
                    }
                }));
    }

    /**
     * Opens what a tapped task leads to. A visit opens its details. An event goes where
     * TaskUtils.getTarget sends it: its details, its questionnaire to fill in, or the answers to
     * view or edit. The TIMELINE and HISTORY targets leave the screen as it is.
     */
    public void navigateToTaskTarget(TaskEntity taskEntity, boolean fromHistory) {
        TaskUtils.EventNavigationTarget target = taskEntity instanceof EventTask
                ? TaskUtils.getTarget((EventTask) taskEntity, fromHistory)
                : TaskUtils.EventNavigationTarget.DETAILS;
        switch (target) {
            case DETAILS:
                Intent intent = new Intent(IntentEnum.ACTION_TASKS_DETAIL.getActionString());
                intent.putExtra("CLASS_OBJECT", taskEntity);
                intent.putExtra("SOURCE", fromHistory ? IntentEnum.ACTION_TASK_HISTORY : IntentEnum.ACTION_TASKS);
                changeFragment(intent);
                break;
            case QUESTIONNAIRE:
            case VIEW:
            case EDIT:
                EventTask eventTask = (EventTask) taskEntity;
                LOGGER.info("Questionnaire {} started for task id: {}", eventTask.getQuestionnaireId(), eventTask.getId());
                Intent questionIntent = new Intent(this, QuestionnaireActivity.class);
                questionIntent.putExtra("questionnaireId", eventTask.getQuestionnaireId());
                questionIntent.putExtra("CLASS_OBJECT", eventTask);
                if (target != TaskUtils.EventNavigationTarget.QUESTIONNAIRE) {
                    questionIntent.putExtra("questionnaireEditMode", true);
                    questionIntent.putExtra("questionnaireInstanceId", eventTask.getQuestionnaireInstanceId());
                    questionIntent.putExtra("questionnaireOnlyVIew", target == TaskUtils.EventNavigationTarget.VIEW);
                }
                startActivity(questionIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the screen the intent's IntentEnum action names, with the intent's extras as its
     * arguments. A tab action closes the screens opened above the tabs. Unknown actions, and the
     * questionnaire actions that belong to QuestionnaireActivity, change nothing.
     */
    @Override
    public void changeFragment(Intent intent) {
        IntentEnum action = intent != null ? IntentEnum.fromName(intent.getAction()) : null;
        if (action == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        switch (action) {
            case ACTION_TASKS:
                // On site the tasks tab may hold the completion screen, which the task list replaces.
                boolean replaceSiteBasedRoot = CentrosHealth.isSiteBased() && !(getSupportFragmentManager()
                        .findFragmentByTag(NavigationMenuEnum.DASHBOARD.name()) instanceof SiteBasedTasksFragment);
                showTab(NavigationMenuEnum.DASHBOARD, replaceSiteBasedRoot ? new SiteBasedTasksFragment() : null);
                break;
            case ACTION_SITEBASED_TASKS_COMPLETE:
                Fragment completeFragment = new SiteBasedTasksCompleteFragment();
                completeFragment.setArguments(extras);
                showTab(NavigationMenuEnum.DASHBOARD, completeFragment);
                break;
            case ACTION_STATUS:
                showTab(NavigationMenuEnum.STATUS, null);
                break;
            case ACTION_TOOLS:
                showTab(NavigationMenuEnum.TOOLS, null);
                break;
            case ACTION_MORE:
                showTab(NavigationMenuEnum.MORE, null);
                break;
            case ACTION_TASKS_DETAIL:
                showScreen(new TaskDetailFragment(), extras);
                break;
            case ACTION_TASK_HISTORY:
                showScreen(new TaskHistoryFragment(), extras);
                break;
            case ACTION_PIN_SETTINGS:
                showScreen(new PinOptionsFragment(), extras);
                break;
            case ACTION_ABOUT:
                showScreen(new AboutFragment(), extras);
                break;
            case ACTION_CONTENT_LIBRARY:
                showScreen(new ContentLibraryFragment(), extras);
                break;
            case ACTION_SETTINGS:
                showScreen(new SettingsFragment(), extras);
                break;
            case ACTION_SMS_OPTIN:
                showScreen(new SmsOptinFragment(), extras);
                break;
            case ACTION_SMS_VERIFICATION:
                showScreen(new SmsVerificationFragment(), extras);
                break;
            case ACTION_CLINIC_INFORMATION:
                showScreen(new ClinicInformationFragment(), extras);
                break;
            case ACTION_CLINIC_DETAIL_INFO:
                showScreen(new ClinicInfoDetailFragment(), extras);
                break;
            case ACTION_CLINIC_CONTACT_DETAIL:
                showScreen(new ClinicContactFragment(), extras);
                break;
            case ACTION_ENVIRONMENT:
                showScreen(new EnvironmentFragment(), extras);
                break;
            case ACTION_PRIVATE_DIARY:
                showScreen(new PrivateDiaryFragment(), extras);
                break;
            case ACTION_NEW_DIARY:
                showScreen(new DiaryEntryFragment(), extras);
                break;
            case ACTION_FREETEXT_DIARY_ENTRY:
                openFreeTextDiaryEntry((PrivateDiary) intent.getSerializableExtra("privateDiaryObj"));
                break;
            case ACTION_VIEW_ADHERENCE_LIST:
                showScreen(AdherenceListFragment.newInstance(extras), null);
                break;
            case ACTION_LOCAL_NOTIFICATION:
                showScreen(new LocalNotificationFragment(), extras);
                break;
            case ACTION_EPISODIC_COMPLETED_QUESTIONNAIRE:
                showScreen(new EpisodicCompletedQuestionnaireFragment(), extras);
                break;
            case ACTION_EPISODIC_QUESTIONNAIRE:
                showScreen(new EpisodicQuestionnaireFragment(), extras);
                break;
            default:
                break;
        }
    }

    private IntentEnum getTabAction(NavigationMenuEnum menu) {
        switch (menu) {
            case STATUS:
                return IntentEnum.ACTION_STATUS;
            case TOOLS:
                return IntentEnum.ACTION_TOOLS;
            case MORE:
                return IntentEnum.ACTION_MORE;
            default:
                return IntentEnum.ACTION_TASKS;
        }
    }

    private Fragment newTabFragment(NavigationMenuEnum menu) {
        switch (menu) {
            case STATUS:
                return new StatusFragment();
            case TOOLS:
                return new ToolsFragment();
            case MORE:
                return new MoreFragment();
            default:
                return CentrosHealth.isSiteBased() ? new SiteBasedTasksFragment() : new TasksFragment();
        }
    }

    /**
     * Closes the screens opened above the tabs and shows the tab's fragment, tagged with the tab's
     * name. A fragment kept from an earlier visit is shown again and updated. A given root
     * replaces the tab's fragment.
     */
    private void showTab(NavigationMenuEnum menu, Fragment root) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switchingTab = true;
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switchingTab = false;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(menu.name());
        if (root != null && fragment != null) {
            transaction.remove(fragment);
            fragment = null;
        }
        boolean reshown = fragment != null;
        if (fragment == null) {
            fragment = root != null ? root : newTabFragment(menu);
            transaction.add(R.id.content_frame, fragment, menu.name());
        } else {
            transaction.show(fragment);
        }
        for (NavigationMenuEnum other : NavigationMenuEnum.values()) {
            Fragment otherFragment = fragmentManager.findFragmentByTag(other.name());
            if (other != menu && otherFragment != null) {
                transaction.hide(otherFragment);
            }
        }
        transaction.commitAllowingStateLoss();

        currentTab = menu;
        mContent = fragment;
        if (reshown) {
            // Showing a hidden fragment does not run its onResume, so the pages that read their
            // data there are resumed here.
            if (fragment instanceof ToolsFragment || fragment instanceof StatusFragment) {
                fragment.onResume();
            }
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onUpdate();
            }
        }
        setTitleFromActivity(menu.toString());
        updateTabs();
        updateUpButton();
    }

    /**
     * Opens a screen above the current one; Back closes it and shows the one below again.
     */
    private void showScreen(Fragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mContent != null) {
            transaction.hide(mContent);
        }
        transaction.add(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        mContent = fragment;
        invalidateOptionsMenu();
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count < backStackCount && !switchingTab && currentTab != null) {
            // A screen was closed: the one below it becomes current and is resumed again, as it was
            // only hidden while covered.
            mContent = count > 0
                    ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName())
                    : fragmentManager.findFragmentByTag(currentTab.name());
            if (count == 0) {
                setTitleFromActivity(currentTab.toString());
            }
            if (mContent != null) {
                mContent.onResume();
            }
        }
        backStackCount = count;
        updateUpButton();
        invalidateOptionsMenu();
    }

    private void updateUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    /**
     * Marks the current tab and shows the number of tasks due now on the tasks tab.
     */
    private void updateTabs() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            NavigationMenuEnum menu = (NavigationMenuEnum) tab.getTag();
            String text = menu.toString();
            if (menu == NavigationMenuEnum.DASHBOARD && remainingTasks > 0) {
                text = text + " (" + remainingTasks + ")";
            }
            tab.setText(text);
            tab.setSelected(menu == currentTab);
            tab.setAlpha(menu == currentTab ? 1f : 0.6f);
        }
    }

    /**
     * A free-text diary entry has no questionnaire id of its own; it is reopened with the study's
     * free-text questionnaire.
     */
    private void openFreeTextDiaryEntry(PrivateDiary privateDiary) {
        QuestionnaireManager questionnaireManager = ApiManager.getInstance().getQuestionnaireManager();
        addDisposable(questionnaireManager.getQuestionnaireListForPrivateDiaryAsync()
                .subscribe(questionnaires -> {
                    Questionnaire freeTextQuestionnaire = questionnaireManager.getFreeTextQuestionnaireFromList(questionnaires);
                    if (freeTextQuestionnaire != null && privateDiary != null) {
                        Intent intent = new Intent(this, QuestionnaireActivity.class);
                        intent.putExtra("questionnaireId", freeTextQuestionnaire.getId());
                        intent.putExtra("questionnaireEditMode", true);
                        intent.putExtra("isPrivateDiaryQuestionnaire", true);
                        intent.putExtra("questionnaireInstanceId", privateDiary.getQuestionnaireInstanceId());
                        intent.putExtra("questionnaireOnlyVIew", false);
                        intent.putExtra("privateDiaryObj", privateDiary);
                        startActivity(intent);
                    }
                }, throwable -> LOGGER.error("Free-text diary entry could not be opened: {}", throwable.getMessage())));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean studyDataAvailable = CentrosHealth.getEventChangeManager().getState().getCurrentStudy() != null;
        menuStrategy.handleMenuOptions(menu, studyDataAvailable, mContent);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            LOGGER.debug("{} menu tapped of {} screen", item.getTitle(), CentrosHomeActivity.class.getSimpleName());
            changeFragment(new Intent(IntentEnum.ACTION_TASK_HISTORY.getActionString()));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pinVerificationCancelled) {
            pinVerificationCancelled = false;
            closePinOptions();
        }
        // A live study update that waited while another screen was on top goes on now.
        LiveStudyUpdateManager.getInstance().sendAllowLsuEvent(getClass().getSimpleName());
    }

    /**
     * A live study update may run while the home screen is on top (pull to refresh starts one).
     */
    @Override
    public boolean canLsuProceed() {
        return true;
    }

    /**
     * The PIN settings open while the PIN is being verified; a cancelled verification closes them.
     */
    private void closePinOptions() {
        if (mContent instanceof PinOptionsFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Events arrive on the thread that sent them, network threads among them, so they are handled
     * on the main thread.
     */
    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        runOnUiThread(() -> {
            switch (eventCode) {
                case 1:
                    remainingTasks = state.getEventCounter();
                    updateTabs();
                    break;
                case 3:
                    if (taskCompletionStartTime > 0) {
                        Analytics.getInstance().sendUserTiming(System.currentTimeMillis() - taskCompletionStartTime, "UI", "TaskCompletion");
                        taskCompletionStartTime = 0;
                    }
                    break;
                case 8:
                    // Sent by the PIN screen when it is cancelled, before this screen is resumed.
                    if (getSupportFragmentManager().isStateSaved()) {
                        pinVerificationCancelled = true;
                    } else {
                        closePinOptions();
                    }
                    break;
                case 23:
                    // Every request refused for an expired session sends 23; the logout runs once.
                    if (!sessionExpired) {
                        sessionExpired = true;
                        LOGGER.info("Session expired, logging out.");
                        doLogoutFull();
                    }
                    break;
                case 44:
                    // The first download after an install or update: blocking spinner, screen kept on.
                    onBoardingSyncStartTime = System.currentTimeMillis();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showLoadingView(true, getString(R.string.updating_study));
                    break;
                case 43:
                    // Downloaded by this version, so the next start is an ordinary one. 45 makes
                    // TasksFragment confirm the download.
                    showLoadingView(false, null);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    CentrosApplication.setPreviousSystemVersion("v2.19");
                    CentrosHealth.getEventChangeManager().notifyChange(45, null);
                    break;
                case 42:
                    showLoadingView(false, null);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 132:
                    // Back from the background: the next timeline load may offer an optional update.
                    AppUtils.setIsAppComingForegroundFromBackground(true);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public String getAnalyticsCategory() {
        return "Home";
    }
}
