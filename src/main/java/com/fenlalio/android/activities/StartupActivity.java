package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;

import app.callback2.ResultCallback;

import app.callbacks3.CurrentUserFetcher;

import app.designs.CatalogFetchTask;
import app.designs.DesignManager;
import app.designs.SessionManager;

import app.engagement.AccountInfo;

import app.listeners.BaseActivity;
import app.listeners.FadeOutRunnable;
import app.listeners.SplashOverlayClickListener;
import app.listeners.StartupAuthCallback;

import app.publish.DeepLinkHandler;
import app.publish.DeepLinkParser;
import app.publish.PlatformHelper;
import app.publish.StartupTimer;
import app.publish.UriParseCallback;

import app.ripl.helpers.AppHelpers;

import app.social.NotificationData2;

import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.RiplHiddenWebView;
import com.fenlalio.android.utils.RiplAuthorizationException;

import design.catalog.DesignDatabase;

import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Timer;

/**
 * The splash screen activity.
 */
public class StartupActivity extends BaseActivity {
    /** Field set to true to track when a notification has been handled */
    public boolean notificationHandled = false;
    /** Field set to true to track when a deep link has been handled */
    public boolean deepLinkHandled = false;
    /** Field set to true to track when the Android login activity has been launched */
    public boolean loginLaunched = false;
    /** Field set to true to track when the disclosures activity has been launched */
    public boolean disclosuresLaunched = false;
    /** Field set to true to track when the WelcomeIntro activity has been launched */
    public boolean welcomeIntroLaunched = false;
    /** Field set to true once the authorization status has been checked */
    public boolean authorizationChecked = false;
    /** Holds the hidden web view */
    public RiplHiddenWebView hiddenWebView;
    /** A waiter used to hold up progress until the session is ready */
    public ReadyCallback readyCallback;
    /** The completion handler passed to the startup fetch */
    public final CompletionHandler completionHandler;
    /** The splash overlay shown while starting up */
    public View splashOverlay;

    public static final int NOT_SET = 0;

    /**
     * Both handlers are created in the constructor, so they already exist when onCreate and
     * onResume use them.
     */
    public StartupActivity() {
        super();
        completionHandler = new CompletionHandler(this);
        readyCallback = new ReadyCallback(this);
    }

