package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.fenlalio.android.R;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.social.SocialAccountRegistry;
import app.state.AppState;
import stubs.ApiServer;

/** The home screen of a signed-in, subscribed user with a business: its feed, the new-post button and sign out, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static ApiServer server;
    static final List<ActivityController<NewHomeActivity>> shown = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Home screens left open would go on laying out against the next test's session. */
    @After
    public void closeHome() {
        shown.forEach(ActivityController::close);
        shown.clear();
        StartupActivityTest.opened.forEach(ActivityController::close);
        StartupActivityTest.opened.clear();
    }

    @Before
    public void freshProcess() throws Exception {
        StartupActivityTest.await(() -> null, 2_000); // replies to an earlier test's requests land before its state goes
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
        SocialAccountRegistry.instance = null; // a new process loads the business types afresh
    }

    /** Signs up, adds a business and subscribes through the app's request client, stores the session and starts the app. */
    static NewHomeActivity startHome(String email) throws Exception {
        return startHome(email, "SUBSCRIBED", null);
    }

    /** The same with the plan that the stand-in stores (status and the product bought, which sets the tier), and the
     * networks connected through their web pages (the networks' part). */
    static NewHomeActivity startHome(String email, String status, String product, String... networks) throws Exception {
        return startHome(ApiStubTest.signUp(email), status, product, networks);
    }

    static NewHomeActivity startHome(JsonObject account) throws Exception {
        return startHome(account, "SUBSCRIBED", null);
    }

    static NewHomeActivity startHome(JsonObject account, String status, String product, String... networks) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        JsonObject business = new JsonObject(), plan = new JsonObject();
        String base = "https://api.example/users/" + account.getAsJsonObject("user").get("slug").getAsString();
        String auth = "?auth_token=" + account.get("auth_token").getAsString();
        business.addProperty("business_type_id", "1");
        business.addProperty("business_name", "Corner Cafe");
        ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("POST", base + "/create_user_business.json" + auth).setJsonObjectBody(business).asJsonObject());
        for (String network : networks)
            ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                    .load("POST", base + "/client_" + network + "_sign_in" + auth) // the network's page: the user signs in with the e-mail
                    .setBodyParameter("name", account.getAsJsonObject("user").get("email").getAsString()).asString());
        // a subscribed account isn't offered the plans after login
        plan.addProperty("subscription_status", status);
        if (product != null) plan.addProperty("last_purchased_product_id", product);
        account = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("PUT", base + "/update_subscription" + auth).setJsonObjectBody(plan).asJsonObject()).getResult();
        SharedPrefs.putString2("userJson", account.toString());
        SessionManager.instance = null;
        Activity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ActivityController<NewHomeActivity> home = Robolectric.buildActivity(NewHomeActivity.class, next(start, NewHomeActivity.class)).setup();
        shown.add(home);
        return home.get();
    }

    /** Waits for the activity to start the given screen, passing over the others it starts (onboarding, permission prompt). */
    static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        Intent found = StartupActivityTest.await(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            return null;
        }, 30_000); // a screen may wait for a download on AsyncTask's serial executor
        assertNotNull("no " + screen.getSimpleName() + " started, last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), found);
        return found;
    }

    @Test
    public void theDiscoverTabShowsTheCollectionRowsAndWeeklyIdeas() throws Exception {
        NewHomeActivity home = startHome("feed@shop.example");
        // the user scrolls down the feed, reading the rows' titles and the weekly ideas as they come on screen
        androidx.recyclerview.widget.RecyclerView feed = home.findViewById(R.id.home_discover_posts_grid);
        List<String> read = new ArrayList<>();
        StartupActivityTest.await(() -> {
            for (String text : List.of("Getting started", "This week", "Share a weekly special")) {
                View shown = StartupActivityTest.find(feed, text);
                android.graphics.Rect part = new android.graphics.Rect();
                if (!read.contains(text) && shown != null && shown.getGlobalVisibleRect(part) && part.height() == shown.getHeight()) read.add(text);
            }
            if (read.size() == 3) return true;
            feed.scrollBy(0, 100);
            return null;
        }, 10_000);
        assertEquals(read.toString(), 3, read.size());
    }

    @Test
    public void thePlusButtonCreatesADraftAndOpensTheInputScreen() throws Exception {
        NewHomeActivity home = startHome("plus@shop.example");
        StartupActivityTest.tap(home, R.id.plus_button);
        Intent input = next(home, InputActivity.class);
        assertTrue(AppState.instance.serverModel.sourceId.isDraft());
        assertTrue(StartupActivityTest.texts(Robolectric.buildActivity(InputActivity.class, input).setup().get()).size() > 0);
    }

    @Test
    public void firstRunOffersThePostIntentsThenTheTour() throws Exception {
        NewHomeActivity home = startHome("intents@shop.example");
        PostIntentsSelectionActivity intents = Robolectric.buildActivity(PostIntentsSelectionActivity.class,
                next(home, PostIntentsSelectionActivity.class)).setup().get();
        // the six post intents of the business's type, from the seed; one opens its collection
        View special = StartupActivityTest.await(() -> StartupActivityTest.find(intents.getWindow().getDecorView(), "Share a special"), 10_000);
        assertTrue(StartupActivityTest.texts(intents).containsAll(List.of("Announce news", "Offer a discount")));
        StartupActivityTest.tap(((View) special.getParent().getParent()).findViewById(R.id.click_listener));
        assertEquals("getting-started", next(intents, CollectionActivity.class).getStringExtra("com.fenlalio.android.openCollectionSlug"));
        // "Not now" ends the post intents, and home goes on to the tour
        StartupActivityTest.click(intents, R.string.post_intents_dismiss);
        assertTrue(intents.isFinishing());
        assertNotNull(StartupActivityTest.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("riplAndroid", 0)
                .getBoolean("hasSeenShowYouAroundFlow", false) ? true : null, 5_000));
        // the tour's first page lies over home; its button goes on to the next page
        View go = StartupActivityTest.await(() -> StartupActivityTest.find(home.getWindow().getDecorView(), home.getString(R.string.dialog_go)), 5_000);
        StartupActivityTest.tap(go);
        assertNotNull(StartupActivityTest.await(() -> StartupActivityTest.find(home.getWindow().getDecorView(),
                home.getString(R.string.show_you_around_social_calendar_title)), 5_000));
    }

    @Test
    public void signOutFromTheMoreMenuEndsTheSession() throws Exception {
        NewHomeActivity home = startHome("out@shop.example");
        StartupActivityTest.tap(home, R.id.more_menu_icon);
        MoreMenuActivity menu = Robolectric.buildActivity(MoreMenuActivity.class, next(home, MoreMenuActivity.class)).setup().get();
        StartupActivityTest.click(menu, R.string.more_menu_sign_out);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SessionManager.instance = null; // the stored session is gone too
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // the app starts over in the same process, signed out
        assertEquals(WelcomeIntroSinglePageActivity.class, StartupActivityTest.launch(start).getClass());
    }

    /** The More menu's add-business and team rows: a premium account goes on, a base web subscriber is told it
     * can't up-tier here, an unpaid one is offered the plans. */
    @Test
    public void moreMenuRowsFollowThePlan() throws Exception {
        MoreMenuActivity menu = moreMenu("premium@shop.example", "SUBSCRIBED", "ripl.pro.premium.tier.subscription.android.monthly");
        StartupActivityTest.click(menu, R.string.more_menu_add_business);
        assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.welcome_business_type_view).getVisibility());
        StartupActivityTest.tap(menu, R.id.upper_back_button);
        StartupActivityTest.click(menu, R.string.more_menu_my_team);
        assertEquals(TeamManagementActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        StartupActivityTest.click(menu, R.string.more_menu_social_accounts);
        assertEquals(SocialNetworkAccountSettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu = moreMenu("base@shop.example", "SUBSCRIBED", "ripl.pro.base.tier.subscription.stripe");
        StartupActivityTest.click(menu, R.string.more_menu_my_team);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<String> dialog = new ArrayList<>();
        StartupActivityTest.collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.contains(menu.getString(R.string.you_are_subscribed_on_web)));

        menu = moreMenu("free@shop.example", "UNPAID", null);
        StartupActivityTest.click(menu, R.string.more_menu_add_business);
        assertEquals(TierUpsellActivity.class.getName(), next(menu, TierUpsellActivity.class).getComponent().getClassName());
    }

    static MoreMenuActivity moreMenu(String email, String status, String product) throws Exception {
        NewHomeActivity home = startHome(email, status, product);
        StartupActivityTest.tap(home, R.id.more_menu_icon);
        return Robolectric.buildActivity(MoreMenuActivity.class, next(home, MoreMenuActivity.class)).setup().get();
    }

    static android.view.View row(Activity menu, int inRow) {
        return (android.view.View) menu.findViewById(inRow).getParent();
    }
}
