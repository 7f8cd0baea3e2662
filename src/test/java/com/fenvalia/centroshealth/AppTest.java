package com.fenvalia.centroshealth;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app: Robolectric creates the manifest's Application; the device key store and
 * the manifest's start-up provider (which Robolectric doesn't create) are set up as on a device, and the stand-in
 * server is put back to its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void deviceKeyStore() {
        FakeAndroidKeyStore.install();
    }

    @Before
    public void startupProvider() {
        StandInServer.reset();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenvalia.earlylook.androidx-startup");
    }
}
