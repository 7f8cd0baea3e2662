package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.centroshealth.ui.task.detail.TaskDetailFragment;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/** A content task (on a phone whose storage is mounted, which Robolectric's is not by default). */
public class ContentTaskTest extends AppTest {

    /** Its details open the video; Done there completes the task on the server and takes it off the timeline. */
    @Test
    public void videoWatchedCompletesTheTask() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver().signInNewPatient();
        String taskId = Home.serverId("tasks", "Watch the welcome video");
        Home.tap(app, "Watch the welcome video")
                .waitFor("the task's details", d -> d.fragment(TaskDetailFragment.class) != null);

        app.click(R.id.btnTasksDetail).waitFor("the video", d -> d.current() instanceof VideoViewer);
        app.current().onOptionsItemSelected(new RoboMenuItem(102));
        app.waitFor("the timeline without the task", d -> d.fragment(TasksFragment.class) != null
                && Home.row(d, "Watch the welcome video") == null);
        app.waitFor("the completion on the server", d -> Home.onServer("tasks", taskId).get("isComplete").asBoolean());
        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.task) + " (2)"));
    }
}
