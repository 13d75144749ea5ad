/*
 * Runs the sign-in and sign-up screen. One layout holds several panels, and each show method hides
 * them all before revealing one, so one panel shows at a time. Accounts are reached by email and
 * password, a Google ID token or the Facebook connector; the Google and Facebook success paths
 * call finishAuthentication, which may create the chosen business, posts ad tracking and closes
 * with result 1. Team-invite mode, from an intent extra or a deferred deep link, skips the
 * business-type step. pendingBusinessTypeId, introShown and the saved visibilities carry state
 * between the panel methods, the back key and the auth callbacks.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.publish.AdIdKey;
import app.publish.ApiClientFactory;
import app.publish.DeepLinkParser;
import app.publish.IgnoringCallback3;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.DeviceUtils;
import app.auth.FacebookAuthHelper;
import app.auth.DeleteAccountRequest;
import app.auth.FacebookSyncTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.account.EmailAccountController;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.errors.ErrorMapper;
import app.posts.EventTracker;
import app.facebook.FacebookConnector;
import app.flags.FeatureFlags;
import app.ripl.helpers.AppHelpers;
import app.listeners.AuthResultListener;
import app.listeners.BaseSocialConnectActivity;
import app.listeners.EmailLoginCallback;
import app.listeners.PasswordResetCallback;
import app.signin.SignInHelper;
import app.state.AppState;
import app.ui2.EmailLoginFormView;
import app.ui2.EmailSelectionView;
import app.welcome.BusinessService;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;
import com.fenlalio.android.views.WelcomeCreateAccountWithEmailView;
import com.fenlalio.android.views.WelcomeCreateAccountWithoutEmailView;
import com.fenlalio.android.views.WelcomeCreateBusinessView;
import com.fenlalio.android.views.WelcomeLoginWithEmailView;

import org.json.JSONObject;

public class LoginActivity
extends BaseSocialConnectActivity
implements EmailAccountController
{
    /**
     * Set once the create-account panel has been shown or the intro counts as done; onBackPressed
     * uses it to send the user back from the login panel to the create panel.
     */
    public boolean introShown;
    //views
    public WelcomeCreateBusinessView businessTypeView;
    public EmailLoginFormView loginWithoutEmailView;
    public WelcomeLoginWithEmailView loginWithEmailView;
    public WelcomeCreateAccountWithEmailView createAccountWithEmailView;
    public WelcomeCreateAccountWithoutEmailView createAccountWithoutEmailView;
    public EmailSelectionView forgotPasswordView;
    /**
     * Holds the most recent email or Google auth request; each new attempt replaces it.
     */
    public FacebookSyncTask authRequest;
    public WaitToInteractView waitView;

    //saved state
    public int savedLoginVisibility;
    /**
     * With savedLoginVisibility, these hold the visibilities of the two no-email panels, captured
     * before a Facebook result hides them, so a failed attempt can restore the screen as it was.
     */
    public int savedCreateVisibility;
    /**
     * Business type to create after authentication; null means no business is created.
     * showLoginWithoutEmail clears it so a plain login creates none, while setBusinessTypeId and
     * showCreateAccountWithoutEmail copy businessTypeId into it.
     */
    public String pendingBusinessTypeId;
    /**
     * Business type most recently chosen on the business-type panel; unlike the pending copy, it
     * survives a visit to the login panel.
     */
    public String businessTypeId;
    //google sign in
    public SignInHelper googleSignInHelper;

    // Builds the error message shown when the entered email or password is not accepted
    public static String validationMessage(String email, String password, boolean signup) {
        // Rechecks the rules in the order the create and login handlers test them and names the
        // first one broken. Example: a valid email with the 7-character password abc1234 gives the
        // 8-character message when signup is true, but passes the 6-character rule on login and
        // falls through to the generic message.
        if (!DeleteAccountRequest.isValidEmail(email)) {
            return "Invalid email, please enter a valid email address";
        }
        if (signup) {
            if (password == null || password.length() < 8) {
                return "Invalid password, passwords must be at least 8 characters";
            }
        } else {
            if (password == null || password.length() < 6) {
                return "Invalid password, passwords must be at least 6 characters";
            }
        }
        return "Invalid email or password, please try again";
    }

    /**
     * Posts the credentials as JSON to authUrl through a new request; the EmailLoginCallback built
     * with errorMessage handles the reply. The body is {user: {email, password, email_opt_out if
     * given, create_business}, pro_preview: "true"}; login passes a null emailOptOut, so that key
     * is left out.
     */
    public final void authenticateWithEmail(String errorMessage, String authUrl, String email, String password, Boolean emailOptOut) {
        EmailLoginCallback callback = new EmailLoginCallback(this, errorMessage);
        authRequest = new FacebookSyncTask();
        boolean acceptTeamInvite = isAcceptTeamInviteMode();
        FacebookAuthHelper request = authRequest;
        // create_business follows team-invite mode: it is true when the screen was opened to
        // accept an invite, false otherwise.
        Boolean createBusiness = acceptTeamInvite;
        JsonObject params = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        if (emailOptOut != null) {
            user.addProperty("email_opt_out", emailOptOut);
        }
        if (createBusiness != null) {
            user.addProperty("create_business", createBusiness);
        }
        params.add("user", user);
        params.addProperty("pro_preview", "true");
        request.post(authUrl, params, callback);
    }
    /**
     * Shared end of a successful sign-in: closes the keyboard, creates the pending business unless
     * in team-invite mode, fires an ad-tracking POST, then sets result 1 and closes the screen.
     */
    public final void finishAuthentication() {
        hideKeyboard();
        if (!isAcceptTeamInviteMode()) {
            // Null after showLoginWithoutEmail, so a plain login creates no business; only a
            // create flow that picked a type does.
            if (pendingBusinessTypeId != null) {
                // creates a business using the selected business type
                BusinessService bs = new BusinessService();
                bs.createBusiness(pendingBusinessTypeId, null, new AuthResultListener());
            }
        }

        new AdIdKey();
        SessionManager session = SessionManager.getInstance();
        // With no logged-in session the user id is empty, which gives a path like
        // /users//log_ad_tracking.
        String userId = session.isLoggedIn() ? session.currentBusiness.userId : "";
        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        new DeviceUtils();
        String uniqueIdentifier = DeviceUtils.getUniqueIdentifier();
        // The query joins three parts with &: the auth query of the current business, the common
        // parameters, and unique_identifier set to the device identifier.
        String trackUrl = String.format("%s://%s/users/%s/log_ad_tracking?%s&%s&%s", "https", host, userId,
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                ApiUrlBuilder.commonQueryParams(), String.format("%s=%s", "unique_identifier", uniqueIdentifier));
        // The body is an empty JSON object, and the reply goes to IgnoringCallback3 without being
        // awaited, so setResult and finish below run before it arrives.
        final JsonObject params = new JsonObject();
        ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load(trackUrl)).setJsonObjectBody(params).asJsonObject())
                .withResponse()
                .setCallback(new IgnoringCallback3());

        // Result 1 is set on this success path, while onCreate uses RESULT_CANCELED when a session
        // already exists, so the caller can tell the two apart.
        setResult(1);
        finish();
    }
    /**
     * Sends a Google ID token to the client_google_login endpoint with the same create_business
     * and optional email_opt_out fields as email auth; the wait view stays up until the reply.
     */
    public final void signInWithGoogleToken(String message, String token, Boolean emailOptOut){
        waitView.setVisibility(View.VISIBLE);
        authRequest = new FacebookSyncTask();
        boolean acceptTeamInvite = isAcceptTeamInviteMode();
        FacebookAuthHelper request = authRequest;
        Boolean createBusiness = acceptTeamInvite;
        // A missing AccountInfo counts as failure even without an error. Failure hides the wait
        // view, asks the helper for a silent Google sign-in, records the failure with the error
        // text (null if none) and toasts message; success records a Google account and runs
        // finishAuthentication.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Exception error, Object result) {
                AccountInfo accountInfo = (AccountInfo) result;
                if(error != null || accountInfo == null) {
                    waitView.setVisibility(View.INVISIBLE);
                    if(googleSignInHelper != null){
                        googleSignInHelper.signInSilently(LoginActivity.this);
                    }
                    String errorMessage = null;
                    if(error != null){
                        errorMessage = error.toString();
                    }
                    AppState.instance.getPostModel().trackAccountCreationFailed(errorMessage, "google");

                    Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
                } else {
                    AppState.instance.getPostModel().trackAccountCreated("google");
                    AnalyticsTracker.setLoginMethod("Google");
                    finishAuthentication();
                }
            }
        };
        JsonObject params = new JsonObject();
        String googleLoginUrl = String.format("%s://%s/users/client_google_login.json?%s", "https",
                AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.commonQueryParams());
        if (emailOptOut != null) {
            params.addProperty("email_opt_out", emailOptOut);
        }
        if (createBusiness != null) {
            params.addProperty("create_business", createBusiness);
        }
        params.addProperty("google_id_token", token);
        params.addProperty("pro_preview", "true");
        request.post(googleLoginUrl, params, callback);
    }
    /**
     * Hands login to a FacebookConnector carrying the opt-out and invite flags. The listener's
     * onAccountSourceChanged receives the outcome, and the wait view shown here is hidden only on
     * failure, since success closes the screen.
     */
    public final void loginOrCreateWithFacebook(final String errorMessage, Boolean emailOptOut) {
        FacebookConnector facebookConnector = new FacebookConnector();
        // tells us to opt out if the 'opt into email updates' switch is off
        facebookConnector.emailOptOut = emailOptOut;
        facebookConnector.createBusiness = Boolean.valueOf(isAcceptTeamInviteMode());
        // show the wait view while connecting
        waitView.setVisibility(View.VISIBLE);

        facebookConnector.login(new PostActionListener() {
            @Override
            public void onAccountStateChanged(AccountInfo accountInfo, boolean isSignedIn) {

            }

            @Override
            public void onAccountSourceChanged(AccountInfo accountInfo, String error, boolean success) {
                // Both no-email panels are hidden before the outcome is handled, so their current
                // visibility is saved first; the failure branch puts it back.
                LoginActivity.this.savedLoginVisibility = loginWithoutEmailView.getVisibility();
                LoginActivity.this.savedCreateVisibility = createAccountWithoutEmailView.getVisibility();
                LoginActivity.this.loginWithoutEmailView.setVisibility(View.GONE);
                LoginActivity.this.createAccountWithoutEmailView.setVisibility(View.GONE);

                if (success) {
                    AppState.instance.getPostModel().trackAccountCreated("facebook");
                    AnalyticsTracker.setLoginMethod("Facebook");
                    finishAuthentication();
                } else {
                    // Logs out of the Facebook SDK so the next attempt does not reuse the current
                    // Facebook login.
                    com.facebook.login.LoginManager.getInstance().logOut();

                    LoginActivity.this.loginWithoutEmailView.setVisibility(LoginActivity.this.savedLoginVisibility);
                    LoginActivity.this.createAccountWithoutEmailView.setVisibility(LoginActivity.this.savedCreateVisibility);
                    LoginActivity.this.waitView.setVisibility(View.INVISIBLE);
                    AppState.instance.getPostModel().trackAccountCreationFailed(error, "facebook");
                    // The caller's errorMessage is what the user sees; the error text from the
                    // connector only goes to tracking.
                    Toast.makeText(AppState.instance.appContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public BaseSocialConnectActivity getActivity() {
                return LoginActivity.this;
            }
        });
    }
    /**
     * Called first by every show method, so only the panel it reveals stays visible; it also
     * closes the keyboard but leaves the wait view alone.
     */
    public final void hideAllWelcomeViews() {
        hideKeyboard();
        loginWithoutEmailView.setVisibility(View.GONE);
        createAccountWithoutEmailView.setVisibility(View.GONE);
        forgotPasswordView.setVisibility(View.GONE);
        businessTypeView.setVisibility(View.GONE);
        loginWithEmailView.setVisibility(View.GONE);
        createAccountWithEmailView.setVisibility(View.GONE);

    }
    /**
     * True when the intent asks for team-invite mode or a deferred deep link is pending. It is
     * re-evaluated on each call rather than cached.
     */
    public final boolean isAcceptTeamInviteMode() {
        if (getIntent().getBooleanExtra("LaunchInAcceptTeamInviteMode", false)) {
            return true;
        }
        new DeepLinkParser();
        if (DeepLinkParser.hasDeferredDeepLink()) {
            return true;
        }
        return false;
    }

    /**
     * Applies the signup rule, a valid email and a password of at least 8 characters, before
     * posting to auth.json; otherwise it toasts validationMessage's signup text. The opt-out sent
     * is the inverse of the opt-in checkbox, so a checked box sends false.
     */
    public void createAccountWithEmail(View view) {
        String email = createAccountWithEmailView.getEmail();
        String password = createAccountWithEmailView.getPassword();
        boolean ok = DeleteAccountRequest.isValidEmail(email) && (password != null && password.length() >= 8);
        if (ok) {
            Boolean emailOptOut = !createAccountWithEmailView.emailOptInCheckBox.isChecked();
            authenticateWithEmail(getString(R.string.create_account_error_message), String.format("%s://%s/auth.json?%s", "https", AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.commonQueryParams()), createAccountWithEmailView.getEmail(), createAccountWithEmailView.getPassword(), emailOptOut);
        } else {
            String message = validationMessage(createAccountWithEmailView.getEmail(), createAccountWithEmailView.getPassword(), true);
            Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
        }
    }
    public void createAccountWithFacebook(View view) {
        EventTracker.trackEvent(AppState.instance.getPostModel(), "signInSource", "createAccount", "facebookSignInButtonTapped");
        // Sends the inverse of the no-email panel's opt-in checkbox as the opt-out flag.
        loginOrCreateWithFacebook("Error creating account", !Boolean.valueOf(createAccountWithoutEmailView.emailOptInCheckBox.isChecked()));
    }



    // overrides
    @Override
    public final void showLoginWithEmail() {
        hideAllWelcomeViews();
        loginWithEmailView.setVisibility(View.VISIBLE);
    }
    @Override
    public final void showCreateAccountWithEmail() {
        hideAllWelcomeViews();
        createAccountWithEmailView.setVisibility(View.VISIBLE);
    }
    @Override
    public final void showCreateAccountWithoutEmail() {
        hideAllWelcomeViews();
        createAccountWithoutEmailView.setVisibility(View.VISIBLE);
        AppState.instance.getPostModel().logEventToAllSdks("welcomeCreateAccountShown");
        introShown = true;
        // In invite mode the create panel stays and its back button is hidden. Otherwise, with no
        // business type chosen yet, the business-type panel is shown in its place.
        if (isAcceptTeamInviteMode()) {
            createAccountWithoutEmailView.setBackButtonVisibility(View.GONE);
        } else {
            if (businessTypeId == null) {
                businessTypeView.setVisibility(View.VISIBLE);
                createAccountWithoutEmailView.setVisibility(View.GONE);
            }
            // Restores the type that showLoginWithoutEmail cleared, so going from login back to
            // create still creates the chosen business; it stays null if none was chosen.
            pendingBusinessTypeId = businessTypeId;
        }

    }
    @Override
    public final void showForgotPassword() {
        hideAllWelcomeViews();
        forgotPasswordView.setVisibility(View.VISIBLE);
    }
    @Override
    public final void showLoginWithoutEmail() {
        hideAllWelcomeViews();
        loginWithoutEmailView.setVisibility(View.VISIBLE);
        AppState.instance.getPostModel().logEventToAllSdks("welcomeLoginShown");
        pendingBusinessTypeId = null;
    }
    @Override
    public final void showBusinessType() {
        hideAllWelcomeViews();
        businessTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the login rule, a valid email and at least 6 characters, before posting to
     * auth/sign_in.json with no opt-out value; otherwise it toasts validationMessage's login text.
     */
    public void loginWithEmail(View view) {
        String email = loginWithEmailView.getEmail();
        String password = loginWithEmailView.getPassword();
        boolean ok = DeleteAccountRequest.isValidEmail(email) && (password != null && password.length() >= 6);
        if (ok) {
            authenticateWithEmail(getString(R.string.login_account_error_message), String.format("%s://%s/auth/sign_in.json?%s", "https", AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.commonQueryParams()), loginWithEmailView.getEmail(), loginWithEmailView.getPassword(), null);
        } else {
            String message = validationMessage(loginWithEmailView.getEmail(), loginWithEmailView.getPassword(), false);
            Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Logs the tap with signInSource set to login, then starts Facebook auth with a null opt-out
     * flag.
     */
    public void loginWithFacebook(View view) {
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("signInSource", "login", properties);
        tracker.logEventWithProperties("facebookSignInButtonTapped", properties);
        loginOrCreateWithFacebook("Error logging in", null);
    }
    @Override
    public final void setEmailOptInChecked(boolean action) {
        // Keeps the opt-in checkbox of both create panels in step; only the with-email panel is
        // checked for null first.
        this.createAccountWithoutEmailView.setEmailOptInFlagChecked(action);
        if (this.createAccountWithEmailView != null) {
            this.createAccountWithEmailView.setEmailOptInFlagChecked(action);
        }
    }
    @Override
    public final void onIntroDismissed() {
    }
    @Override
    public final void setBusinessTypeId(String businessTypeId) {
        // Sets both the chosen and the pending type, so a type picked on the business-type panel
        // is created after sign-up.
        this.businessTypeId = businessTypeId;
        this.pendingBusinessTypeId = this.businessTypeId;
    }
    @Override
    public final boolean isIntroSkipped() {
        return false;
    }
    @Override
    public final void onBusinessTypeChanged(String businessTypeId) {
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are ignored until onCreate has built the helper. The request codes match
        // the ones the two Google buttons pass to startActivityForResult.
        if(googleSignInHelper != null) {
            // 2 is the create account request, 3 the login request
            if (requestCode == 2 || requestCode == 3) {
                waitView.setVisibility(View.VISIBLE);
                if (requestCode == 2) {
                    // The create path passes the inverse of the opt-in checkbox as opt-out; the
                    // login path below passes null.
                    handleGoogleSignInResult(data, getResources().getString(R.string.account_creation_failed_google), !Boolean.valueOf(createAccountWithoutEmailView.emailOptInCheckBox.isChecked()));
                } else if (requestCode == 3) {
                    handleGoogleSignInResult(data, getResources().getString(R.string.login_failed_google), null);
                }
            }
        }
    }
    public final void handleGoogleSignInResult(Intent data, String message, Boolean emailOptOut){
        // Any failure getting the account or its token lands in the catch, which hides the wait
        // view. On success, the shared suffix is appended to the failure message before
        // signInWithGoogleToken uses it.
        try {
            GoogleSignInAccount acct = SignInHelper.getSignedInAccountFromIntent(data);
            String token = acct.getIdToken();
            signInWithGoogleToken(message + getString(R.string.login_or_create_account_message_suffix), token, emailOptOut);
        } catch(Exception e){
            waitView.setVisibility(View.INVISIBLE);
            String errorMessage;
            if(e instanceof ApiException) {
                ApiException ae = (ApiException) e;
                // Status 12501 is handled as a cancel: only the googleSignInCanceled event is
                // logged and no toast is shown. Other ApiException codes and any other exception
                // toast the message passed in.
                if(ae.getStatusCode() == 12501){
                    AppState.instance.getPostModel().logEventToAllSdks("googleSignInCanceled");
                } else {
                    errorMessage = getResources().getString(R.string.sign_in_failed_with_code_google);
                    Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
                }
            } else {
                errorMessage = getResources().getString(R.string.sign_in_failed_google);
                Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public final void onBackPressed() {
        // pressing back on create screen when onboarding
        if (createAccountWithoutEmailView.getVisibility() == View.VISIBLE && !isAcceptTeamInviteMode()) {
            // The checks run in order and the first visible panel wins. In invite mode the create
            // panel is skipped here, because the business-type step does not apply.
            showBusinessType();
        } else if (loginWithoutEmailView.getVisibility() == View.VISIBLE && introShown) {
            // The login panel leads back to create only once the intro has run; otherwise it falls
            // through to the later checks.
            showCreateAccountWithoutEmail();
        } else if (createAccountWithEmailView != null && createAccountWithEmailView.getVisibility() == View.VISIBLE) {
            showCreateAccountWithoutEmail();
        } else if (loginWithEmailView != null && loginWithEmailView.getVisibility() == View.VISIBLE) {
            showLoginWithoutEmail();
        } else if (forgotPasswordView.getVisibility() == View.VISIBLE) {
            // Forgot password returns to the email login panel when it exists, or else to the
            // login panel without email.
            if (loginWithEmailView != null) {
                showLoginWithEmail();
            } else {
                showLoginWithoutEmail();
            }
        } else if (businessTypeView.businessNameField.getVisibility() == View.VISIBLE) {
            // Inside the business-type panel, a visible business-name field means the second step
            // is open, so back returns to the type step.
            businessTypeView.showBusinessTypeStep();
        } else {
            // With nothing to step back to, the task is moved to the background instead of
            // finishing this activity.
            moveTaskToBack(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        // The theme is set after super.onCreate but before setContentView, so the layout inflates
        // with AppTheme.
        super.onCreate(savedState);
        setTheme(R.style.AppTheme);
        // already logged in
        if (SessionManager.getInstance().isLoggedIn()) {
            // Returning right away matters: the views are never looked up on this path, and the
            // rest of onCreate would use them.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome_login);
        businessTypeView = (WelcomeCreateBusinessView) findViewById(R.id.welcome_business_type_view);
        // The business-type panel starts visible; the mode checks below may replace it with
        // another panel.
        businessTypeView.setVisibility(View.VISIBLE);
        businessTypeView.setDelegate(this);

        createAccountWithoutEmailView = (WelcomeCreateAccountWithoutEmailView) findViewById(R.id.welcome_create_account_without_email_view);
        loginWithoutEmailView = (EmailLoginFormView) findViewById(R.id.welcome_login_without_email_view);
        loginWithEmailView = (WelcomeLoginWithEmailView) findViewById(R.id.welcome_login_with_email_view);
        createAccountWithEmailView = (WelcomeCreateAccountWithEmailView) findViewById(R.id.welcome_create_account_with_email_view);
        //google sign in buttons
        ImageButton googleLoginButton = (ImageButton)findViewById(R.id.login_button_google_without_email_view);
        ImageButton googleCreateButton = (ImageButton)findViewById(R.id.create_account_button_google_without_email_view);
        //facebook login buttons
        ImageButton facebookLoginButton = (ImageButton)findViewById(R.id.login_button_facebook_without_email_view);
        ImageButton facebookCreateButton = (ImageButton)findViewById(R.id.create_account_button_facebook_without_email_view);


        createAccountWithEmailView.setDelegate(this);
        loginWithEmailView.setDelegate(this);
        forgotPasswordView = (EmailSelectionView) findViewById(R.id.welcome_forgot_password_view);
        new FeatureFlags();
        if(FeatureFlags.isFeatureOn("shouldDisableFacebookConnect")) {
            // low alpha to signal disabled state
            facebookLoginButton.setAlpha(0.4f);
            facebookCreateButton.setAlpha(0.4f);
            // Setting these listeners replaces any click handler the buttons already had, so taps
            // only show the disabled toasts.
            facebookLoginButton.setOnClickListener(new FacebookDisabledLoginListener());
            facebookCreateButton.setOnClickListener(new FacebookDisabledCreateListener());
        }
        // Each Google button shows the wait view and opens the helper's sign-in intent. Code 3
        // marks login and code 2 marks account creation for onActivityResult. The helper is built
        // at the end of onCreate, before any tap can arrive.
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(AppState.instance.getPostModel(), "signInSource", "login", "googleSignInButtonTapped");
                waitView.setVisibility(View.VISIBLE);
                startActivityForResult(googleSignInHelper.getSignInIntent(), 3);
            }
        });
        googleCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(AppState.instance.getPostModel(), "signInSource", "createAccount", "googleSignInButtonTapped");
                waitView.setVisibility(View.VISIBLE);
                startActivityForResult(googleSignInHelper.getSignInIntent(), 2);
            }
        });

        createAccountWithoutEmailView.setDelegate(this);
        loginWithoutEmailView.setDelegate(this);
        forgotPasswordView.setDelegate(this);
        // This is looked up after the listeners that use it, which works because they only read it
        // when tapped.
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);

        // Picks the first panel: invite mode goes to create-with-email, the skip extra goes to
        // login without email, and otherwise the business-type panel stays up. introShown stays
        // false only on the skip path, so back from that login panel does not go to create.
        if (isAcceptTeamInviteMode()) {
            showCreateAccountWithEmail();
            introShown = true;
        } else {
            if (getIntent().getBooleanExtra("welcomeIntroSkipBusinessCreation", false)) {
                showLoginWithoutEmail();
            } else {
                introShown = true;
            }
        }
        googleSignInHelper = new SignInHelper();
        googleSignInHelper.initialize(this);
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Re-applies invite mode on each resume; this also runs right after onCreate, so the same
        // panel is shown a second time.
        if (isAcceptTeamInviteMode()) {
            showCreateAccountWithEmail();
            introShown = true;
        }
    }
    public void resetPassword(View view) {
        // Checks only the email, then POSTs {user: {email}} to auth/password.json with a plain
        // client, without the business auth query that the tracking call adds. The reply passes
        // through an ErrorMapper into PasswordResetCallback.
        boolean ok = DeleteAccountRequest.isValidEmail(forgotPasswordView.getEmail());
        if (ok) {
            String email = forgotPasswordView.getEmail();
            ErrorMapper mapper = new ErrorMapper();
            PasswordResetCallback callback = new PasswordResetCallback(this, email);
            String resetPasswordUrl = String.format("%s://%s/auth/password.json?%s", "https", AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.commonQueryParams());
            JsonObject params = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("email", email);
            params.add("user", user);
            ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClient(AppState.instance.appContext).load("POST", resetPasswordUrl))
                    .setJsonObjectBody(params).asJsonObject())
                    .withResponse()
                    .done(new app.auth.PasswordResetCallback(mapper, callback));
        } else {
            // This branch runs after the email check has just failed, so with an unchanged field
            // the invalid-email text is chosen.
            String message = !DeleteAccountRequest.isValidEmail(forgotPasswordView.getEmail())
                    ? "Invalid email, please enter a valid email address"
                    : "Invalid email or password, please try again";
            Toast.makeText(AppState.instance.appContext, message, Toast.LENGTH_LONG).show();
        }
    }

}
