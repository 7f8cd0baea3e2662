package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class RemoteLoggingTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * The app's log file rolls over once it is five minutes old; the log job, started with the app, posts the
     * rolled-over file to the logs host and deletes it.
     */
    @Test
    public void rolledOverLogsArePosted() {
        // The app has been writing its log for six minutes.
        PreferenceUtils.setLastRolloverTime(System.currentTimeMillis() - 6 * 60 * 1000);
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logger");
        AppDriver app = new AppDriver().launch();
        app.waitFor("the app's start logged on the logs host", d -> StandInServer.get("/stub/logs").contains("Set default time zone to"));
        app.waitFor("the posted file deleted", d -> !new File(logs, "logs1.txt").exists());
        assertTrue(new File(logs, "logs.txt").exists());
    }
}
