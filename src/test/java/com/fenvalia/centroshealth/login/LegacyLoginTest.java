package com.fenvalia.centroshealth.login;

import android.widget.EditText;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class LegacyLoginTest extends AppTest {

    @Test
    public void explore() {
        AppDriver app = new AppDriver().launch().waitFor("registration", d -> d.current() instanceof AuthActivity);
        app.current().findViewById(R.id.registration_with_email_btn).performClick();
        app.waitFor("legacy registration", d -> d.current() instanceof RegistrationActivity);
        System.out.println("EXPLORE " + app.describe());
        app.current().findViewById(R.id.login_button).performClick();
        app.waitFor("login", d -> d.current() instanceof LoginActivity);
        System.out.println("EXPLORE " + app.describe());
        ((EditText) app.current().findViewById(R.id.login_username)).setText("legacy.patient@mail.example");
        ((EditText) app.current().findViewById(R.id.login_password)).setText("Passw0rd!");
        app.current().findViewById(R.id.login_btn).performClick();
        app.settle();
        System.out.println("EXPLORE " + app.describe());
        app.settle();
        System.out.println("EXPLORE " + app.describe());
    }
}
