/*
 * Drives LoginActivity through Robolectric against one ApiServer that is started before the first
 * test and stopped after the last, covering e-mail sign-up, e-mail log-in, refused passwords,
 * password reset, and Google and Facebook sign-in. Before each test, freshProcess waits out late
 * replies and replaces AppState and the SessionManager singleton, so no session carries over. The
 * helpers chain: signUpChoices picks a business type, signUpForm opens the e-mail form from there,
 * and signUp fills and submits it; logIn instead opens the screen with the
 * welcomeIntroSkipBusinessCreation extra. Outcomes are read by polling StartupActivityTest.await
 * until the activity finishes, a toast shows or the session changes.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlalio.android.R;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.publish.ApiStubTest;
import app.ripl.helpers.AppHelpers;

import app.designs.SessionManager;
import app.state.AppState;
import stubs.ApiServer;

/** The login screen's e-mail forms (sign up after a business type, log in, password reset), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One server instance serves every test in the class, so each test signs up its own e-mail
     * address.
     */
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
        // A new AppState bound to the Robolectric application, plus a cleared
        // SessionManager.instance, drops any login or draft a previous test left behind.
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    /** The sign-up choices as a new user reaches them: a business type (the second, Retail), Next. */
    LoginActivity signUpChoices() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the business-type list is read.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup types = login.businessTypeView.businessTypesList.businessTypesContainer;
        // The type rows fill in asynchronously, so the test polls for up to 10 s until the
        // container has children; tapping earlier would find no child at index 1.
        StartupActivityTest.await(() -> types.getChildCount() > 0 ? true : null, 10_000);
        // Index 1 is the second row, which is why the sign-up test later expects business type id
        // "2".
        StartupActivityTest.tap(types.getChildAt(1));
        StartupActivityTest.tap(login.businessTypeView.nextButton);
        return login;
    }

    /** The sign-up form: the sign-up choices, then "Sign up with email". */
    LoginActivity signUpForm() throws Exception {
        LoginActivity login = signUpChoices();
        StartupActivityTest.click(login, R.string.welcome_sign_up_with_email);
        return login;
    }

    /** Signs up on the form: e-mail, password, "Create account". */
    LoginActivity signUp(String email, String password) throws Exception {
        LoginActivity login = signUpForm();
        login.createAccountWithEmailView.emailAddressField.setText(email);
        login.createAccountWithEmailView.passwordField.setText(password);
        StartupActivityTest.click(login, R.string.welcome_create_account);
        return login;
    }

    /** The login screen as "Log in" on the welcome intro opens it, on the e-mail form, filled in. */
    LoginActivity logIn(String email, String password) {
        // The extra matches how the welcome intro opens log-in;
        // logInReachedFromTheSignUpFormCreatesNoBusiness covers the path where log-in is reached
        // from the sign-up form instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("welcomeIntroSkipBusinessCreation", true)).setup().get();
        StartupActivityTest.click(login, R.string.welcome_log_in_with_email);
        login.loginWithEmailView.emailAddressField.setText(email);
        login.loginWithEmailView.passwordField.setText(password);
        return login;
    }

    @Test
    public void createAccountWithEmailSignsInAndCreatesTheBusiness() throws Exception {
        LoginActivity login = signUp("new@shop.example", "long-enough-1");
        // The lambda returns null to keep waiting and returns login once it is finishing, with a
        // limit of 10 s.
        StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
        assertTrue(login.isFinishing());
        // 1 is Activity.RESULT_FIRST_USER, the result every successful sign-in in this class is
        // checked for.
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("new@shop.example", SessionManager.getInstance().currentBusiness.email);
        // the business of the chosen type is created on the server, and the session picks it up
        StartupActivityTest.await(() -> SessionManager.getInstance().hasCurrentBusiness() ? true : null, 10_000);
        // The id "2" follows from tapping the second type row; it is read only after the wait
        // above because the business reaches the session after the activity has finished.
        assertEquals("2", SessionManager.getInstance().findCurrentBusinessProfile().businessType.id);
    }

    @Test
    public void logInWithEmail() throws Exception {
        // Creates the account on the server first, so the UI log-in meets an existing user; the
        // test relies on this account accepting the password secret-pw-1.
        ApiStubTest.signUp("back@shop.example");
        LoginActivity login = logIn("back@shop.example", "secret-pw-1");
        StartupActivityTest.click(login, R.string.aid_content_description_welcome_into_log_in_button);
        StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("back@shop.example", SessionManager.getInstance().currentBusiness.email);
        // An account signed up this way has no business yet, which is the state the launch below
        // needs.
        assertFalse(SessionManager.getInstance().hasCurrentBusiness());
        // home, past the after-login offer, sends an account with no business to create one
        RuntimeEnvironment.getApplication().getSharedPreferences("riplAndroid", 0).edit().putBoolean("userHasAlreadySeenAfterLoginUpsell", true).apply();
        StartupActivityTest.launch();
        // The route's toString() is the failure message, listing the screens visited when
        // CreateBusinessActivity is not among them.
        assertTrue(StartupActivityTest.route.toString(), StartupActivityTest.route.contains(CreateBusinessActivity.class));
    }

    @Test
    public void logInReachedFromTheSignUpFormCreatesNoBusiness() throws Exception {
        ApiStubTest.signUp("again@shop.example");
        LoginActivity login = signUpForm();
        // The user switches from the sign-up form to log-in; this activity was built without
        // welcomeIntroSkipBusinessCreation and a business type was already chosen, yet no business
        // may be created.
        StartupActivityTest.click(login, R.string.welcome_log_in);
        StartupActivityTest.click(login, R.string.welcome_log_in_with_email);
        login.loginWithEmailView.emailAddressField.setText("again@shop.example");
        login.loginWithEmailView.passwordField.setText("secret-pw-1");
        StartupActivityTest.click(login, R.string.aid_content_description_welcome_into_log_in_button);
        StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
        StartupActivityTest.await(() -> null, 3_000); // a business the login made would be in the session by now
        assertFalse(SessionManager.getInstance().hasCurrentBusiness());
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() throws Exception {
        ApiStubTest.signUp("wrong@shop.example");
        LoginActivity login = logIn("wrong@shop.example", "not-the-pw");
        StartupActivityTest.click(login, R.string.aid_content_description_welcome_into_log_in_button);
        // Any toast counts as the sign of the refusal; its text is not checked.
        StartupActivityTest.await(() -> ShadowToast.getLatestToast(), 10_000);
        // After the refusal the screen stays open and no session has started.
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetLink() throws Exception {
        ApiStubTest.signUp("forgot@shop.example");
        // The password is left empty because the reset flow only needs the address.
        LoginActivity login = logIn("forgot@shop.example", "");
        StartupActivityTest.click(login, R.string.reset_password);
        ((com.fenlalio.android.views.WelcomeForgotPasswordView) login.forgotPasswordView).emailAddressView.setText("forgot@shop.example");
        StartupActivityTest.click(login, R.string.welcome_send_reset_link);
        StartupActivityTest.await(() -> ShadowToast.getLatestToast(), 10_000);
        // The expected text is reset_password_succeeded formatted with the address, so the check
        // stays in step with the string resource.
        assertEquals(login.getString(R.string.reset_password_succeeded, "forgot@shop.example"), ShadowToast.getTextOfLatestToast());
        // After a successful reset the e-mail log-in view is shown again.
        assertEquals(View.VISIBLE, login.loginWithEmailView.getVisibility());
    }

    /** Taps a Google button, then does the sign-in service's part: it hands back the chosen account with its ID token. */
    LoginActivity withGoogle(LoginActivity login, int button) throws Exception {
        StartupActivityTest.tap(login, button);
        // The tap starts the Google sign-in activity for result; its captured intent is needed to
        // deliver the reply to that same request.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Both runs in googleSignUpThenLogInReachTheSameAccount use this one account (id g-7,
        // token google-user-7), which is what lets them end on the same user.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-7\",\"tokenId\":\"google-user-7\",\"email\":\"g7@shop.example\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g7\",\"grantedScopes\":[]}");
        // The result is returned under the googleSignInAccount and googleSignInStatus keys, with a
        // success status and RESULT_OK.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Returns login once it is finishing; callers check its result code themselves.
        return StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
    }

    @Test
    public void googleSignUpThenLogInReachTheSameAccount() throws Exception {
        LoginActivity created = withGoogle(signUpChoices(),
                R.id.create_account_button_google_without_email_view);
        assertEquals(1, shadowOf(created).getResultCode());
        // Kept so the second sign-in can be compared against the user the first one created.
        String userId = SessionManager.getInstance().currentBusiness.userId;
        StartupActivityTest.await(() -> null, 2_000); // the sign-in's own follow-up requests land first
        // Signing out first makes the second run a log-in with no session.
        AppHelpers.signOut();
        // A new activity with the skip-business extra follows the returning user's log-in path.
        LoginActivity login = withGoogle(Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("welcomeIntroSkipBusinessCreation", true)).setup().get(), R.id.login_button_google_without_email_view);
        assertEquals(1, shadowOf(login).getResultCode());
        // An equal userId shows the server matched the same Google account to the existing user
        // instead of creating another.
        assertEquals(userId, SessionManager.getInstance().currentBusiness.userId);
    }

    /** Taps a Facebook button, then does Facebook's part: its login screen hands back a token of the Facebook user. */
    LoginActivity withFacebook(LoginActivity login, int button, String token) throws Exception {
        StartupActivityTest.tap(login, button);
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        // The SDK puts its LoginClient.Request in a bundle under the LoginFragment:Request key;
        // reading it back lets the token carry the permissions that were asked for.
        LoginClient.Request request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The Facebook user id is fixed at fb-user-9 while the token string comes from the caller,
        // so two runs can differ in token but not in user.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-9", request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult wraps the token as a successful login result for the same request,
        // returned with RESULT_OK.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken)));
        // the app asks Graph for the token's profile and shows it; the user confirms it is theirs
        View yes = StartupActivityTest.await(() -> StartupActivityTest.find(login.getWindow().getDecorView(), login.getString(R.string.facebook_confirm_yes)), 10_000);
        StartupActivityTest.tap(yes);
        return StartupActivityTest.await(() -> login.isFinishing() ? login : null, 10_000);
    }

    @Test
    public void facebookSignUpThenLogInReachTheSameAccount() throws Exception {
        // The tokens fb-token-1 and fb-token-2 differ while the Facebook user stays the same, so
        // an equal userId below means the account was matched by user, not by token.
        LoginActivity created = withFacebook(signUpChoices(),
                R.id.create_account_button_facebook_without_email_view, "fb-token-1");
        assertEquals(1, shadowOf(created).getResultCode());
        String userId = SessionManager.getInstance().currentBusiness.userId;
        StartupActivityTest.await(() -> null, 2_000); // the sign-in's own follow-up requests land first
        AppHelpers.signOut();
        LoginActivity login = withFacebook(Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("welcomeIntroSkipBusinessCreation", true)).setup().get(), R.id.login_button_facebook_without_email_view, "fb-token-2");
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(userId, SessionManager.getInstance().currentBusiness.userId);
    }

    @Test
    public void aShortPasswordIsRefusedWithoutARequest() throws Exception {
        // The five-character password "short" is submitted; the test waits a second for anything
        // asynchronous, then checks that the screen did not finish and no one is logged in.
        LoginActivity login = signUp("short@shop.example", "short");
        StartupActivityTest.await(() -> null, 1_000);
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
