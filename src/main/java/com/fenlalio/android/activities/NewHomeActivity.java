/*
 * Runs the home screen: it hosts two tab fragments (discover and the user's posts), reacts to
 * app-wide broadcasts, and on every resume runs a chain of checks for upsells, permissions,
 * onboarding, deep links and notifications. onCreate builds the views and registers a broadcast
 * receiver. onResume refreshes badges and server data, then either hands a pending deep link to
 * DeepLinkUrlActivity or calls runStartupFlows at once. When DeepLinkUrlActivity returns with
 * request code 1, onActivityResult calls runStartupFlows. Flags set by the receiver
 * (ratingPromptPending, profilePending) and flags saved across recreation (notificationHandled,
 * deepLinkHandled) are read later in runStartupFlows. These flags keep each prompt from firing
 * twice.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.ui.HomeDiscoverFragment;
import app.ui.HomeProfileFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;


import app.publish.AlertDialogs;
import app.publish.ApiClientFactory;
import app.publish.DeepLinkHandler;
import app.publish.HasWeakHolder;
import app.publish.NotificationPermissionRequester;
import app.publish.PlatformHelper;
import app.publish.PostDraftStarter;
import app.publish.PostPresenter;
import app.publish.ProgressListener;
import app.publish.StoragePermissions;
import app.publish.UriParseCallback;
import app.publish.WeakListenerHolder;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.IconWithNotificationBadge;
import com.fenlalio.android.views.NewNavTabBar;
import com.fenlalio.android.views.WaitToInteractView;
import com.urbanairship.automation.InAppAutomation;

import app.posts.CollectionRowListener;
import app.posts.EventTracker;
import app.posts.HomeFeedAdapter;
import app.posts.OnMediaSelectListener;
import app.posts.PostSelectionListener;
import app.posts.PostsHelper;

import app.listeners.BaseActivity;
import app.listeners.HomeNavigationListener;
import app.listeners.MoreMenuClickListener;
import app.listeners.NewHomeCallbacks;
import app.listeners.SyncCallback;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.social.SocialNetworkInfo;
import app.social.NotificationData;
import app.social.NotificationData2;
import app.social.ScheduledAction;
import app.social.SocialAccountRegistry;
import app.social.NotificationData;

import app.dialog.AlertBuilder;
import app.dialog.AnnualUpsellCallback;
import app.dialog.ProUpsellHelper;
import app.dialog.ShowYouAroundController;
import app.dialog.SocialCalendarLoadCallback;
import app.dialog.TemplateLauncher;
import app.dialog.TwoButtonDialog;

import app.rating.EnjoyingListener;
import app.rating.PromptDialog;
import app.rating.RatingPrompt;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONObject;

import app.engagement.BusinessProfile;
import app.engagement.Collection2;
import app.engagement.SocialPost;

import app.editor.EditorState;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;

import app.state.AppState;
import app.state.UiStrings;

import app.designs.SessionManager;
import app.designs.UserFetchCallback;

import app.auth.NewsNotificationDialogListener;
import app.auth.NewsNotificationHelper;

import app.ripl.helpers.AppHelpers;

import design.catalog.Design;
import design.catalog.DesignDownloadManager;


import app.overlay.OnOverlayClickListener;

import app.events.EventCenter;

import app.util.StringUtils;

import app.actions.ActionButton;


import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Home activity that also acts as the listener for post selection, media selection, collection
 * rows and event tracking, so child fragments and adapters can call back into it for navigation.
 */
