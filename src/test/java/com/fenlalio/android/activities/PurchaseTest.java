/*
 * Drives the subscription screens and the screens that follow a share, end to end under
 * Robolectric. Each test starts from HomeActivityTest's fresh process and signs in an account with
 * a given subscription status and product. It moves between screens by taking the intent an
 * activity started (HomeActivityTest.next) and building that activity from it, then asserts on
 * view text, started intents, the latest dialog and SessionManager's current business. One
 * ApiServer serves the whole class. BillingClient's static next purchase is shared state: a test
 * sets it before tapping a purchase button, and every teardown clears it.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import com.fenlalio.android.R;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.state.UiStrings;
import app.engagement.AccountInfo;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import stubs.ApiServer;

/** Plans and purchase through the billing stand-in, upgrade, manage, lock-outs; help, feedback, rating, survey, cross-promo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PurchaseTest.FrameworkTabHost.class, PurchaseTest.FrameworkTabSpec.class})
public class PurchaseTest {
    /** After a share, home opens the profile tab, whose tab host Robolectric's own shadow can't set up outside an
     * activity's attached views; these let the framework's TabHost and its tab specs run. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    // Like the tab host shadow it declares no methods, so TabSpec calls run the framework's own
    // code.
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    // The product the plans screen launches when nothing else is picked, as the declined-purchase
    // test checks through BillingClient.launchedProductId; wrapped by purchase(), it leaves the
    // account in TRIAL on the BASE tier.
    static final String BASE_YEARLY = "ripl.pro.base.tier.subscription.yearly.trial.android.9999";
    // The product of the monthly subscribers here; the manage test expects it back as the sku
    // parameter of the store page.
    static final String BASE_MONTHLY = "ripl.pro.base.tier.subscription.monthly.trial.android.1299";
    // One server for the whole class; the survey test reads the events it records.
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
        // Borrows HomeActivityTest's per-test reset, so this class starts from the same cleared
        // process state; the instance exists only for that call.
        new HomeActivityTest().freshProcess();
    }

    @After
    public void closeHome() {
        new HomeActivityTest().closeHome();
        // The next purchase is static, so one test's purchase would otherwise answer the next
        // test's tap; with null, a purchase flow is declined.
        BillingClient.setNextPurchase(null);
    }

    /** An unpaid account's More menu "add a business" opens the plans, priced by the billing stand-in. */
    static TierUpsellActivity plans(String email) throws Exception {
        // UNPAID with no product is an account that never subscribed, which is what makes the menu
        // offer the crown entry.
        MoreMenuActivity menu = HomeActivityTest.moreMenu(email, "UNPAID", null);
        StartupActivityTest.tap(menu, R.id.more_menu_add_business_crown);
        TierUpsellActivity plans = open(menu, TierUpsellActivity.class);
        // The lambda gives null while the purchase button is hidden and true once it shows; the
        // result is not asserted here.
        StartupActivityTest.await(() -> plans.planSection.purchaseButton.getVisibility() == View.VISIBLE ? true : null, 5_000);
        return plans;
    }

    /** The screen that the activity starts, once the products that the start asked the billing stand-in for are in. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // The intent that `from` started for `screen`, so the built activity gets the same extras.
        Intent intent = HomeActivityTest.next(from, screen);
        // Runs work already posted to the main thread before the target screen is created.
        ShadowLooper.idleMainLooper();
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Purchase purchase(String product) throws Exception {
        // The order id is built from the product's length: BASE_YEARLY has 57 characters, giving
        // "GPA.57". The token is "token-" plus the product. purchaseState 0 and acknowledged false
        // make an unacknowledged purchase.
        return new Purchase("{\"orderId\":\"GPA." + product.length() + "\",\"productId\":\"" + product
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":false}", "");
    }

    @Test
    public void thePlansShowTheStandInPricesAndCloseWithoutPaying() throws Exception {
        TierUpsellActivity plans = plans("plans@shop.example");
        List<String> texts = StartupActivityTest.texts(plans);
        // Both plan lengths, the saving badge and the trial call to action must all be on screen
        // at once.
        assertTrue(texts.toString(), texts.containsAll(List.of("12 months", "1 month", "Save 35%", "Start free trial")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("99.99")));
        // Not now leaves the plans without a purchase flow; the account must stay non-pro.
        clickText(plans, plans.getString(R.string.not_now));
        assertTrue(plans.isFinishing());
        assertFalse(SessionManager.getInstance().isProUser());
    }

    @Test
    public void aPurchaseIsDeclinedUnlessTheTestSetsOne() throws Exception {
        TierUpsellActivity plans = plans("declined@shop.example");
        StartupActivityTest.tap(plans.planSection.purchaseButton);
        // The wait view going INVISIBLE marks the declined flow as over, so the assertions below
        // see its end state.
        StartupActivityTest.await(() -> plans.waitView.getVisibility() == View.INVISIBLE ? true : null, 5_000);
        // With no plan tapped, the yearly product is the one sent to billing.
        assertEquals(BASE_YEARLY, BillingClient.launchedProductId);
        assertFalse(plans.isFinishing());
        assertFalse(SessionManager.getInstance().isProUser());
    }

    @Test
    public void aPurchaseTheTestSetsMakesTheAccountPaid() throws Exception {
        TierUpsellActivity plans = plans("buyer@shop.example");
        // Set before the tap, because the billing flow the tap launches returns whatever purchase
        // is waiting.
        BillingClient.setNextPurchase(purchase(BASE_YEARLY));
        StartupActivityTest.tap(plans.planSection.purchaseButton);
        // The screen finishes only after the purchase is handled, so finishing is the signal that
        // it went through.
        assertTrue(StartupActivityTest.await(() -> plans.isFinishing() ? true : null, 10_000));
        assertEquals("TRIAL", SessionManager.getInstance().currentBusiness.subscriptionStatus);
        assertEquals("BASE", SessionManager.getInstance().currentBusiness.productTier);
    }

    @Test
    public void aMonthlySubscriberUpgradesToYearly() throws Exception {
        // SUBSCRIBED on the monthly product is what gives the menu its upgrade-to-yearly section.
        MoreMenuActivity menu = HomeActivityTest.moreMenu("monthly@shop.example", "SUBSCRIBED", BASE_MONTHLY);
        StartupActivityTest.tap(menu, R.id.upgrade_to_yearly_section);
        TierUpgradeUpsellActivity upgrade = open(menu, TierUpgradeUpsellActivity.class);
        // The upgrade screen is priced from the yearly product, not the monthly one the account
        // holds.
        assertTrue(StartupActivityTest.texts(upgrade).containsAll(List.of("Basic plan", "12 months", "$99.99 total")));
        BillingClient.setNextPurchase(purchase(BASE_YEARLY));
        StartupActivityTest.tap(upgrade.upgradePlanSection.purchaseButton);
        assertEquals(BASE_YEARLY, BillingClient.launchedProductId);
        // Success shows up only as a dialog, so the latest dialog's text is polled for the
        // yearly-subscribed message.
        assertTrue(StartupActivityTest.await(() -> dialogText().contains(upgrade.getString(R.string.subscribed_to_yearly_message)) ? true : null, 10_000));
        // The status stays SUBSCRIBED after the switch; it does not go back to TRIAL.
        assertEquals("SUBSCRIBED", SessionManager.getInstance().currentBusiness.subscriptionStatus);
    }

    /** Home asks the stand-in's offers whether to offer the yearly plan: yes for a paying monthly subscriber. */
    @Test
    public void homeOffersTheYearlyPlanToAMonthlySubscriber() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(2)); // the offer goes once a day, and the test clock starts on day 0
        // The product here is a monthly id without the trial part. Home starts the upgrade screen
        // on its own, with no tap.
        NewHomeActivity home = HomeActivityTest.startHome("offer@shop.example", "SUBSCRIBED", "ripl.pro.base.tier.subscription.monthly.android");
        TierUpgradeUpsellActivity upgrade = open(home, TierUpgradeUpsellActivity.class);
        assertTrue(StartupActivityTest.texts(upgrade).contains("$99.99 total"));
    }

    @Test
    public void manageOpensTheStorePageOfTheSubscription() throws Exception {
        // A store product's manage link carries the product as sku and the app's package.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + BASE_MONTHLY + "&package=com.fenlalio.android",
                managePage("play@shop.example", BASE_MONTHLY));
        // This other product gets the account-info page of the API host, with a query, instead of
        // the store.
        assertTrue(managePage("web@shop.example", "ripl.pro.base.tier.subscription.stripe").startsWith("https://api.service.example/stripe_account_info?"));
    }

    // Signs in as SUBSCRIBED on `product`, goes More menu, Account, manage link, and returns the
    // data URI of the view intent that the settings screen started.
    static String managePage(String email, String product) throws Exception {
        MoreMenuActivity menu = HomeActivityTest.moreMenu(email, "SUBSCRIBED", product);
        clickText(menu, menu.getString(R.string.more_menu_account));
        UserAccountSettingsActivity settings = open(menu, UserAccountSettingsActivity.class);
        StartupActivityTest.tap(settings, R.id.manage_subscription_link);
        return shadowOf(settings).getNextStartedActivity().getDataString();
    }

    @Test
    public void anAccountOnHoldIsLockedOutUntilTheHoldIsLifted() throws Exception {
        // Signs in first so that the account exists on the server and SessionManager has its id
        // and token.
        HomeActivityTest.startHome("hold@shop.example", "SUBSCRIBED", BASE_MONTHLY);
        JsonObject hold = new JsonObject();
        hold.addProperty("subscription_on_hold", true);
        // The server's reply, now with the hold set, becomes the stored user that the next start
        // reads.
        SharedPrefs.putString2("userJson", setOnStandIn(hold).toString());
        // Drops the cached session, so the stored user is read again with the hold in it.
        SessionManager.instance = null;
        // Home is built from the intent StartupActivity starts, just as a cold start would reach
        // it.
        ActivityController<NewHomeActivity> home = Robolectric.buildActivity(NewHomeActivity.class,
                HomeActivityTest.next(Robolectric.buildActivity(StartupActivity.class).setup().get(), NewHomeActivity.class)).setup();
        // Added to HomeActivityTest's list so that closeHome closes it.
        HomeActivityTest.shown.add(home);
        // Home starts the lockout because the stored user is on hold.
        ActivityController<SubscriptionOnHoldLockoutActivity> shown = Robolectric.buildActivity(SubscriptionOnHoldLockoutActivity.class,
                HomeActivityTest.next(home.get(), SubscriptionOnHoldLockoutActivity.class)).setup();
        SubscriptionOnHoldLockoutActivity lockout = shown.get();
        AlertDialog dialog = (AlertDialog) lockout.lockoutDialog.getDialog();
        // The neutral button sends the user to the store's subscription list, with no sku.
        StartupActivityTest.tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(lockout).getNextStartedActivity().getDataString());
        // Returning from the store runs the lifecycle through restart, and the lockout dialog is
        // shown again.
        shown.pause().stop().restart().start().resume(); // back from the store: the lockout shows again
        ShadowLooper.idleMainLooper();
        hold.addProperty("subscription_on_hold", false);
        // The hold is lifted on the server only; the stored user still says held.
        setOnStandIn(hold);
        // The positive button must check the server again, since only the server knows the hold is
        // gone; the lockout then finishes.
        StartupActivityTest.tap(((AlertDialog) lockout.lockoutDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(StartupActivityTest.await(() -> lockout.isFinishing() ? true : null, 10_000));
    }

    /** Help opens the help page in the browser; feedback without a mail app says so, with one it posts the diagnostics and
     * offers the mail app a message with the diagnostics file. */
    @Test
    public void helpAndFeedbackFromTheMoreMenu() throws Exception {
        MoreMenuActivity menu = HomeActivityTest.moreMenu("help@shop.example", "UNPAID", null);
        clickText(menu, menu.getString(R.string.more_menu_help));
        // Help opens a view intent on the API host's help page.
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("https://api.example/help?"));

        clickText(menu, menu.getString(R.string.more_menu_contact_support));
        // With no activity able to handle a mailto intent yet, feedback only shows a toast.
        assertEquals(menu.getString(R.string.unable_to_find_email_app_error_text), ShadowToast.getTextOfLatestToast());

        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        // Registers a compose activity and gives it a SENDTO filter for mailto, so the app's check
        // for a mail app finds one.
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(mail);
        android.content.IntentFilter sendTo = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        clickText(menu, menu.getString(R.string.more_menu_contact_support));
        // The started intent carries the real send intent in EXTRA_INTENT, the way a chooser does.
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, send.getComponent());
        android.net.Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached file is read back through the content resolver, the way the mail app would
        // open it.
        String diagnostics = new String(menu.getContentResolver().openInputStream(file).readAllBytes());
        assertTrue(diagnostics, diagnostics.contains("user:" + SessionManager.getInstance().getUserId()));
    }

    /** Home asks for a rating when a share completes, once three shares are recorded: do you love the app, then rate now
     * opens the store page. */
    @Test
    public void theRatingPromptFollowsTheThirdShare() throws Exception {
        HomeActivityTest.startHome("rate@shop.example");
        // startHome puts home first in the shown list.
        ActivityController<NewHomeActivity> home = HomeActivityTest.shown.get(0);
        for (int share = 1; share <= 3; share++) {
            SharedPrefs.incrementCounter("ShareCountForRatingPrompt"); // what a share that went through records
            // The broadcast a finished share sends; home reacts to it.
            EventCenter.broadcast("riplShareCompleteNotification");
            // Pause and resume give home the chance to show a prompt after the share.
            home.pause().resume();
            ShadowLooper.idleMainLooper();
            // Only the third pass shows the prompt: the counter is 1 and 2 on the first two passes
            // (false) and 3 on the last (true).
            assertEquals(share == 3, dialogText().contains(UiStrings.loveAppQuestion));
        }
        // Answering yes leads to the rate-now dialog.
        clickText(ShadowDialog.getLatestDialog(), UiStrings.yesAnswerLabel);
        ShadowLooper.idleMainLooper();
        home.recreate(); // the device is turned
        ShadowLooper.idleMainLooper();
        // The rate-now dialog must still be there after the activity is recreated.
        clickText(ShadowDialog.getLatestDialog(), home.get().getString(R.string.rate_now_button));
        // Rate now opens the app's own page on the store.
        assertEquals("market://details?id=com.fenlalio.android", shadowOf(home.get()).getNextStartedActivity().getDataString());
    }

    /** With its flag set, a finished share is followed by the cross-promo: Try now opens its page for this user, and the
     * opt-out box is kept. */
    @Test
    public void theCrossPromoFollowsAShareWhenItsFlagIsSet() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(2)); // the test clock starts on the day of the stored date 0
        // The flag must be set for the cross-promo to follow the share.
        ShareUploadActivity upload = sharedAndDone("promo@shop.example", "shouldShowAlkaiCrossPromoDialog");
        assertTrue(dialogText().contains("Wondering what to post next?"));
        // Ticking the opt-out box before Try now is what the stored opt-out below checks.
        StartupActivityTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.opt_out_checkbox));
        clickText(ShadowDialog.getLatestDialog(), "Try now");
        // The page is opened for this user, with cohort Default.
        assertEquals("https://app.assistant.example/chat?s=riplForAndroid&userId=" + SessionManager.getInstance().getUserId() + "&cohort=Default",
                shadowOf(upload).getNextStartedActivity().getDataString());
        assertTrue(SharedPrefs.getBoolean2("hasOptedOutOfAlkaiCrossNewPromo", false));
        // The upload screen finishes after the promo is handled.
        assertTrue(upload.isFinishing());
    }

    /** With its flag set, a finished share is followed by the survey, once: its page is read for this user, then the share
     * ends. */
    @Test
    public void theSurveyFollowsAShareOnceWhenItsFlagIsSet() throws Exception {
        ShareUploadActivity upload = sharedAndDone("survey@shop.example", "shouldShowRiplUserSurveySpring2023");
        // The upload screen finishing marks the end of the survey step.
        assertTrue(StartupActivityTest.await(() -> upload.isFinishing() ? true : null, 10_000));
        // The survey visit is the latest event the server recorded; its path and user id are
        // checked.
        JsonObject visit = server.events.get(server.events.size() - 1);
        assertEquals("/r/SURVEY_CODE", visit.get("path").getAsString());
        assertEquals(SessionManager.getInstance().getUserId(), visit.get("userId").getAsString());
        // The seen flag keeps the survey from being shown a second time.
        assertTrue(SharedPrefs.getBoolean2("hasSeenRiplUserSurveySpring2023", false));
    }

    /** Publishes a post (a reshare) with the flag set and taps Done once the upload is complete. */
    static ShareUploadActivity sharedAndDone(String email, String flag) throws Exception {
        // Set before the share, so the check that runs after Done sees it.
        app.flags.FeatureFlags.setBooleanFlag(flag, true);
        // A SUBSCRIBED account on the premium product, with a reshared post already on the share
        // screen.
        ShareActivity share = ShareTest.reshare(email, "SUBSCRIBED", ShareTest.PREMIUM);
        ShareTest.choose(share, email);
        StartupActivityTest.tap(share, R.id.share_button);
        ShareUploadActivity upload = open(share, ShareUploadActivity.class);
        // Waits up to 20 seconds for Done to show. If await gives back null, the toString call
        // throws here rather than later.
        StartupActivityTest.await(() -> upload.doneButton.getVisibility() == View.VISIBLE ? true : null, 20_000).toString();
        StartupActivityTest.tap(upload.doneButton);
        // Runs what Done posted, so the dialog or page that follows the share is present when this
        // returns.
        ShadowLooper.idleMainLooper();
        return upload;
    }

    /** A test's own call to the stand-in's update_subscription for the signed-in account; its reply is the stored user. */
    static JsonObject setOnStandIn(JsonObject plan) throws Exception {
        // The account whose id and auth token build the update_subscription URL.
        AccountInfo me = SessionManager.getInstance().currentBusiness;
        // A PUT of the given fields; the caller can store the returned user JSON as the stored
        // user, as the hold test does.
        return ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("PUT", "https://api.example/users/" + me.userId + "/update_subscription?auth_token=" + me.authToken)
                .setJsonObjectBody(plan).asJsonObject()).getResult();
    }

    static List<String> dialogText() {
        List<String> texts = new java.util.ArrayList<>();
        // With no dialog shown the list stays empty, so a contains check just fails.
        if (ShadowDialog.getLatestDialog() != null) StartupActivityTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    static void clickText(Activity activity, String text) {
        clickText(activity.getWindow(), text);
    }

    static void clickText(android.app.Dialog dialog, String text) {
        clickText(dialog.getWindow(), text);
    }

    // findViewsWithText matches text views whose text contains the string, ignoring case. The
    // filter keeps visible views whose text equals it exactly, and the first is tapped. If none
    // matches, get() throws NoSuchElementException.
    static void clickText(android.view.Window window, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        window.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        StartupActivityTest.tap(found.stream().filter(View::isShown).filter(v -> ((android.widget.TextView) v).getText().toString().equals(text)).findFirst().get());
    }
}
