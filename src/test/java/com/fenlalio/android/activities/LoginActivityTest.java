package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.designs.SessionManager;
import app.state.AppState;
import stubs.ApiServer;

/** Creating an account with e-mail on the login screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        StartupActivityTest.await(() -> null, 2_000); // replies to an earlier test's requests land before its state goes
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    LoginActivity signUp(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.pendingBusinessTypeId = "1";
        login.createAccountWithEmailView.emailAddressField.setText(email);
        login.createAccountWithEmailView.passwordField.setText(password);
        login.createAccountWithEmail(null);
        return login;
    }

    @Test
    public void createAccountWithEmailSignsInAndCreatesTheBusiness() throws Exception {
        LoginActivity login = signUp("new@shop.example", "long-enough-1");
        StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("new@shop.example", SessionManager.getInstance().currentBusiness.email);
        // the business of the chosen type is created on the server, and the session picks it up
        StartupActivityTest.await(() -> SessionManager.getInstance().hasCurrentBusiness() ? true : null, 10_000);
        assertEquals("1", SessionManager.getInstance().findCurrentBusinessProfile().businessType.id);
    }

    @Test
    public void aShortPasswordIsRefusedWithoutARequest() throws Exception {
        LoginActivity login = signUp("short@shop.example", "short");
        StartupActivityTest.await(() -> null, 1_000);
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
