package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.util.List;

/** The tasks timeline. */
public class TasksTimelineTest extends AppTest {

    /**
     * After sign-in the timeline lists today's open tasks with their count on the tab, the next visit is
     * announced and the app's version reported; on pull to refresh the updated study brings a task the site completed.
     */
    @Test
    public void todaysTasksAndPullToRefresh() {
        AppDriver app = new AppDriver().signInNewPatient();

        List<String> rows = Home.rowNames(app);
        assertTrue(rows.toString(), rows.containsAll(List.of("Baseline Assessment", "Daily Symptoms", "Watch the welcome video")));
        assertFalse("tomorrow's tasks wait for tomorrow: " + rows, rows.contains("Read the study leaflet"));
        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.task) + " (3)"));
        TextView visitAlert = app.current().findViewById(R.id.visit_alert);
        app.waitFor("the next visit's alert", d -> visitAlert.getText().toString().startsWith("Your next visit is on "));
        app.waitFor("the version report", d -> StandInServer.get("/stub/patients/P-1001").contains("\"mobileAppVersion\":\"v2.19\""));

        // the site completes a task and the study is updated: a pull brings both
        Home.siteCompletes(Home.serverId("tasks", "Watch the welcome video"));
        Home.stub("/stub/study/version", "{}");
        Home.pullToRefresh(app).waitFor("the refreshed timeline", d -> !Home.rowNames(d).contains("Watch the welcome video"));
        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.task) + " (2)"));
        app.waitFor("the refresh's end", d -> !d.fragment(TasksFragment.class).isRefreshListOn());
    }
}
