/*
 * Exercises the home screen's status tab for a freshly signed-in patient: study progress, task
 * completion, a study with every status page off, and adherence built from daily diary answers.
 * Server data is changed through Home's site and stub calls, and then the timeline is pulled to
 * refresh so the app picks the change up before the tab is read again. The adherence test shifts
 * Joda-Time's global clock and resets it in a finally block.
 */
package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.Screens;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.YesNoFragment;
import com.fenvalia.centroshealth.ui.status.AdherenceListFragment;
import com.fenvalia.centroshealth.ui.status.EntryWrapper;
import com.fenvalia.centroshealth.ui.status.StatusFragment;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The status tab, on the study's first day (its last visit 28 days on). */
public class StatusTabTest extends AppTest {

    /**
     * Study progress counts day 1 of 29; task completion counts today's started tasks, none done (0%), then one of three
     * (33%) once the site completed it.
     */
    @Test
    public void progressAndCompletion() {
        AppDriver app = new AppDriver().signInNewPatient();
        // Waits on the current day because the tab fills in after it appears; the local text
        // helper returns null until StatusFragment exists.
        Home.tab(app, NavigationMenuEnum.STATUS).waitFor("the study progress", d -> "1".equals(text(d, R.id.current_day)));
        assertEquals(app.current().getString(R.string.status_progress_of, "29"), text(app, R.id.total_days));
        app.waitFor("the task completion", d -> "0%".equals(text(d, R.id.completion_percent)));

        // Only the server learns of this completion; the app sees it after the refresh below.
        Home.siteCompletes(Home.serverId("tasks", "Watch the welcome video"));
        Home.stub("/stub/study/version", "{}");
        Home.tab(app, NavigationMenuEnum.DASHBOARD).waitFor("the tasks", d -> d.fragment(TasksFragment.class) != null);
        Home.pullToRefresh(app).waitFor("the refreshed timeline", d -> Home.row(d, "Watch the welcome video") == null);
        Home.tab(app, NavigationMenuEnum.STATUS);
        // Clicking full_study makes the tab recount. One of the three counted tasks is now done,
        // and 1/3 shows as 33%.
        app.click(status(app).findViewById(R.id.full_study)).waitFor("the new figure", d -> "33%".equals(text(d, R.id.completion_percent)));
    }

    /** A study with every status page turned off: the tab opens empty instead of crashing on resume. */
    @Test
    public void noStatusPages() {
        // Posted before sign-in so the app loads this configuration, with all three show flags
        // false, from the start.
        Home.stub("/stub/study", "{\"statusConfig\":{\"id\":\"5e0000000000000000000005\",\"showStudyProgress\":false,"
                + "\"showTaskCompletion\":false,\"showMedicalAdherence\":false,\"hideStudyProgressTotalDays\":false}}");
        AppDriver app = new AppDriver().signInNewPatient();
        Home.tab(app, NavigationMenuEnum.STATUS).waitFor("the status", d -> d.fragment(StatusFragment.class) != null);
        assertTrue(app.current() instanceof CentrosHomeActivity);
        // With no pages enabled the pager's adapter holds none. The activity still being the home
        // screen shows the resume did not crash it.
        assertEquals(0, ((ViewPager) status(app).findViewById(R.id.status_pager)).getAdapter().getCount());
    }

    /**
     * Adherence reads each past daily diary's first answer, whether the study medication was taken: today's says taken;
     * two days on (the phone's clock moved), that day's says not taken; the day between is left unreported.
     */
    @Test
    public void adherenceFollowsTheMedicationAnswers() {
        AppDriver app = new AppDriver().signInNewPatient();
        try {
            reportDailyDiary(app, "Yes");
            // Moves Joda-Time's clock two days ahead; the pull that follows makes the timeline
            // show that day's diary.
            DateTimeUtils.setCurrentMillisOffset(2L * DateTimeConstants.MILLIS_PER_DAY);
            Home.pullToRefresh(app).waitFor("the day's diary", d -> todaysDiary(Home.row(d, "Daily Symptoms")));
            reportDailyDiary(app, "No");

            Home.tab(app, NavigationMenuEnum.STATUS).waitFor("the status", d -> d.fragment(StatusFragment.class) != null);
            ((ViewPager) status(app).findViewById(R.id.status_pager)).setCurrentItem(2);
            // Page 2 of the status pager is the adherence chart. Three days split one each, so
            // every legend entry reads 33%.
            app.settle().waitFor("the adherence chart", d -> List.of("33% - Taken", "33% - Missed", "33% - Not reported")
                    .equals(AppDriver.texts(status(d).findViewById(R.id.graph_legend))));
            app.click(status(app).findViewById(R.id.pie_graph))
                    .waitFor("the adherence list", d -> d.fragment(AdherenceListFragment.class) != null);
            ListAdapter rows = ((ListView) app.fragment(AdherenceListFragment.class).requireView().findViewById(R.id.adherence_list)).getAdapter();
            List<String> statuses = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                statuses.add(((EntryWrapper) rows.getItem(i)).getStatus());
            }
            // Newest first: the later day's No as Not taken, then the day between, then today's
            // Yes as Taken, then an entry whose status is a single space.
            assertEquals("newest first", List.of("Not taken", "Missed", "Taken", " "), statuses);
        } finally {
            // Runs even when an assertion fails, so the two-day offset cannot leak into later
            // tests.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** Takes the day's daily diary from the timeline: the medication answer given, no headache, the scales touched. */
    private static void reportDailyDiary(AppDriver app, String medication) {
        // Taps the diary dated today by the app's clock, because diaries of other days share the
        // name.
        Home.tap(app, StatusTabTest::todaysDiary);
        app.click(R.id.btnTasksDetail).waitFor("the daily diary", d -> d.fragment(YesNoFragment.class) != null);
        // The first question is the medication yes/no; adherence later reads this answer.
        Screens.tap(app, Screens.text(app, medication));
        Screens.next(app);
        Screens.next(app);
        Screens.tap(app, Screens.text(app, "No"));
        Screens.next(app);
        Screens.tap(app, Screens.text(app, "7"));
        Screens.next(app);
        // Touches the range bar at its right edge and the vertical bar at its top, so each records
        // a value before Next.
        View slider = app.current().findViewById(R.id.rangebar);
        Screens.touch(app, slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        Screens.next(app);
        View vas = app.current().findViewById(R.id.verticalRangeBar);
        Screens.touch(app, vas, vas.getWidth() / 2f, 0);
        Screens.next(app);
        Screens.tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);
    }

    private static boolean todaysDiary(TaskEntity task) {
        // The && order means only rows named Daily Symptoms are cast to EventTask. Its local start
        // date is compared with Joda's now, which follows any clock offset.
        return task != null && "Daily Symptoms".equals(task.getName()) && ((EventTask) task).getLocalStartDateTime().toLocalDate().equals(LocalDate.now());
    }

    private static View status(AppDriver app) {
        return app.fragment(StatusFragment.class).requireView();
    }

    private static String text(AppDriver app, int id) {
        // Returns null instead of throwing while the fragment or view is missing, so waitFor
        // predicates can poll it.
        View view = app.fragment(StatusFragment.class) == null ? null : status(app).findViewById(id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }
}