public class NewHomeActivity extends BaseActivity implements PostSelectionListener, OnMediaSelectListener,
        CollectionRowListener, EventTracker, HasWeakHolder {

    /**
     * Class of the fragment now in R.id.home_container. It is null until showInspireTab runs in
     * onCreate. Tab switches compare against it, and shouldShowYouAroundFlow reads it.
     */
    public Class currentTabClass;
    public DesignDownloadManager postLoader;
    public PostsHelper dataHolder;
    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, as AndroidX requires. Both requestPostNotifications and the rationale dialog's
     * listener launch it.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> {
                // The answer is not acted on here.
            });
    /**
     * Guard so only one post opens at a time. openPost sets it and clears it itself only when the
     * design is not in the cache.
     */
    public AtomicBoolean postInProgress = new AtomicBoolean(false);
    public TemplateLauncher upsellManager;
    /**
     * Single receiver instance, registered for every broadcast action this screen handles and
     * unregistered in onDestroy.
     */
    public final NotificationReceiver receiver = new NotificationReceiver(this);
    /**
     * Saved and restored through the instance-state bundle, so a notification passed in the
     * launching Intent opens NotificationActivity only once, even after recreation.
     */
    public boolean notificationHandled;
    public NewsNotificationHelper promptManager;
    /**
     * Set on the first call to requestPostNotifications, on any Android version. It is never reset
     * here, so the permission is asked at most once per activity instance.
     */
    public boolean permissionRequested = false;
    /**
     * Like notificationHandled, this survives recreation so the deep link extra in the Intent is
     * not followed again.
     */
    public boolean deepLinkHandled;

    public IconWithNotificationBadge moreMenuIcon;
    /**
     * Set by the share-complete broadcast and cleared by the survey broadcast. runStartupFlows
     * consumes it on the next pass.
     */
    public boolean ratingPromptPending;
    /**
     * Also set on share completion, but only when the tour will not run. runStartupFlows then
     * switches to the profile tab and clears it.
     */
    public boolean profilePending;
    public PostPresenter<NewHomeActivity> activityHolder = new PostPresenter<>(this);
    public WaitToInteractView waitView;
    public static final int zeroValue = 0;
    public NewNavTabBar navTabBar;

    /**
     * Static nested class holding the activity through a WeakReference, so a registered receiver
     * does not keep a destroyed activity alive. Broadcasts that arrive while the activity is
     * finishing are ignored.
     */
    public static final class NotificationReceiver extends BroadcastReceiver {
        public WeakReference<NewHomeActivity> activityRef;

        public NotificationReceiver(NewHomeActivity aActivity) {
            activityRef = new WeakReference<>(aActivity);
        }

        @Override
        public final void onReceive(Context aContext, Intent anIntent) {
            NewHomeActivity selectedPostActivity = activityRef.get();
            if (selectedPostActivity != null && !selectedPostActivity.isFinishing()) {
                String action = anIntent.getAction();
                // A broadcast with no action cannot match any case, so it returns early. Passing
                // null to a String switch would throw.
                if (action == null) {
                    return;
                }

                switch (action) {
                    case "loadCatalogFailed":
                        // Shows a network-error alert with a retry button. SyncCallback handles
                        // the button press.
                        AlertDialogs.showAlert(selectedPostActivity,
                                selectedPostActivity.getString(R.string.generic_network_error_message_title),
                                selectedPostActivity.getString(R.string.generic_network_error_message_body),
                                selectedPostActivity.getString(R.string.retry_label_text),
                                new SyncCallback());
                        break;

                    // Only registered from showDiscoverPostsIfLoaded, when the discover grid was
                    // still empty. It resumes onboarding once rows arrive, if the tour still
                    // applies.
                    case "collectionRowsLoaded": {
                        int initialState = zeroValue;
                        if (selectedPostActivity.shouldShowYouAroundFlow()) {
                            selectedPostActivity.continueOnboarding();
                        }
                        break;
                    }

                    case "launchPostDetails":
                        Intent postDetailsIntent = new Intent(aContext, PostDetailActivity.class);
                        // Copies every extra of the broadcast into the detail Intent, so the
                        // sender decides what PostDetailActivity receives.
                        postDetailsIntent.putExtras(anIntent.getExtras());
                        selectedPostActivity.startActivity(postDetailsIntent);
                        break;

                    case "riplShareCompleteNotification":
                        // Only flags are set here. The rating prompt and the tab switch happen
                        // later in runStartupFlows, once this activity resumes.
                        selectedPostActivity.ratingPromptPending = true;
                        if (!selectedPostActivity.shouldShowYouAroundFlow()) {
                            selectedPostActivity.profilePending = true;
                        }
                        break;

                    case "badShareModelEvent": {
                        int initialState = zeroValue;
                        Toast.makeText(AppState.instance.displayContext, R.string.share_post_failed, Toast.LENGTH_LONG).show();
                        break;
                    }

                    case "launchEditWithPost": {
                        int initialState = zeroValue;
                        // The editor state comes serialized in the broadcast. When no starting
                        // type is given, "copyOfPost" is used.
                        EditorState mix = (EditorState) anIntent.getSerializableExtra("com.fenlalio.android.mixModel");
                        String startType = anIntent.getStringExtra("startingMixType");
                        if (StringUtils.isEmpty(startType))
                            startType = "copyOfPost";

                        // Progress is started on the wait view before the draft flow begins.
                        // NewPostResultCallback receives the outcome of startDraftFlow.
                        selectedPostActivity.getHolder().notifyListener(ProgressListener::onStart);
                        new PostDraftStarter().startDraftFlow(new NewPostResultCallback(selectedPostActivity), mix,
                                EditActivity.createCopyIntent(
                                        aContext), startType, aContext);
                        break;
                    }

                    case "riplUserSurveyShownNotification":
                        // A survey was shown, so the pending rating prompt is dropped to avoid two
                        // prompts in a row.
                        selectedPostActivity.ratingPromptPending = false;
                        break;

                    case "newsNotificationCompleted": {
                        int initialState = zeroValue;
                        // Both the news-notification step and the post-intents step rejoin
                        // onboarding here. shouldShowYouAroundFlow is checked again each time, so
                        // a finished tour is not restarted.
                        if (selectedPostActivity.shouldShowYouAroundFlow()) {
                            selectedPostActivity.continueOnboarding();
                        }
                        break;
                    }

                    case "postIntentsOnBoardingCompleted": {
                        int initialState = zeroValue;
                        if (selectedPostActivity.shouldShowYouAroundFlow()) {
                            selectedPostActivity.continueOnboarding();
                        }
                        break;
                    }

                    case "LAUNCH_PRO_PREVIEW_UPSELL_FOR_RESHARE":
                        // Shows the upsell with the "makeCopyOfSharedPost" source, through the
                        // template model held by AppState.
                        AppState.instance.getTemplateModel().showUpsell(selectedPostActivity,
                                "makeCopyOfSharedPost");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // region Boilerplate setup
    @Override
    public final void onCreate(Bundle aBundle) {
        // The theme is set before setContentView, so the inflated layout uses the home-page theme.
        super.onCreate(aBundle);

        setTheme(R.style.AppThemeHomePage);
        setContentView(R.layout.activity_new_home);

        // Broadcasts
        EventCenter.registerReceiver(receiver, "com.fenlalio.android.userUpdate");
        // "collectionRowsLoaded" is not in this list. showDiscoverPostsIfLoaded registers it only
        // when it must wait for rows.
        EventCenter.registerReceiver(receiver, "launchPostDetails");
        EventCenter.registerReceiver(receiver, "riplShareCompleteNotification");
        EventCenter.registerReceiver(receiver, "riplUserSurveyShownNotification");
        EventCenter.registerReceiver(receiver, "loadCatalogFailed");
        EventCenter.registerReceiver(receiver, "launchEditWithPost");
        EventCenter.registerReceiver(receiver, "purchaseRegistrarFinished");
        EventCenter.registerReceiver(receiver, "badShareModelEvent");
        EventCenter.registerReceiver(receiver, "newsNotificationCompleted");
        EventCenter.registerReceiver(receiver, "postIntentsOnBoardingCompleted");
        EventCenter.registerReceiver(receiver, "LAUNCH_PRO_PREVIEW_UPSELL_FOR_RESHARE");
        EventCenter.registerReceiver(receiver, "com.fenlalio.android.teamInvitedAccepted");

        moreMenuIcon = findViewById(R.id.more_menu_icon);
        moreMenuIcon.setOnClickListener(new MoreMenuClickListener(NewHomeActivity.this));
        // Tints the toolbar white, using the color resource from the application context.
        findViewById(R.id.toolbar).setBackgroundTintList(
                ColorStateList.valueOf(AppState.instance.appContext.getResources().getColor(R.color.white, null)));
        ((ImageView) findViewById(R.id.ripl_watermark)).setImageResource(R.drawable.ripl_word_mark_gradient);

        moreMenuIcon.setIconColor(R.color.riplSlate);

        navTabBar = findViewById(R.id.new_nav_tab_bar);
        waitView = findViewById(R.id.wait_view);
        // Shows the discover tab first. Because currentTabClass is still null, showInspireTab also
        // logs "inspireDisplayed".
        showInspireTab();

        // Initialize modules
        postLoader = new DesignDownloadManager();
        // These helpers are created after the first tab is shown. onResume reads
        // promptManager.helper, and shouldTrack reads upsellManager.postLoader.
        upsellManager = new TemplateLauncher();
        promptManager = new NewsNotificationHelper();
        dataHolder = new PostsHelper();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate and the later one in showDiscoverPostsIfLoaded,
        // so no broadcast reaches a destroyed screen.
        EventCenter.unregisterReceiver(receiver);
    }

    @Override
    public final void onSaveInstanceState(Bundle aBundle) {
        super.onSaveInstanceState(aBundle);
        // Persists the two handled flags under fixed keys that onRestoreInstanceState reads back.
        aBundle.putBoolean("notificationHasBeenHandled", this.notificationHandled);
        aBundle.putBoolean("deepLinkInIntentHasBeenHandled", this.deepLinkHandled);
    }

    @Override
    public final void onRestoreInstanceState(Bundle aBundle) {
        super.onRestoreInstanceState(aBundle);
        // The null check keeps the current field values when there is no saved state.
        if (aBundle != null) {
            this.notificationHandled = aBundle.getBoolean("notificationHasBeenHandled");
            this.deepLinkHandled = aBundle.getBoolean("deepLinkInIntentHasBeenHandled");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The plus button gets a new listener on every resume. attachTo is called after
        // setOnClickListener, so the overlay listener is bound to the same view it handles clicks
        // for.
        NewPostClickListener createContentCallback = new NewPostClickListener(this);

        OnOverlayClickListener createPostListener = new OnOverlayClickListener(createContentCallback);
        View newContentButton = findViewById(R.id.gradient_plus_button_layout).findViewById(R.id.plus_button);
        newContentButton.setOnClickListener(createPostListener);

        createPostListener.attachTo(newContentButton);

        // Update the count of unviewed notifications
        int unreadNotifications = 0;
        // Counts notifications whose viewed flag is false. For example, five notifications with
        // two unviewed show "2" on the more-menu badge.
        for (NotificationData notification : AppState.instance.getUserModel().notifications) {
            if (!notification.viewed) {
                unreadNotifications++;
            }
        }

        TextView notificationBadge = moreMenuIcon.findViewById(R.id.icon_badge);
        if (unreadNotifications > 0) {
            notificationBadge.setText(String.valueOf(unreadNotifications));
            notificationBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is
            // zero.
            notificationBadge.setVisibility(View.INVISIBLE);
        }

        AppState.instance.resetting = false;
        // If a purchase was waiting for its receipt when the user left, it resumes here.
        if (AppState.instance.getTemplateModel().awaitingReceipt) {
            AppState.instance.getTemplateModel().resumePendingPurchase();
        }

        // Restore a business from the session's list when none is selected.
        SessionManager session = SessionManager.getInstance();
        List<BusinessProfile> businessList = session.getBusinesses();
        // When no business is selected, the session picks a default from its own list. The next
        // check re-reads the session to see if that worked.
        if (!session.hasCurrentBusiness()) {
            session.updateDefaultBusiness(businessList);
        }

        if (SessionManager.getInstance().hasCurrentBusiness()) {
            // Builds an API client carrying the current business, then asks the server to refresh
            // weekly engagement for that business. The host depends on AppHelpers.isStaging.
            ApiClientFactory.ApiClient clientBuilder = ApiClientFactory.createClientWithExtras(
                    AppState.instance.appContext, SessionManager.getInstance().currentBusiness);
            String apiHost = AppHelpers.isStaging() ? "api-staging.postora.example" : "api.postora.example";
            SessionManager.getInstance();
            // The URL is filled in this order: scheme, host, the business's userId, the saved
            // business id, the auth query for the current business, then the common query
            // parameters. UserFetchCallback handles the JSON reply.
            ResponseFuture weeklyCalendarRefresh = clientBuilder.load(
                    String.format("%s://%s/users/%s/user_businesses/%s/trigger_weekly_engagement_refresh.json?%s&%s",
                            "https",
                            apiHost,
                            SessionManager.getInstance().currentBusiness.userId, SessionManager.getSavedBusinessId(),
                            ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                            ApiUrlBuilder.commonQueryParams()))
                    .asJsonObject();
            ((Future) weeklyCalendarRefresh).setCallback(new UserFetchCallback());
        }

        // Check for upsell
        if (SessionManager.getInstance().isLoggedIn()) {
            ProUpsellHelper upsellHelper = promptManager.helper;
            // A pending monthly flag is consumed here and turns into the annual purchase flow, but
            // only when the activity is not paused. Either way, the flag is cleared, so it fires
            // at most once.
            if (upsellHelper.monthlyPending) {
                upsellHelper.monthlyPending = false;
                if (!paused) {
                    ProUpsellHelper.launchPurchase(NewHomeActivity.this, "annual");
                }
            } else {
                // The last offer time is stored in epoch milliseconds. When it is missing, the
                // default 0 is never today, so the offer may be requested.
                Date lastTimeDisplayed = new Date(
                        AppState.instance.appContext.getSharedPreferences("riplAndroid",
                                Context.MODE_PRIVATE).getLong("annualUpsellOffered", 0));
                boolean alreadySeen =  DateUtils.isToday(lastTimeDisplayed.getTime());
                if (!alreadySeen && !upsellHelper.annualPending) {
                    // annualPending is set before the request is sent, so later resumes do not
                    // fire a second offers request while this one is outstanding.
                    upsellHelper.annualPending = true;
                    String offersURL = String.format("%s://%s/offers/index.json?%s&%s",
                            "https", AppHelpers.isStaging() ?
                                    "api-staging.postora.example" : "api.postora.example",
                            ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                            ApiUrlBuilder.commonQueryParams());


                    // Fetches the offers list with the current business's auth query.
                    // AnnualUpsellCallback receives the helper and this activity to act on the
                    // reply.
                    ResponseFuture offerCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                            SessionManager.getInstance().currentBusiness).load(offersURL))
                            .asJsonObject();
                    ((Future) offerCall).setCallback(new AnnualUpsellCallback(upsellHelper, NewHomeActivity.this));
                }
            }
        }

        // Check whether we should show the news notification opt-in warmup
        boolean showWarmup;
        // The warmup is for the first launch only: appLaunches must be 1 (1 is also the default
        // when the key is missing), the warmup must not have been seen, and the device must be in
        // a European time zone.
        showWarmup = SharedPrefs.getInt2("appLaunches", 1) == 1;
        showWarmup &= !SharedPrefs.getBoolean2("newsNotificationWarmupSeen", false);
        if (showWarmup) {
            new PlatformHelper();
            showWarmup = PlatformHelper.isInEuropeTimeZone();
        }

        // Display the warmup prompt only once.
        if (showWarmup) {
            // The seen flag is written before the dialog shows, so the warmup never appears again,
            // even if the dialog is dismissed or the activity is recreated.
            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                    .edit().putBoolean("newsNotificationWarmupSeen", true).apply();
            TwoButtonDialog promptUpsell = new TwoButtonDialog();

            Resources resources = AppState.instance.appContext.getResources();
            // The dialog offers opt-in or opt-out. NewsNotificationDialogListener receives the
            // choice together with promptManager.
            promptUpsell.setContent(resources.getString(R.string.NEWS_NOTIFICATION_OPT_OUT_TITLE),
                    resources.getString(R.string.NEWS_NOTIFICATION_OPT_OUT_MESSAGE),
                    resources.getString(R.string.NOTIFICATION_OPT_IN_OPTION),
                    resources.getString(R.string.NOTIFICATION_OPT_OUT_OPTION),
                    new NewsNotificationDialogListener(promptManager, NewHomeActivity.this));
            promptUpsell.show(getSupportFragmentManager(), null);
        }

        // Asks the Facebook SDK to refresh the current access token in the background, with no
        // callback.
        com.facebook.AccessToken.refreshCurrentAccessTokenAsync(null);

        // Reset the post flow session
        SharedPreferences premiumSection = AppState.instance.appContext.getSharedPreferences(
                "RiplApplication",
                Context.MODE_PRIVATE);
        // Overwrites postFlowSessionId each time home resumes, so a new post flow does not reuse
        // the id of the previous one.
        SharedPreferences.Editor flowPrefs = premiumSection.edit();
        flowPrefs.putString("postFlowSessionId", "");
        flowPrefs.apply();

        // Start analytics session
        new AnalyticsTracker();
        // Refreshes the analytics user attributes on each resume.
        AnalyticsTracker.refreshUserAttributes();

        // Deep link handling
        Uri deferredDeepLink = getIntent().getParcelableExtra("com.fenlalio.android.deepLinkUrl");
        // A deep link already handled, including one restored from saved state, is ignored.
        // Otherwise, the first non-null link marks the flag before it is followed.
        if (this.deepLinkHandled) {
            deferredDeepLink = null;
        }
        else {
            if (deferredDeepLink != null) {
                this.deepLinkHandled = true;
            }
        }

        if (deferredDeepLink == null) {
            // Fall back to a stored deferred deep link, otherwise look up a dynamic link in the Intent.
            if (SessionManager.getInstance().isLoggedIn() && SharedPrefs.getPreferences().contains("deferredDeepLink")) {
                deferredDeepLink =
                        Uri.parse(SharedPrefs.getString("deferredDeepLink", null));
                SharedPrefs.removePreference(
                        "deferredDeepLink");
            }
            else {
                // Asks Firebase Dynamic Links whether this Intent carries a dynamic link. The
                // answer arrives asynchronously: a success goes through UriParseCallback on the
                // main thread, and a failure goes to deepLinkHandler.onResult with the error. In
                // this branch deferredDeepLink stays null, so runStartupFlows also runs right
                // away.
                AppHelpers appHelpers = new AppHelpers();
                Intent intent = getIntent();
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(appHelpers, this);

                FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
                Task<PendingDynamicLinkData> linkTask = dynamicLinks.getDynamicLink(intent);
                UriParseCallback parseCallback = new UriParseCallback(deepLinkHandler);
                OnSuccessListener<PendingDynamicLinkData> successListener = parseCallback::invoke;
                linkTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                linkTask.addOnFailureListener(error -> deepLinkHandler.onResult(error, null));
            }
        }

        if (deferredDeepLink != null) {
            deferredDeepLink.toString();
            Intent deepLinkIntent = new Intent(this, DeepLinkUrlActivity.class);
            deepLinkIntent.setData(deferredDeepLink);
            // Request code 1 is the one onActivityResult waits for. It delays the startup flows
            // until the deep link screen returns.
            this.startActivityForResult(deepLinkIntent, 1);
        }
        else {
            // No deep link in Intent, let's start the rest of the startup flows.
            this.runStartupFlows();
        }
    }
    // endregion Boilerplate setup

    // region Deep link handling

    @Override
    public final void onActivityResult(int requestCode,
                                       int resultCode,
                                       Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress on the wait view is notified for every result, whatever the request code.
        this.getHolder().notifyStart();
        if (requestCode == 1) {
            // Deep link is handled. Now it's safe to start the rest of the startup flows.
            this.runStartupFlows();
        }
    }

    /**
     * Runs the post-resume startup chain in order: login upsell or business, subscription and tour
     * routing, a pending notification, the rating prompt, then the profile-tab switch. In-app
     * automation is paused at the start and resumed only in the branch that asks for notification
     * permission. Every other branch leaves it paused.
     */
    public final void runStartupFlows() {
        InAppAutomation inAppAutomation = InAppAutomation.shared();
        inAppAutomation.setPaused(true);

        // Upsell after login
        SessionManager session = SessionManager.getInstance();
        // A user counts as new for the after-login upsell when they signed up recently, are not
        // subscribed, and have not had the upsell flagged as seen. For example, a recent
        // unsubscribed signup whose flag is still false gets the upsell, and the routing below is
        // skipped.
        boolean newUser = session.isRecentSignup() && !session.isSubscribed();
        Context appContext = AppState.instance.appContext;
        newUser &= !appContext.getSharedPreferences(
                "riplAndroid", Context.MODE_PRIVATE)
                .getBoolean("userHasAlreadySeenAfterLoginUpsell", false);
        if (newUser) {
            AppState.instance.getTemplateModel().showUpsell(this, "upsellAfterLogin");
        }
        else {
            // Without a current business, the user is sent to create one. The extra passes false
            // for requiring a business name.
            if (!SessionManager.getInstance().hasCurrentBusiness()) {
                Intent newBizIntent = new Intent(this,
                        CreateBusinessActivity.class);
                newBizIntent.putExtra("aShouldRequireBusinessName",
                        false);
                startActivity(newBizIntent);
            }
            else if (SessionManager.getInstance().isProPreviewExcluded() || SessionManager.getInstance().isSubscribed() || appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("hasSeenProPreviewWelcomeDialog", false)) {
                // Users past the pro preview welcome are routed in this order: the on-hold lockout
                // first, then the tour if it applies, otherwise the notification permission
                // request with automation resumed.
                if (SessionManager.getInstance().currentBusiness.subscriptionOnHold) {
                    Intent subscriptionOverIntent = new Intent(getApplicationContext(), SubscriptionOnHoldLockoutActivity.class);
                    startActivity(subscriptionOverIntent);
                } else if (shouldShowYouAroundFlow()) {
                    this.showDiscoverPostsIfLoaded();
                }
                else {
                    requestPostNotifications();
                    InAppAutomation.shared().setPaused(false);
                }
            } else {
                // First-time pro preview users get a welcome alert with a hand-wave image.
                // NewHomeCallbacks handles the confirm button. The seen flag is stored right after
                // the alert is shown, so it appears only once.
                AlertBuilder builder = new AlertBuilder(this);
                builder.topImage = getDrawable(R.drawable.handwave);
                builder.layoutRes = R.layout.gradient_single_button_alert_with_top_image;
                builder.setTitle(R.string.pro_preview_welcome_title);
                builder.setMessage(R.string.pro_preview_welcome_message);
                builder.setConfirmText(R.string.pro_preview_welcome_confirm);
                builder.listener = new NewHomeCallbacks(this);
                builder.cancelable = true;

                builder.build().show(this.getSupportFragmentManager(), null);

                SharedPreferences preferences =
                        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
                preferences.edit().putBoolean("hasSeenProPreviewWelcomeDialog", true).apply();
            }

        }

        Intent intent = getIntent();
        NotificationData2 notification = (NotificationData2) intent.getSerializableExtra(
                "com.fenlalio.android.notificationModel");

        // With no notification in the Intent, a deferred one stored as JSON is used for logged-in
        // users. Each value is converted to a string and the stored copy is removed, so it is
        // processed once.
        if (notification == null && SessionManager.getInstance().isLoggedIn()
            && SharedPrefs.getPreferences().contains("deferredNotificationModel")) {
            JsonObject dataDictionary = null;
            String dataDictionaryJsonString = SharedPrefs.getString("deferredNotificationModel", null);
            if (dataDictionaryJsonString != null) {
                JsonElement deserializedJsonObject = JsonUtils.parseElement(dataDictionaryJsonString);
                if (deserializedJsonObject != null) {
                    dataDictionary = deserializedJsonObject.getAsJsonObject();
                }
            }
            HashMap<String, String> unpackedNotification = new HashMap<>(0);
            for (Map.Entry<String, JsonElement> entry : dataDictionary.entrySet()) {
                unpackedNotification.put(entry.getKey(), entry.getValue().getAsString());
            }
            notification = new NotificationData2(unpackedNotification);
            SharedPrefs.removePreference("deferredNotificationModel");
        }

        // notificationHandled keeps a recreated activity from reopening the same notification.
        if (notification != null && !notificationHandled) {
            notificationHandled = true;
            Intent notificationIntent = NotificationActivity.createIntent(this, notification);
            this.startActivity(notificationIntent);
        }

        // Display the Rating Prompt After posting something
        if (ratingPromptPending) {
            // The pending flag is cleared first, so this block runs at most once per share,
            // whether or not the prompt is shown.
            ratingPromptPending = false;
            RatingPrompt prompt = new RatingPrompt();
            SharedPreferences ratingPrefs =
                    AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
            boolean show;
            // Eligibility: never if the user completed the prompt; always if it was never shown;
            // otherwise only when at least 21 days passed since the last showing. For example,
            // shown once, 25 days ago: eligible. Shown once, 10 days ago: not eligible.
            if (!ratingPrefs.getBoolean("hasCompletedRatingPrompt", false)) {
                if (ratingPrefs.getInt("RatingPromptShownCount", 0) >= 1) {
                    int timesShown = ratingPrefs.getInt("RatingPromptShownCount", 0);
                    // Wait at least 21 days between two prompts
                    show = Days.daysBetween(
                            new DateTime(SharedPrefs.getDate("ratingPromptLastShowDate")).toLocalDateTime(),
                            DateTime.now().toLocalDateTime()).getDays() >= 21 && timesShown >= 1;
                } else {
                    show = true;
                }
            } else {
                show = false;
            }
            // Every showing also needs at least three counted shares. For example, an eligible
            // user with two shares still sees nothing.
            show &= ratingPrefs.getInt("ShareCountForRatingPrompt", 0) >= 3;
            if (show) {
                int shown = ratingPrefs.getInt("RatingPromptShownCount", 0);
                boolean firstTimePrompt = shown == 0;
                RatingPrompt.buildStats();
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                tracker.logEventWithProperties("showRatingPrompt", new JSONObject());

                // The show time and count are recorded before any dialog appears. A user who
                // dismisses the dialog still waits 21 days.
                long time = new Date().getTime();
                SharedPrefs.getPreferences().edit().putLong("ratingPromptLastShowDate", time).apply();
                SharedPrefs.incrementCounter("RatingPromptShownCount");

                // Ask whether the user enjoys the app the first time, afterwards go straight to the prompt
                if (firstTimePrompt) {
                    // On the first showing, a "do you enjoy the app" dialog comes first and
                    // EnjoyingListener decides what follows. Later showings open the rating dialog
                    // directly.
                    TwoButtonDialog enjoyingDialog = new PromptDialog();
                    AnalyticsTracker promptTracker = AppState.instance.getPostModel();
                    JSONObject properties = new JSONObject();
                    AnalyticsTracker.putIfNotNull("source", "prompt", properties);
                    promptTracker.logEventWithProperties("enjoyRiplRatingPromptDisplayed", properties);
                    enjoyingDialog.setContent(UiStrings.loveAppQuestion,
                            null, UiStrings.yesAnswerLabel,
                            UiStrings.noLabel, new EnjoyingListener(prompt, this));
                    enjoyingDialog.show(getSupportFragmentManager(), "ne.e");
                }
                else {
                    prompt.showRatingDialog(this);
                }
            }
        }

        //Start the user on the Me tab after completing a share.
        if (profilePending) {
            // Runs after the prompts, so a completed share lands the user on the profile tab
            // unless the tour is due.
            showProfileTab();
            profilePending = false;
        }
    }

    // endregion Deep link handling

    @Override
    public final boolean acceptSelection(ActionButton aSource) {
        // Both ActionButton callbacks open the tapped post through openPost and return its result.
        return openPost(aSource);
    }

    @Override
    public final boolean shouldTrack(ActionButton aSource) {
        return openPost(aSource);
    }

    /**
     * Opens a post by downloading its design. It returns false at once while another open is in
     * progress. On a cache hit, it starts progress on the wait view and passes the download to
     * HomeNavigationListener with the holder. The in-progress flag stays set on that path, since
     * this method does not clear it there.
     */
    public final boolean openPost(ActionButton aSource) {
        if (postInProgress.get()) {
            // Another post is already being opened.
            return false;
        } else {
            postInProgress.set(true);
        }

        // The button's item is cast to SocialPost, and its designSlug is looked up in the page
        // cache. Only cached designs can be opened.
        String slug = ((SocialPost) aSource.item).designSlug;
        Design design = AppState.instance.getPageCache().getDesign(slug);

        if (design != null) {
            WeakListenerHolder holder = this.getHolder();
            holder.notifyListener(ProgressListener::onStart);
            postLoader.downloadDesign(design, new HomeNavigationListener(this, design, aSource, holder), null);
            return true;
        } else {
            Toast.makeText(AppState.instance.displayContext, "Unable to open this post", Toast.LENGTH_LONG).show();
        }
        // Reached only when the design was missing: a toast is shown and the guard released, so
        // another post can be tried.
        postInProgress.set(false);
        return false;
    }

    /**
     * Asks once for the notification permission on Android 13 and later, showing a rationale dialog first
     * when the system suggests one.
     */
    public final void requestPostNotifications() {
        if (!permissionRequested) {
            permissionRequested = true;
            new StoragePermissions();
            boolean hasPermission;
            // hasPermission here only means the device runs Android 13 (TIRAMISU) or later. Older
            // versions need no runtime notification permission, so nothing is asked.
            hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            if (hasPermission && !StoragePermissions.hasPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"})) {
                // Should we show an explanation?
                boolean shouldShowRequestPermissionRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS");
                // When the system says a rationale should be shown, a two-button dialog explains
                // first, and NotificationPermissionRequester launches the request from it.
                // Otherwise the system prompt is launched directly.
                if (shouldShowRequestPermissionRationale) {
                    // Display a dialog with rationale.
                    TwoButtonDialog buttonDialog = new TwoButtonDialog();
                    buttonDialog.setContent("Want a better experience?", "Enable notifications to get notified about engagements," +
                                                                     " as well as great tips and tricks for Postora!",
                            "OK", "Not now", new NotificationPermissionRequester(permissionLauncher));
                    buttonDialog.show(this.getSupportFragmentManager(), null);
                }
                else {
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }
        }
    }

    /**
     * Decides whether the tour should start. It needs all three: the tour not yet seen, the
     * discover tab current, and no pending European news opt-in. For example, a new user in a
     * European time zone who has not completed the warmup gets false, even on the discover tab.
     */
    public final boolean shouldShowYouAroundFlow() {
        Context appContext = AppState.instance.appContext;

        boolean userHasSeen = appContext.getSharedPreferences("riplAndroid",
                Context.MODE_PRIVATE).getBoolean("hasSeenShowYouAroundFlow", false);

        boolean shouldWeShowTour = false;
        if (!userHasSeen) {
            new PlatformHelper();
            boolean optOutInvitationShown = PlatformHelper.isInEuropeTimeZone() &&
                            !AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).
                                    getBoolean("newsNotificationWarmupCompleted", false);

            boolean observingInspire = currentTabClass == HomeDiscoverFragment.class;

            shouldWeShowTour = !optOutInvitationShown && observingInspire;
        }
        return shouldWeShowTour;
    }

    //region Fragments
    public final void showInspireTab() {
        Class fragmentClass = HomeDiscoverFragment.class;

        // "inspireDisplayed" is logged only on an actual switch from another tab or from no tab.
        // The first-run event is logged once and guarded by a stored flag.
        if (currentTabClass != fragmentClass) {
            AppState.instance.getPostModel().logEventToAllSdks("inspireDisplayed");
        }

        Context appContext = AppState.instance.appContext;
        boolean userHasSeen = appContext.getSharedPreferences("riplAndroid",
                Context.MODE_PRIVATE).getBoolean("hasSeenInspirePage", false);
        if (!userHasSeen) {
            AppState.instance.getPostModel().logEventToAllSdks("firstRunInspireDisplayed");
            appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                    .edit().putBoolean("hasSeenInspirePage", true).apply();
        }
        currentTabClass = fragmentClass;
        Fragment fragment = new HomeDiscoverFragment();
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction trans = mgr.beginTransaction();
        // replace swaps out whatever fragment is in the home container. Each call builds a new
        // HomeDiscoverFragment.
        trans.replace(R.id.home_container, fragment);
        trans.commit();
    }



    /**
     * Starts the tour only if the discover grid has content. When the grid view is absent, nothing
     * happens.
     */
    public final void showDiscoverPostsIfLoaded() {
        RecyclerView discoverGrid = findViewById(R.id.home_discover_posts_grid);
        if (discoverGrid != null) {
            HomeFeedAdapter discoverPosts = (HomeFeedAdapter) discoverGrid.getAdapter();
            // An empty adapter means rows are not loaded yet. The receiver is registered for
            // "collectionRowsLoaded", and that broadcast resumes onboarding later.
            int discoverPostCount = discoverPosts.getBusinessTypeCount();
            if (discoverPostCount == 0) {
                // Continue once the collection rows have loaded
                EventCenter.registerReceiver(receiver, "collectionRowsLoaded");
            }
            else {
                this.continueOnboarding();
            }
        }
    }

    /**
     * Continues the Show You Around flow: opens the post intents selection when it applies,
     * otherwise marks the flow as seen and starts the tour from its first page.
     */
    public final void continueOnboarding() {
        // The permission request is guarded by permissionRequested, so repeat calls to this method
        // do not ask again.
        this.requestPostNotifications();
        ShowYouAroundController controller = new ShowYouAroundController();
        controller.activity = this;
        SessionManager session = SessionManager.getInstance();

        boolean postIntentsFlowRequired = false;
        // Post intents need saved social accounts and a current business profile. The entry
        // matching that business type id must also have a meaningful description and parsable post
        // intents, and the post intents flow must not have been seen.
        postIntentsFlowRequired = SocialAccountRegistry.getInstance().hasAccounts() && session.findCurrentBusinessProfile() != null;

        if (postIntentsFlowRequired) {
            String businessTypeName = session.findCurrentBusinessProfile().businessType.id;

            postIntentsFlowRequired &=
                    JsonUtils.isMeaningful(SocialAccountRegistry.getInstance().findByName(businessTypeName).description) &&
                    SocialAccountRegistry.getInstance().findByName(businessTypeName).parsePostIntents() != null;
        }


        postIntentsFlowRequired &= !SharedPrefs.getBoolean2("hasSeenPostIntentFlow", false);

        if (postIntentsFlowRequired) {
            // The tour is not marked seen on this path. The "postIntentsOnBoardingCompleted"
            // broadcast brings control back here through the receiver.
            Intent postIntentsIntent = new Intent(controller.activity, PostIntentsSelectionActivity.class);
            controller.activity.startActivity(postIntentsIntent);
        }
        else {
            // The seen flag is written before the tour starts, so later calls to
            // shouldShowYouAroundFlow return false.
            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().
                    putBoolean("hasSeenShowYouAroundFlow", true).apply();
            controller.page = 0;
            controller.showTour();
        }
    }

    /**
     * Unlike showInspireTab, this always logs and always replaces the fragment. It also sets both
     * nav tab bar selections itself.
     */
    public final void showProfileTab() {
        AppState.instance.getPostModel().logEventToAllSdks("profileDisplayed");
        currentTabClass = HomeProfileFragment.class;
        this.navTabBar.setMyPostsSelected(true);
        this.navTabBar.setHomeTabSelected(false);
        Fragment fragment = new HomeProfileFragment();
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction trans = mgr.beginTransaction();
        trans.replace(R.id.home_container, fragment);
        trans.commit();
    }

    /**
     * Tab clicks do nothing when the requested tab is already current. That avoids rebuilding the
     * fragment and re-logging its event.
     */
    public void onDiscoverClicked(View aSrc) {
        Class fragmentClass = HomeDiscoverFragment.class;
        if (currentTabClass != fragmentClass) {
            this.navTabBar.setHomeTabSelected(true);
            this.navTabBar.setMyPostsSelected(false);
            this.showInspireTab();
        }
    }

    public void onMyPostsClicked(View aSrc) {
        if (currentTabClass != HomeProfileFragment.class) {

            showProfileTab();
        }
    }

    public void handleSearchButtonClick(View aSrc) {
        new AnalyticsTracker().logEventToAllSdks("contentSearchOpened");
        Intent searchIntent = new Intent(this, ContentSearchActivity.class);
        // The query extra is put explicitly as a null String, so the search screen opens with no
        // preset query.
        searchIntent.putExtra("com.fenlalio.android.openQuery", (String) null);
        startActivity(searchIntent);
    }

    public void launchBusinessSwitcher(View aSrc) {
        Intent manageBiz = new Intent(this, ManageUserBusinessesActivity.class);
        startActivity(manageBiz);
    }

    public void launchBusinessSettings(View aSrc) {
        AppState.instance.getPostModel().logEventToAllSdks("businessInfoOpened");
        Intent i = new Intent(this, BusinessInfoActivity.class);
        startActivity(i);
    }
    // endregion Fragments

    @Override
    public final WeakListenerHolder getHolder() {
        // Each call returns a new holder wrapping the wait view. Progress notifications from
        // openPost, the receiver and onActivityResult go through it.
        return new WeakListenerHolder(waitView);
    }

    @Override
    public final void onLoaded() {
        // Unimplemented
    }

    @Override
    public final boolean shouldTrack(String aSlug, String aName,
                                            String anEventSource) {
        // Loads the post for a slug through the template launcher's loader.
        // SocialCalendarLoadCallback gets the name, event source and slug to act on the result. It
        // always returns true.
        upsellManager.postLoader.fetchPost(new SocialCalendarLoadCallback(
                upsellManager, this, aName, anEventSource, aSlug), aSlug);

        return true;
    }

    @Override
    public final void trackEvent(String aSlug, String aName) {
        // Opens the collection screen for the given slug and display name.
        Intent seeAllIntent = new Intent(this, CollectionActivity.class);
        seeAllIntent.putExtra("com.fenlalio.android.openCollectionSlug", aSlug);
        seeAllIntent.putExtra("com.fenlalio.android.collectionName", aName);
        startActivity(seeAllIntent);
    }

    @Override
    public final void onSeeAll(Collection2 aCollection) {
        // The user's recent-posts collection is shown as the profile tab. Every other collection
        // type opens CollectionActivity with its slug and name.
        if ("user_recent_posts".equals(aCollection.collectionType)) {
            showProfileTab();
        }
        else {
            Intent seeAllIntent = new Intent(this, CollectionActivity.class);
            seeAllIntent.putExtra("com.fenlalio.android.openCollectionSlug", aCollection.slug);
            seeAllIntent.putExtra("com.fenlalio.android.collectionName", aCollection.name);
            startActivity(seeAllIntent);
        }
    }

    @Override
    public final void onMediaSelected(ScheduledAction aMediaAsset) {
        SocialNetworkInfo businessAction = aMediaAsset.businessAction;
        // Media with no posts is ignored. Otherwise the preview opens with the "businessAction"
        // starting type, the first post, and the action's id and name.
        boolean mediaIsNotEmpty = businessAction.posts.size() > 0;
        if (mediaIsNotEmpty) {
            Intent edit = new Intent(getApplicationContext(), TemplatePreviewActivity.class);
            edit.putExtra("startingMixType", "businessAction");
            mediaIsNotEmpty = businessAction.posts.size() > 0;
            edit.putExtra("postModel", mediaIsNotEmpty ? businessAction.posts.get(0) : null);
            edit.putExtra("businessActionId", businessAction.id);
            edit.putExtra("businessActionName", businessAction.name);
            startActivity(edit);
        }
    }
}