    /**
     * Routes to the next screen once a child activity returns.
     * @param requestCode the requestCode posted from the child activity.
     * @param resultCode the resultCode posted from the child activity.
     * @param aData optional Intent given back from the child activity.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent aData) {
        super.onActivityResult(requestCode, resultCode, aData);

        // Request codes match the launches below: 1 is login, 2 is disclosures, 3 is welcome
        // intro. Each flag is cleared on return so that screen can be launched again.
        if (requestCode == 1) {
            loginLaunched = false;
            // Login
            if (resultCode == 1) { // if it was successful
                launchHome();
            }
        } else if (requestCode == 2) {
            disclosuresLaunched = false;
            // Disclosure Only Flow
            if (SessionManager.getInstance().isLoggedIn()) {
                // If they are already logged in, launch Home
                launchHome();
            } else {
                new DeepLinkParser();
                // A stored deferred deep link takes priority and opens login in team-invite mode.
                if (DeepLinkParser.hasDeferredDeepLink()) {
                    launchTeamInviteLogin();
                } else if (!SessionManager.getInstance().isLoggedIn() && !welcomeIntroLaunched
                        && !loginLaunched) {
                    // Only launch Welcome Intro if we haven't already launched Welcome Intro
                    // or Login
                    launchWelcomeIntro();
                } else {
                    // Login is opened with business creation skipped.
                    launchLogin(true);
                }
            }
        } else if (requestCode == 3) { // Welcome Intro
            welcomeIntroLaunched = false;
            if (SessionManager.getInstance().isLoggedIn()) {
                // If they are already logged in, launch Home
                launchHome();
            } else if (aData != null) {
                new DeepLinkParser();
                if (DeepLinkParser.hasDeferredDeepLink()) {
                    launchTeamInviteLogin();
                } else {
                    // Launch Login
                    launchLogin(
                            aData.getBooleanExtra("welcomeIntroSkipBusinessCreation", false));
                }
            }
        }
    }

    /**
     * Called when we create the new activity to set up the splash screen.
     * @param savedInstanceState A saved instance state bundle
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen mode
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_startup);

        // When this instance is not the root of its task, it closes before any fetch, session or
        // deep-link work starts.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Start the background fetch with our completion handler
        final Context context = getApplicationContext();
        CompletionHandler handler = this.completionHandler;
        AppLinkData.fetchDeferredAppLinkData(context, handler);

        Context stateContext = getApplicationContext();
        // AppState is created once per process and reused afterwards, but the resetting flag is
        // cleared on every create.
        if (AppState.instance == null) {
            AppState.instance = new AppState(stateContext);
        }
        AppState.instance.resetting = false;

        getIntent().getAction();
        Objects.toString(getIntent().getData());

        // Show the splash overlay
        splashOverlay = findViewById(R.id.welcome_splash_overlay);
        splashOverlay.setVisibility(View.VISIBLE);
        splashOverlay.setOnClickListener(new SplashOverlayClickListener());

        // Load the LinkedIn connect page in the hidden webview
        if (SessionManager.getInstance().isLoggedIn() &&
                (SessionManager.getInstance().getSocialAccounts().getLinkedInAccounts().size() > 0)) {

            hiddenWebView = findViewById(R.id.hiddenWebView);

            String apiBase = AppHelpers.isStaging() ? "api-staging.app.example"
                    : "api.app.example";

            // user.slug is read without a null check, so currentBusiness must be set whenever the
            // user is logged in.
            AccountInfo user = SessionManager.getInstance().currentBusiness;
            String apiURL =
                    String.format("%s://%s/users/%s/client_linkedin_connect?%s&%s&%s=%s",
                            "https",
                            apiBase,
                            user.slug,
                            ApiUrlBuilder.authQuery(user),
                            ApiUrlBuilder.commonQueryParams(),
                            "asynch",
                            "0");
            final StartupWebViewClient viewClient = new StartupWebViewClient(this);
            hiddenWebView.setWebViewClient(viewClient);
            hiddenWebView.loadUrl(apiURL);
        }
    }

    /**
     * Handle the onPause callback
     */
    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Handle the onResume callback
     */
    @Override
    public final void onResume() {
        super.onResume();

        // The authorization check runs at most once per instance, and the flag survives saved
        // state, so later resumes skip the fetch.
        if (!authorizationChecked && SessionManager.getInstance().isLoggedIn()) {
            authorizationChecked = true;
            CurrentUserFetcher.fetchCurrentUser(new ResultCallback() {
                @Override
                public final void onResult(Exception error, Object result) {
                    AccountInfo info = (AccountInfo) result;
                    // Only an authorization error logs the user out. Any other error, or success,
                    // goes straight to launchHome.
                    if (error instanceof RiplAuthorizationException) {
                        // Clear the user and access token and wait before prompting the login activity
                        new Handler().postDelayed(
                                new FadeOutRunnable(StartupActivity.this),
                                7500L);
                        AppState.instance.getPostModel().logEventToAllSdks("userLoggedOut");
                        SessionManager.getInstance().currentBusiness = null;
                        SharedPrefs.putString2("userJson", null);
                        LoginManager.getInstance().logOut();
                        // The wait starts after the session is cleared, so the ready callback sees
                        // a logged-out user and routes to welcome intro or login.
                        waitForSessionReady();
                    } else {
                        launchHome();
                    }
                }
            });
        } else {
            // Marking the check done while logged out means a later resume will not fetch the
            // current user, even after a login.
            if (!SessionManager.getInstance().isLoggedIn()) {
                authorizationChecked = true;
            }
            // Dismiss the splash screen after 7500ms
            new Handler().postDelayed(new FadeOutRunnable(this), 7500L);

            // Check for deep links, and save deferred deep link if there is one
            if (!SessionManager.getInstance().isLoggedIn()) {
                Uri incomingDeepLinkUrl = getIntent().getParcelableExtra("com.fenlalio.android.deepLinkUrl");
                // The deep link in the intent is consumed once. deepLinkHandled is saved with the
                // instance state, so a later resume does not store it again.
                if (deepLinkHandled) {
                    incomingDeepLinkUrl = null;
                } else if (incomingDeepLinkUrl != null) {
                    deepLinkHandled = true;
                }
                // A logged-out user's link is kept under "deferredDeepLink" and picked up through
                // DeepLinkParser after login.
                if (incomingDeepLinkUrl != null) {
                    // Save the deep link so it can be handled after login
                    SharedPrefs.putString2("deferredDeepLink", incomingDeepLinkUrl.toString());
                } else {
                    // Look up a dynamic link in the incoming intent
                    AppHelpers helpers = new AppHelpers();
                    Intent intent = getIntent();
                    DeepLinkHandler deepLinkHandler = new DeepLinkHandler(helpers, this);
                    FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
                    Task<PendingDynamicLinkData> linkTask = dynamicLinks.getDynamicLink(intent);
                    UriParseCallback parseCallback = new UriParseCallback(deepLinkHandler);
                    OnSuccessListener<PendingDynamicLinkData> successListener = parseCallback::invoke;
                    linkTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                    linkTask.addOnFailureListener(error -> deepLinkHandler.onResult(error, null));
                }
            }
        }
    }

