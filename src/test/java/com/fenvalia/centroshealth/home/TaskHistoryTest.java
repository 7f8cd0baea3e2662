/*
 * Checks the task history after two changes reach the server: the site completes a task, and the
 * patient confirms a visit from its details. It then checks that the history menu item is hidden
 * on the status tab and shown on the tasks tab. Finally it opens the history and finds both
 * entries under All, and the confirmed visit's details show the confirmed label.
 */
package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.status.StatusFragment;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.centroshealth.ui.task.detail.TaskDetailFragment;
import com.fenvalia.centroshealth.ui.task.history.TaskHistoryFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.util.List;

/** The task history, from the tasks tab's menu. */
public class TaskHistoryTest extends AppTest {

    /**
     * A task the site completed and a visit the patient confirmed are in the history (under All; nothing is open); the
     * confirmed visit opens as confirmed. The menu offers the history on the tasks tab only.
     */
    @Test
    public void completedTaskAndConfirmedVisit() {
        AppDriver app = new AppDriver().signInNewPatient();
        Home.siteCompletes(Home.serverId("tasks", "Watch the welcome video"));
        Home.stub("/stub/study/version", "{}");
        // The refresh brings the site's completion to the app; the row's absence shows it arrived.
        Home.pullToRefresh(app).waitFor("the refreshed timeline", d -> Home.row(d, "Watch the welcome video") == null);
        String week2 = Home.serverId("visits", "Week 2 Visit");
        // Matches by type and server id rather than by name, so the tap lands on Week 2's
        // confirmation row.
        Home.tap(app, item -> item.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK && week2.equals(((VisitTask) item).getId()))
                .waitFor("the visit's details", d -> d.fragment(TaskDetailFragment.class) != null);
        app.click(R.id.acceptBtn).waitFor("the timeline", d -> d.fragment(TasksFragment.class) != null);

        Home.tab(app, NavigationMenuEnum.STATUS).waitFor("the status tab", d -> d.fragment(StatusFragment.class) != null);
        // Home.menu re-prepares the options menu first, so the visibility reflects the tab now
        // shown.
        assertFalse(Home.menu(app).findItem(R.id.action_history).isVisible());
        Home.tab(app, NavigationMenuEnum.DASHBOARD).waitFor("the tasks tab", d -> d.fragment(TasksFragment.class) != null);
        Menu menu = Home.menu(app);
        assertTrue(menu.findItem(R.id.action_history).isVisible());
        app.current().onOptionsItemSelected(menu.findItem(R.id.action_history));
        app.waitFor("the history", d -> d.fragment(TaskHistoryFragment.class) != null && d.texts().contains("Open (0)"));

        String confirmed = app.current().getString(R.string.visit_acknowledgement_title);
        // A confirmed visit is listed under the acknowledgement title instead of the visit's name,
        // so the test finds and taps it by that text.
        app.click(R.id.historyAllTask).waitFor("all entries", d -> Home.rowNames(d).containsAll(List.of("Watch the welcome video", confirmed)));
        Home.tap(app, confirmed)
                .waitFor("the visit's details", d -> d.fragment(TaskDetailFragment.class) != null);
        assertEquals(app.current().getString(R.string.visit_acknowledgement_confirmed), Home.text(app, R.id.acceptBtn));
    }
}
