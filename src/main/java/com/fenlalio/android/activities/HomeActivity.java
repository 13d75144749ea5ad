/*
 * Hosts the home screen: a bottom home bar picks which tab fragment fills the container, and a top
 * bar shows a business switcher and a more-menu icon with a badge. A static receiver holds the
 * activity only weakly and turns app-wide broadcast actions into refreshes, tab selections, editor
 * or post launches and a pending rating check. Each resume re-renders the tab and routes a deep
 * link, taken from the intent, from a stored deferred link or from a lookup task. It then handles
 * a notification model, runs the rating checks if they were flagged, and posts any pending user
 * reload. The handled flags survive recreation through the saved instance state.
 */
package com.fenlalio.android.activities;

import app.state.AppState;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ActionIcon;
import com.fenlalio.android.controls.IconWithNotificationBadge;
import com.fenlalio.android.controls.UserBusinessSwitcherIcon;
import com.fenlalio.android.views.HomeBar;
import com.fenlalio.android.views.WaitToInteractView;

import d.g.a.b.p.f_2;
import d.g.b.d.b_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.common.core.tracking.ActivityTracker;
import app.util.ColorResolver;
import app.analytics.JsonUtils;
import app.common.core.util.PreferenceStore;
import app.events.EventCenter;
import app.common.core.util.click.ActionClickListener;
import app.common.core.AppConstants;
import app.listeners.BaseActivity;
import app.common.core.activity.DeepLinkFallbackListener;
import app.common.core.activity.DeepLinkResultListener;
import app.common.core.activity.HomeCallback;
import app.common.core.activity.LaunchEditListener;
import app.common.core.activity.MixButtonAction;
import app.listeners.MoreMenuClickListener;
import app.common.core.activity.PendingReloadRunnable;
import app.common.core.activity.RetryListener;
import app.common.core.events.IntentActions;
import app.common.core.feed.callback.CallbackRegistry;
import app.common.core.feed.model.FanzoPostModel;
import app.common.core.fragments.BusinessFragment;
import app.ui.CalendarFragment;
import app.common.core.fragments.InspireFragment;
import app.common.core.fragments.LearnFragment;
import app.common.core.helpers.DeepLinkTracker;
import app.common.core.helpers.MixLauncher;
import app.common.core.helpers.NetworkErrorDialog;
import app.common.core.models.BusinessAction;
import app.common.core.models.NotificationModel;
import app.rating.RatingDialog;
import app.common.core.rating.RatingDialogListener;
import app.rating.RatingPrompt;
import app.editor.EditorState;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;

/**
 * Main user home activity
 */
public class HomeActivity extends BaseActivity implements HomeBar.HomeBarListener {

    /**
     * Set once the intent's deep link has been launched, so later resumes with the same intent
     * skip it. It is saved and restored across recreation.
     */
    public boolean deepLinkHandled = false;
    /**
     * Set once the intent's or a deferred notification model has opened NotificationActivity. It
     * is never reset here, and it is saved and restored across recreation.
     */
    public boolean notificationHandled = false;
    /**
     * Set by a share-complete broadcast and cleared at the next onResume. That resume runs the
     * rating prompt checks once per trigger.
     */
    public boolean ratingPromptPending = false;
    /**
     * Compared in onActivityResult: a result with this code marks the share as completed. Request
     * code 2 is handled separately there.
     */
    public int shareRequestCode = 1;
    /**
     * Class of the fragment now in the tab container. updateFragment replaces the fragment only
     * when the computed class differs from this. It starts null, so the first call on a live
     * activity commits a fragment.
     */
    public Class selectedFragmentClass;
    public boolean shareCompleted = false;
    /**
     * Rebuilt from scratch by initCallbacks on create and on each refresh broadcast, so this
     * registry holds a single HomeCallback.
     */
    public CallbackRegistry callbacks;
    public IconWithNotificationBadge moreMenuIcon;
    public UserBusinessSwitcherIcon switchBusinessIcon;
    /**
     * Post parsed from a notification payload. While it is non-null, isHomeBarHidden returns false
     * even for a logged-out user.
     */
    public FanzoPostModel fanzoPost;
    /**
     * Created on resume only when neither the intent nor a deferred preference supplies a deep
     * link. Result and fallback listeners are attached to it.
     */
    public f_2<b_2> deepLinkTask;
    public ActivityTracker activityTracker;
    public HomeBar homeBar;
    public WaitToInteractView waitView;

