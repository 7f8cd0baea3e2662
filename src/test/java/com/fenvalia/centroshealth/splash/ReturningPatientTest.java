package com.fenvalia.centroshealth.splash;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.enums.MoreOptionsEnum;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class ReturningPatientTest extends AppTest {

    /** A patient registered on this device (its token stored) who logged out opens the app again: the login screen. */
    @Test
    public void installedPatientReachesLogin() {
        AppDriver app = new AppDriver().signInNewPatient();
        logOut(app);
        app.waitFor("the login screen after logging out", d -> d.fragment(LoginWithPatientIdFragment.class) != null);

        AppDriver relaunched = new AppDriver().launch()
                .waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        assertEquals("P-1001", ((TextView) relaunched.current().findViewById(R.id.patient_id_edt)).getText().toString());
    }

    /** More tab, its Logout row, OK. */
    private static void logOut(AppDriver app) {
        ViewGroup tabs = app.current().findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getTag() == NavigationMenuEnum.MORE) {
                app.click(tabs.getChildAt(i));
            }
        }
        ListView list = ((CentrosHomeActivity) app.current()).getContent().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (MoreOptionsEnum.LOGOUT.getString().equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        app.settle();
        app.click(((AlertDialog) app.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