    /**
     * On restore state make sure we haven't already handled the notification
     * @param savedInstanceState a bundle.
     */
    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState. disclosuresLaunched is
        // not part of this set.
        if (savedInstanceState != null) {
            notificationHandled = savedInstanceState.getBoolean("notificationHasBeenHandled");
            deepLinkHandled = savedInstanceState.getBoolean("deepLinkInIntentHasBeenHandled");
            loginLaunched = savedInstanceState.getBoolean("loginHasBeenLaunched");
            authorizationChecked = savedInstanceState.getBoolean("hasCheckedAuthorization");
            welcomeIntroLaunched = savedInstanceState.getBoolean("hasLaunchedWelcomeIntro");
        }
    }

    /**
     * On save state make sure we want to keep track of whether we have handled the notification
     * @param aSavedState a bundle.
     */
    @Override
    public final void onSaveInstanceState(final Bundle aSavedState) {
        super.onSaveInstanceState(aSavedState);
        aSavedState.putBoolean("notificationHasBeenHandled", notificationHandled);
        aSavedState.putBoolean("deepLinkInIntentHasBeenHandled", deepLinkHandled);
        aSavedState.putBoolean("loginHasBeenLaunched", loginLaunched);
        aSavedState.putBoolean("hasCheckedAuthorization", authorizationChecked);
        aSavedState.putBoolean("hasLaunchedWelcomeIntro", welcomeIntroLaunched);
    }

    /**
     * Handle the onDestroy callback
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Launches the home activity.
     */
    public final void launchHome() {
        // Home is not opened over disclosures or welcome intro. Their result handling clears the
        // flag and calls this again.
        if (disclosuresLaunched || welcomeIntroLaunched) {
            return;
        }

        AppState.instance.resetting = false;

        // Make sure the template model (and processing flags) are set up correctly
        if (AppState.instance.getTemplateModel().awaitingReceipt) {
            AppState.instance.getTemplateModel().resumePendingPurchase();
        }

        // Send the notification model and launch into the home view
        NotificationData2 notificationData =
                (NotificationData2)getIntent().getSerializableExtra("com.fenlalio.android.notificationModel");
        Intent intent = new Intent(AppState.instance.appContext, NewHomeActivity.class);
        intent.putExtra("com.fenlalio.android.notificationModel", notificationData);
        Uri incomingDeepLinkUrl = getIntent().getParcelableExtra("com.fenlalio.android.deepLinkUrl");
        // The deep link is forwarded to home at most once, using the same flag as onResume.
        if (deepLinkHandled) {
            incomingDeepLinkUrl = null;
        } else if (incomingDeepLinkUrl != null) {
            deepLinkHandled = true;
        }
        intent.putExtra("com.fenlalio.android.deepLinkUrl",incomingDeepLinkUrl);
        startActivity(intent);

        // Do we need to fetch designs here?
        DesignManager designCatalog = AppState.instance.getPageCache();
        boolean needDesigns = true;
        // When designs is null, a fetch always runs. Otherwise the fetch runs only if the designs
        // table has no rows, for example count "0" gives needDesigns true.
        if (designCatalog.store.designs != null) {
            // Get a count of them in the DB
            SQLiteDatabase db = ((DesignDatabase) DesignDatabase.getInstance(AppState.instance.appContext))
                    .getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM designs", null);
            int count = 0;
            if (cursor.moveToFirst()) {
                String countString = cursor.getString(0);
                cursor.close();
                count = Integer.parseInt(countString);
            }
            // Any designs in the SQLite DB, if so we clearly don't need designs
            needDesigns = count > 0 ? false : true;
        }
        if (needDesigns) {
            DesignManager catalog = AppState.instance.getPageCache();
            // The catalog fetch runs off the main thread while home starts.
            AsyncTask.execute(new CatalogFetchTask(catalog));
        }
        // Finishing the splash means pressing back from home does not return here.
        finish();
    }

    /**
     * Launches the login activity
     * @param skipBusinessCreation whether to skip the Business Creation flow after authorization
     */
    public final void launchLogin(boolean skipBusinessCreation) {
        // This is the same guard as launchHome: login never opens over disclosures or welcome
        // intro.
        if (disclosuresLaunched || welcomeIntroLaunched) {
            return;
        }
        // Display the login activity to authorize
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("welcomeIntroSkipBusinessCreation", skipBusinessCreation);
        // The check and the set happen under one lock, so repeated calls start at most one login
        // activity. launchTeamInviteLogin shares this flag and request code 1.
        synchronized (this) {
            if (!loginLaunched) {
                loginLaunched = true;
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Launches the Login Activity, but skipping to the team invite authorization
     */
    public final void launchTeamInviteLogin() {
        if (disclosuresLaunched || welcomeIntroLaunched) {
            return;
        }
        // Display the login activity to accept team invite
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LaunchInAcceptTeamInviteMode", true);
        synchronized (this) {
            if (!loginLaunched) {
                loginLaunched = true;
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Launches the WelcomeIntro screens
     */
    public final void launchWelcomeIntro() {
        // Only disclosures block welcome intro. An open login does not.
        if (disclosuresLaunched) {
            return;
        }
        Intent intent = new Intent(this, WelcomeIntroSinglePageActivity.class);
        synchronized (this) {
            if (!welcomeIntroLaunched) {
                welcomeIntroLaunched = true;
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Completion handler holding a weak reference to the activity.
     */
    public static final class CompletionHandler implements AppLinkData.CompletionHandler {
        /**
         * A weak reference keeps the background fetch from holding the activity alive.
         */
        public WeakReference<StartupActivity> activityRef;
        public CompletionHandler(StartupActivity anActivity) {
            activityRef = new WeakReference<StartupActivity>(anActivity);
        }

        /**
         * Once the deferred link fetch is done, a logged-out start goes on to wait for the session;
         * a logged-in one goes home through the user fetch in onResume.
         */
        @Override
        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            final StartupActivity activity = activityRef.get();
            if (activity != null && !SessionManager.getInstance().isLoggedIn()) {
                activity.runOnUiThread(() -> new StartupAuthCallback(activity).onResult(null, appLinkData));
            }
        }
    }

    /**
     * Waits until the session is ready, then lets the ready callback pick the next screen.
     */
    public final void waitForSessionReady() {
        // Use this timer to get notified when its ok to proceed
        StartupTimer startupTimer = new StartupTimer();
        ReadyCallback callback = readyCallback;
        startupTimer.listener = callback;
        // If Apptimize is already ready, the callback runs at once. Otherwise polling starts
        // immediately and repeats every 200 ms, so 5 ticks take about one second.
        if (AppState.instance.apptimizeReady && callback != null) {
            callback.onReady();
        } else {
            // Poll every 200ms until ready
            startupTimer.elapsedMillis = 0;
            startupTimer.timer = new Timer();
            StartupTimer.TimeoutTask pollTask = startupTimer.pollTask = startupTimer.new TimeoutTask();
            startupTimer.timer.scheduleAtFixedRate(pollTask, 0L, 200L);
        }
    }
        
    /**
     * On a ready callback, check disclosures status and then check for a deeplink before
     * launching the login screen.
     */
    public static final class ReadyCallback implements StartupTimer.TimeoutListener {
        /**
         * A weak reference keeps the timer's listener from holding the activity alive. A collected
         * activity makes onReady do nothing.
         */
        public final WeakReference<StartupActivity> activityRef;

        public ReadyCallback(final StartupActivity anActivity) {
            activityRef = new WeakReference<>(anActivity);
        }

        /**
         * Called when we can proceed with launching. Launch the disclosures flow if necessary,
         *   otherwise the team invite login, welcome intro or login screen.
         */
        public final void onReady() {
            final StartupActivity parent = activityRef.get();
            if (parent != null) {
                // Check if they need to see the disclosures
                boolean disclosuresSeen = AppState.instance.appContext
                        .getSharedPreferences("riplAndroid",
                                Context.MODE_PRIVATE)
                        .getBoolean("disclosuresAndConsentSeen", false);
                if (!disclosuresSeen) {
                    new PlatformHelper();
                    // Unseen disclosures are shown only in a Europe time zone. Elsewhere the flow
                    // continues to login or welcome intro.
                    if (PlatformHelper.isInEuropeTimeZone()) {
                        // Launch the disclosures
                        if (!parent.disclosuresLaunched) {
                            parent.disclosuresLaunched = true;
                            Intent intent =
                                    new Intent(parent, DisclosureOnlyPagerActivity.class);
                            parent.startActivityForResult(intent, 2);
                        }
                        // Returning even when disclosures were already launched keeps login and
                        // welcome intro from opening over them.
                        return;
                    }
                }
                new DeepLinkParser();
                if (DeepLinkParser.hasDeferredDeepLink()) {
                    parent.launchTeamInviteLogin();
                } else  {
                    // This is the same routing as the disclosures result in onActivityResult.
                    if (!SessionManager.getInstance().isLoggedIn() && !parent.welcomeIntroLaunched &&
                            !parent.loginLaunched) {
                        parent.launchWelcomeIntro();
                    } else {
                        parent.launchLogin(true);
                    }
                }
            }
        }
    }
}
