package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.status.AdherenceListFragment;
import com.fenvalia.centroshealth.ui.status.StatusFragment;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J35: the status tab, on the study's first day (its last visit 28 days on). */
public class StatusTabTest extends AppTest {

    /**
     * Study progress counts day 1 of 29; task completion counts today's started tasks, none done (0%), then one of three
     * (33%) once the site completed it; the adherence chart opens its list.
     */
    @Test
    public void progressCompletionAndAdherence() {
        AppDriver app = new AppDriver().signInNewPatient();
        Home.tab(app, NavigationMenuEnum.STATUS).waitFor("the study progress", d -> "1".equals(text(d, R.id.current_day)));
        assertEquals(app.current().getString(R.string.status_progress_of, "29"), text(app, R.id.total_days));
        app.waitFor("the task completion", d -> "0%".equals(text(d, R.id.completion_percent)));

        Home.siteCompletes(Home.serverId("tasks", "Watch the welcome video"));
        Home.stub("/stub/study/version", "{}");
        Home.tab(app, NavigationMenuEnum.DASHBOARD).waitFor("the tasks", d -> d.fragment(TasksFragment.class) != null);
        Home.pullToRefresh(app).waitFor("the refreshed timeline", d -> Home.row(d, "Watch the welcome video") == null);
        Home.tab(app, NavigationMenuEnum.STATUS);
        app.click(status(app).findViewById(R.id.full_study)).waitFor("the new figure", d -> "33%".equals(text(d, R.id.completion_percent)));

        ((ViewPager) status(app).findViewById(R.id.status_pager)).setCurrentItem(2);
        app.settle().click(status(app).findViewById(R.id.pie_graph))
                .waitFor("the adherence list", d -> d.fragment(AdherenceListFragment.class) != null);
    }

    private static View status(AppDriver app) {
        return app.fragment(StatusFragment.class).requireView();
    }

    private static String text(AppDriver app, int id) {
        View view = app.fragment(StatusFragment.class) == null ? null : status(app).findViewById(id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }
}