    /**
     * The same instance is registered for every action in onCreate and unregistered in onDestroy,
     * so it must stay one object for both calls.
     */
    public final HomeReceiver receiver = new HomeReceiver(this);

    /**
     * A static class with a weak reference means a registered receiver does not keep a destroyed
     * activity reachable. Broadcasts that arrive after the activity is collected or finishing are
     * ignored.
     */
    public static class HomeReceiver extends BroadcastReceiver {

        public WeakReference<HomeActivity> activityRef;

        public HomeReceiver(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            HomeActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Each action is tested with a separate if rather than else-if. The action strings
                // are distinct, so at most one branch runs per broadcast.
                if (intent.getAction().equals("com.fenlalio.android.userUpdate")) {
                    refreshAll(activity);
                    // A user update also drains the shared pending-reload flag, besides rebuilding
                    // callbacks and the switcher.
                    flushPendingReload(activity);
                }

                if (intent.getAction().equals("userBusinessChangedEvent")) {
                    refreshAll(activity);
                }

                if (intent.getAction().equals("triggerMyActivityReload")) {
                    refreshAll(activity);
                }

                if (intent.getAction().equals("launchPostDetails")) {
                    Intent postIntent = new Intent(context, PostDetailActivity.class);
                    // Every extra of the broadcast is forwarded unchanged to the post detail
                    // screen.
                    postIntent.putExtras(intent.getExtras());
                    activity.startActivity(postIntent);
                }

                if (intent.getAction().equals("riplShareCompleteNotification")) {
                    // Only flags the prompt here. The actual rating checks run in onResume, when
                    // the activity comes back to the foreground. Then the learn tab is selected.
                    requestRatingPrompt(activity);
                    refreshAll(activity);
                    getHomeBar(activity).selectLearn(true);
                }

                if (intent.getAction().equals("riplSaveDraftCompleteNotification")) {
                    // After a draft is saved, the inspire tab is selected.
                    getHomeBar(activity).selectInspire();
                }

                if (intent.getAction().equals(IntentActions.UPDATE_TIMESTAMP)) {
                    activity.updateLastUpdateTimestamp();
                }

                if (intent.getAction().equals(IntentActions.NETWORK_ERROR)) {
                    activity.showNetworkError();
                }

                if (intent.getAction().equals("launchEditWithPost")) {
                    EditorState mix = (EditorState)intent.getSerializableExtra("com.fenlalio.android.mixModel");
                    // The wait overlay is shown before the editor launch starts. onActivityResult
                    // hides it when a result arrives with request code 2.
                    getWaitView(activity).setVisibility(View.VISIBLE);
                    new MixLauncher().launch(mix, context, new LaunchEditListener(this, activity));
                }
            }
        }
    }

    /**
     * These static helpers take the activity explicitly so the receiver and outside listeners can
     * act on it. refreshAll rebuilds the callback registry and re-evaluates the business switcher.
     */
    public static void refreshAll(HomeActivity activity) {
        activity.initCallbacks();
        activity.updateBusinessSwitcher();
    }

    public static void flushPendingReload(HomeActivity activity) {
        activity.postPendingReload();
    }

    public static void requestRatingPrompt(HomeActivity activity) {
        activity.ratingPromptPending = true;
    }

    public static void handleDeepLink(HomeActivity activity, Uri data) {
        activity.launchDeepLinkActivity(data);
    }

    public static HomeBar getHomeBar(HomeActivity activity) {
        return activity.homeBar;
    }

    public static WaitToInteractView getWaitView(HomeActivity activity) { return activity.waitView; }

    public static int getShareRequestCode(HomeActivity activity) {
        return activity.shareRequestCode;
    }

    public static void handleNotification(HomeActivity activity, JsonObject response) {
        activity.applyNotificationPayload(response);
    }

    public static void refreshBusinessSwitcher(HomeActivity activity) {
        activity.updateBusinessSwitcher();
    }

    /**
     * Shows the switcher only when the user has at least one business. refresh is called whether
     * the icon is shown or hidden.
     */
    public final void updateBusinessSwitcher() {
        if (AppState.getInstance().getUserBusinesses().size() > 0) {
            switchBusinessIcon.setVisibility(View.VISIBLE);
        } else {
            switchBusinessIcon.setVisibility(View.GONE);
        }

        switchBusinessIcon.refresh();
    }

    public boolean isShareCompleted() {
        return shareCompleted ;
    }

    public void setShareCompleted(Boolean value) {
        shareCompleted = value;
    }

    /**
     * Registers the home callback with a fresh callback registry.
     */
    public final void initCallbacks() {
        callbacks = new CallbackRegistry();
        callbacks.register(new HomeCallback(this));
    }

    /**
     * Re-selects the tab fragment first. The home bar is then hidden for a logged-out user with no
     * post; otherwise it is shown with the navy background.
     */
    public final void updateHomeBar() {
        updateFragment();

        if (isHomeBarHidden()) {
            homeBar.setVisibility(View.GONE);
        }
        else {
            homeBar.setVisibility(View.VISIBLE);
            ColorResolver colorResolver = new ColorResolver();
            homeBar.setBackgroundColor(colorResolver.resolve(R.color.riplNavy));
        }
    }

    /**
     * Expects the clicked view to be an ActionIcon. It does nothing when the icon has no business
     * action; otherwise it opens that action's examples and logs the action name as an analytics
     * event.
     */
    public void launchActionExamples(View view) {
        ActionIcon actionIcon = (ActionIcon)view;
        if (actionIcon.getBusinessActionModel() != null) {
            BusinessAction action = actionIcon.getBusinessActionModel();
            Intent intent = ActionExamplesActivity.createIntent(HomeActivity.this, action);
            startActivity(intent);
            AppState.instance.getPostModel().logEventToAllSdks(action.name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 (shareRequestCode) marks the share as completed. Code 2 hides the wait
        // overlay that was shown before the editor launch. The result code and data are not
        // inspected.
        if (requestCode == getShareRequestCode(this)) {
            setShareCompleted(true);
        }
        else if (requestCode == 2) {
            waitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        FrameLayout toolbar = findViewById(R.id.toolbar);
        ImageView watermark = findViewById(R.id.ripl_watermark);

        activityTracker = new ActivityTracker();
        watermark.setImageResource(R.drawable.watermarkv3);
        toolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));

        //Register for notifications of interest (update fragments)
        EventCenter.registerReceiver(receiver, "com.fenlalio.android.userUpdate");
        EventCenter.registerReceiver(receiver, "userBusinessChangedEvent");
        EventCenter.registerReceiver(receiver, "triggerMyActivityReload");
        EventCenter.registerReceiver(receiver, "riplShareCompleteNotification");
        EventCenter.registerReceiver(receiver, "riplSaveDraftCompleteNotification");
        EventCenter.registerReceiver(receiver, "launchPostDetails");
        EventCenter.registerReceiver(receiver, "launchEditWithPost");

        // These two actions use IntentActions constants, and the receiver compares against the
        // same constants.
        EventCenter.registerReceiver(receiver, IntentActions.UPDATE_TIMESTAMP);
        EventCenter.registerReceiver(receiver, IntentActions.NETWORK_ERROR);

        moreMenuIcon = findViewById(R.id.more_menu_icon);
        moreMenuIcon.setOnClickListener(new MoreMenuClickListener(this));

        switchBusinessIcon = findViewById(R.id.switch_business_button);
        // Visibility is set right after the view lookup. It is re-checked on resume and on refresh
        // broadcasts.
        updateBusinessSwitcher();

        homeBar = findViewById(R.id.home_bar);
        // With this activity as the delegate, tab changes call onSelectionChanged, which calls
        // updateFragment.
        homeBar.setDelegate(this);

        waitView = findViewById(R.id.wait_view);

        // Must come after homeBar is assigned, because updateFragment reads its selected class.
        updateHomeBar();

        initCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registrations in onCreate, so no broadcasts reach a
        // destroyed activity.
        EventCenter.unregisterReceiver(receiver);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both flags default to false when the keys are absent.
        if (savedInstanceState != null) {
            notificationHandled = savedInstanceState.getBoolean("notificationHasBeenHandled");
            deepLinkHandled = savedInstanceState.getBoolean("deepLinkInIntentHasBeenHandled");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activityTracker.trackActivity(this);
        AppState.instance.getPostModel().trackScreenView();

        updateFragment();

        //Set up the "Mix" button....
        final MixButtonAction mixAction = new MixButtonAction(this);
        // The listener is set as the click listener and also attached to the button.
        final ActionClickListener clickListener = new ActionClickListener(mixAction);

        ImageView bkgrd = findViewById(R.id.plus_button_bkgrd);
        bkgrd.setImageResource(R.drawable.mix_button_background_v3);
        View mixButton = findViewById(R.id.mix_button);
        mixButton.setOnClickListener(clickListener);
        clickListener.attachTo(mixButton);

        //Update business switcher button
        updateBusinessSwitcher();

        //Update notifications/more menu icon
        moreMenuIcon.setBadgeCount(AppState.instance.getUserModel().getUnreadCount());

        //Check for "DeepLink" in intent first
        Uri deepLink = getIntent().getParcelableExtra("com.fenlalio.android.deepLinkUrl");
        // If the intent link is not yet handled, it is launched and flagged. Once flagged, it is
        // dropped. Example: the first resume with link X launches X and sets the flag; the next
        // resume sees the flag and sets deepLink to null, so X is not relaunched.
        boolean intentDeeplinkAlreadyHandled = deepLinkHandled;
        if (!intentDeeplinkAlreadyHandled && deepLink != null) {
            deepLinkHandled = true;
        } else if (intentDeeplinkAlreadyHandled) {
            // If the intent deep link has been handled clear it so we don't keep trying to handle
            deepLink = null;
        }

        // No intent deep link: use a stored deferred one, else query the dynamic link
        if (deepLink == null) {
            PreferenceStore preferenceStore = new PreferenceStore();
            // A stored deferred link is used only while deferred payloads are enabled. It is
            // removed once read, so it launches only once.
            if (AppState.getInstance().hasDeferredPayloads() && preferenceStore.getPrefs().contains("deferredDeepLink")) {
                deepLink = Uri.parse(preferenceStore.getString("deferredDeepLink", null));
                preferenceStore.remove("deferredDeepLink");
            } else {
                // With no link, a task is built from the current intent and both listeners are
                // attached. launchDeepLinkActivity below then gets null and does nothing.
                deepLinkTask = d.g.b.d.a_2.a().a(getIntent());
                deepLinkTask.a(this, new DeepLinkResultListener(this));
                deepLinkTask.a(this, new DeepLinkFallbackListener(this));
            }
        }

        // Does nothing when deepLink is null.
        launchDeepLinkActivity(deepLink);

        // Show the after-login upsell if the user came from login and hasn't seen it yet
        PreferenceStore prefs = new PreferenceStore();
        // The upsell needs both conditions: not seen yet, and came from login. Neither preference
        // is changed here.
        boolean hasSeenUpsell = prefs.getPrefs().getBoolean("userHasAlreadySeenAfterLoginUpsell", false);
        if (!hasSeenUpsell) {
            boolean justSignedIn = prefs.getPrefs().getBoolean("userCameFromLogin", false);
            if (justSignedIn) {
                AppState.instance.getTemplateModel().showUpsell(this, "upsellAfterLogin");
            }
        }

        // Handle a notification model from the intent, or a stored deferred one
        NotificationModel notificationModel = (NotificationModel)getIntent().getSerializableExtra("com.fenlalio.android.notificationModel");
        if (notificationModel == null) {
            PreferenceStore preferenceStore = new PreferenceStore();
            if(AppState.getInstance().hasDeferredPayloads() && preferenceStore.getPrefs().contains("deferredNotificationModel")) {
                JsonObject obj = preferenceStore.getJsonObject("deferredNotificationModel");

                // The stored JSON object becomes a flat map: each value is read with getAsString
                // under its key. The stored entry is then removed so it is used only once.
                Map<String, String> map = new HashMap<>(0);
                for (Map.Entry entry : obj.entrySet()) {
                    JsonElement val = (JsonElement)entry.getValue();
                    map.put(entry.getKey().toString(), val.getAsString());
                }
                notificationModel = new NotificationModel(map);
                preferenceStore.remove("deferredNotificationModel");
            }
        }
        if (notificationModel != null) {
            // The flag stops a second launch on later resumes or after recreation.
            if (!notificationHandled) {
                notificationHandled = true;
                Intent activityIntent = NotificationActivity.createIntent(this, notificationModel);
                startActivity(activityIntent);
            }
        }

        // This check is to ensure we don't show the rating prompt multiple times for same
        // trigger
        if (ratingPromptPending) {
            // Then reset flag
            ratingPromptPending = false;

            // Lastly, perform the rating prompt check
            RatingPrompt ratingPrompt = new RatingPrompt();

            // Here we check to ensure the rating prompt hasn't been completed already
            boolean shouldShow = !(new PreferenceStore().getPrefs().getBoolean("hasCompletedRatingPrompt", false));
            // Three gates apply in order: the prompt was not already completed, a timing rule
            // passes, and then the share count is reached.
            if (shouldShow) {
                // Check show criteria of primary or secondary
                int shownCount;
                // When this check on the shown-count key returns true, days since the last prompt
                // date and the shown count are compared with the primary and secondary thresholds,
                // and either pair is enough.
                if (ratingPrompt.shouldShow("RatingPromptShownCount", 1)) {
                    shownCount = ratingPrompt.getShownCount();
                    LocalDateTime lastPromptDate = new PreferenceStore().getDateTime().toLocalDateTime();
                    LocalDateTime now = new DateTime().toLocalDateTime();
                    int days = Days.daysBetween(lastPromptDate, now).getDays();

                    boolean meetsPrimaryCriteria = days >= AppConstants.RATING_DAYS_PRIMARY && shownCount >= AppConstants.RATING_COUNT_PRIMARY;
                    boolean meetsSecondaryCriteria = days >= AppConstants.RATING_DAYS_SECONDARY && shownCount >= AppConstants.RATING_COUNT_SECONDARY;

                    shouldShow = meetsPrimaryCriteria || meetsSecondaryCriteria;
                }
                else {
                    // Check first time criteria
                    PreferenceStore prefStore = new PreferenceStore();
                    String installPref = "installDate";
                    Date since = prefStore.getDate(installPref, null);
                    LocalDateTime lastPromptDate = new DateTime(since).toLocalDateTime();
                    LocalDateTime now = new DateTime().toLocalDateTime();
                    // Days.daysBetween counts whole days only. Example: an install at 10:00 three
                    // calendar days ago, checked at 09:00 today, gives 2.
                    int days = Days.daysBetween(lastPromptDate, now).getDays();

                    shouldShow = days >= AppConstants.INSTALL_DAYS_BEFORE_RATING;
                }
            }

            boolean hasSharedEnough = false;
            if (shouldShow) {
                // The share count is checked only after the timing rule has passed.
                hasSharedEnough = ratingPrompt.shouldShow("ShareCountForRatingPrompt", AppConstants.SHARE_COUNT_FOR_RATING);
            }

            if (hasSharedEnough) {
                // Read before the counts are reset below, so it reflects earlier prompts.
                boolean isFirstShow = (ratingPrompt.getShownCount() == 0);
                HashMap<String, String> analyticsParams = ratingPrompt.getStatusMap();
                AppState.instance.getPostModel().logEventToAllSdks(analyticsParams);

                // Reset shown dates count
                PreferenceStore prefs2 = new PreferenceStore();
                // Clears the last-show date and the shown count before the prompt is triggered.
                prefs2.removeDate("ratingPromptLastShowDate");
                prefs2.removeCount("RatingPromptShownCount");

                // Trigger rating prompt
                if (isFirstShow) {
                    // On a first show, the custom dialog with its listener is used. Later shows
                    // request the rating directly.
                    RatingDialog ratingDialog = new RatingDialog();
                    RatingDialogListener listener = new RatingDialogListener(ratingPrompt, this);
                    ratingDialog.configure(AppConstants.RATING_TITLE, null, null, AppConstants.RATING_POSITIVE_BUTTON, AppConstants.RATING_NEGATIVE_BUTTON, listener);
                    ratingDialog.show(getFragmentManager(), RatingPrompt.TAG);
                } else {
                    // Otherwise request the rating without the dialog
                    ratingPrompt.requestRating(false, this);
                }
            }
        }

        // Drains the pending reload on every resume, not only on user-update broadcasts.
        postPendingReload();
    }

    //Save notification handled and deep link handled indicators for activity recreation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("notificationHasBeenHandled", notificationHandled);
        outState.putBoolean("deepLinkInIntentHasBeenHandled", deepLinkHandled);
    }

    //Handle click of manage businesses icon/menu item
    public void onSwitchBusinessesClicked(View view) {
        Intent intent = ManageUserBusinessesActivity.createIntent(this);
        startActivity(intent);
    }

    /**
     * A logged-out user with no post gets BusinessFragment; otherwise the home bar's selection
     * decides. Nothing happens while the activity is finishing or destroyed, or when the class is
     * unchanged, so resumes do not recreate the same tab.
     */
    public void updateFragment() {
        Class newFragmentClass;
        if (isHomeBarHidden()) {
            newFragmentClass = BusinessFragment.class;
        }
        else {
            newFragmentClass  = homeBar.getSelectedFragmentClass();
        }

        boolean fragmentChanged = !isFinishing() && !isActivityDestroyed() && newFragmentClass != selectedFragmentClass;
        if (fragmentChanged) {
            selectedFragmentClass = newFragmentClass;

            Fragment fragment;
            try {
                // Built by reflection through a public no-argument constructor. If that throws,
                // InspireFragment is shown instead, but selectedFragmentClass keeps the requested
                // class.
                fragment = (Fragment) newFragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
                // Failure, safe default
                fragment = new InspireFragment();
            }

            // Put the selected tab's fragment into the container (replace, no tag)
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replaces the container's current fragment without a tag or a back-stack entry.
            transaction.replace(R.id.home_tab_container, fragment);
            transaction.commit();

            // Only these three tabs log a display event; any other class logs nothing.
            if (selectedFragmentClass == InspireFragment.class) {
                AppState.instance.getPostModel().logEventToAllSdks("inspireDisplayed");
            } else if (selectedFragmentClass == CalendarFragment.class) {
                AppState.instance.getPostModel().logEventToAllSdks("calendarDisplayed");
            } else if (selectedFragmentClass == LearnFragment.class) {
                AppState.instance.getPostModel().logEventToAllSdks("learnDisplayed");
            }
        }
    }

    public final boolean isHomeBarHidden() {
        // Example: logged out with fanzoPost null gives true. Logged in, or logged out but holding
        // a post, gives false.
        return !AppState.getInstance().isLoggedIn() && fanzoPost == null;
    }

    public void showNetworkError() {
        NetworkErrorDialog errorDialog = new NetworkErrorDialog();
        errorDialog.show(this, null,
                getString(R.string.generic_network_error_message), getString(R.string.retry_label_text), new RetryListener(this));
    }

    public void updateLastUpdateTimestamp() {
        PreferenceStore prefStore = new PreferenceStore();
        // Stores the current time under the last-update key each time this action is received.
        prefStore.putDate("lastUpdateTimestampKey", new Date());
    }

    //Post any pending reload to message queue
    public final void postPendingReload() {
        //If there's a pending user reload to perform, schedule it, and clear the pending reload indicator
        if (AppState.getInstance().pendingReload) {
            // Posted to the main looper so the reload runs after the current work. The flag is
            // cleared at once, so a second call before the post runs does not queue another
            // reload.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new PendingReloadRunnable(this));
            AppState.getInstance().pendingReload = false;
        }
    }

    /**
     * Implementation of HomeBarListener interface
     */

    @Override
    public void onSelectionChanged() {
        updateFragment();
    }

    public final void applyNotificationPayload(JsonObject response) {
        // Does nothing unless the payload key holds a JSON object. A non-empty object of type
        // fanzo_post or external_post becomes the post. Any other type, or an empty object, clears
        // fanzoPost, which can hide the home bar for a logged-out user.
        JsonElement postDataElement = response.get(CallbackRegistry.PAYLOAD_KEY);
        if (postDataElement != null && postDataElement instanceof JsonObject) {
            JsonObject postData = postDataElement.getAsJsonObject();
            FanzoPostModel postModel = null;
            if (!JsonHelper.isEmpty(postData)) {
                String postType = JsonUtils.getString(postData, "type");
                if (postType.equals("fanzo_post") || postType.equals("external_post")) {
                    postModel = new FanzoPostModel(postData);
                }
            }

            fanzoPost = postModel;
            updateHomeBar();
        }
    }

    public final void launchDeepLinkActivity(Uri deepLink) {
        if (deepLink != null) {
            // The link is tracked before launch, then handed to DeepLinkUrlActivity as the intent
            // data.
            new DeepLinkTracker().track(deepLink.toString());

            String message = "launching deep link activity with url: " + deepLink;
            Intent intent = new Intent(this, DeepLinkUrlActivity.class);
            intent.setData(deepLink);
            startActivity(intent);
        }
    }
}
