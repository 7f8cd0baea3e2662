package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.login.UpdatePasswordActivity;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.time.LocalDate;

/** What the server's headers make the timeline ask for. */
public class ServerPromptsTest extends AppTest {

    /**
     * An update whose deadline is still ahead is offered only on a return from the background, not on a refresh; once
     * the deadline has passed it is forced (no "later"); a password with no days left asks for a new one, and OK opens
     * the change screen.
     */
    @Test
    public void updateAndPasswordExpiryPrompts() {
        AppDriver app = new AppDriver().signInNewPatient();
        Home.stub("/stub/headers", "{\"X-CH-StudySystemVersion\":\"v2.20\",\"X-CH-SystemVersionUpgradeDeadline\":\""
                + LocalDate.now().plusDays(5) + ",00:00:00.000+0000\"}");
        Home.pullToRefresh(app).waitFor("the refresh's end", d -> !d.fragment(TasksFragment.class).isRefreshListOn());
        assertNull("an update not yet due waits for a return from the background", Home.alert(app));

        Home.stub("/stub/headers", "{\"X-CH-PasswordExpireDays\":\"0\",\"X-CH-SystemVersionUpgradeDeadline\":\""
                + LocalDate.now().minusDays(1) + ",00:00:00.000+0000\"}");
        Home.pullToRefresh(app).waitFor("two prompts", d -> d.dialogs().size() == 2);
        AlertDialog update = (AlertDialog) app.dialogs().get(1);
        assertEquals(app.current().getString(R.string.force_upgrade_warning_text), Home.message(update));
        assertEquals(app.current().getString(R.string.update_now), update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        AlertDialog password = (AlertDialog) app.dialogs().get(0);
        assertEquals(app.current().getString(R.string.password_expired_error), Home.message(password));
        Home.press(app, password, DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the password change", d -> d.current() instanceof UpdatePasswordActivity);
    }
}
