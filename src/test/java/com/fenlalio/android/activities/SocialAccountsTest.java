package com.fenlalio.android.activities;

import static com.fenlalio.android.activities.StartupActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;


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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.SocialNetworkAccountItem;
import com.fenlalio.android.linkedin.LinkedInAuthenticateWebviewActivity;
import com.fenlalio.android.twitter.TwitterAuthenticateWebviewActivity;

import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.social.SocialNetworkAccount;
import social.oauth.SocialAuthActivity;
import stubs.ApiServer;

/** The connected social accounts: connect through the networks' pages and Facebook, disconnect, refresh an expired one, review. */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountsTest {
    static ApiServer server;
    static final List<ActivityController<?>> shown = new ArrayList<>();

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
        new HomeActivityTest().freshProcess();
    }

    @After
    public void close() {
        new HomeActivityTest().closeHome();
        shown.forEach(ActivityController::close);
        shown.clear();
    }

    /** A premium account's social accounts screen, opened from the More menu. */
    static SocialNetworkAccountSettingsActivity settings(String email) throws Exception {
        return settings(HomeActivityTest.moreMenu(email, "SUBSCRIBED", "ripl.pro.premium.tier.subscription.android.monthly"));
    }

    /** The app's process started again with the stored session (it reloads the account from the stand-in once the
     * given check holds), then the launcher, More, social accounts. */
    static SocialNetworkAccountSettingsActivity reopen(Predicate<SessionManager> reloaded) throws Exception {
        new HomeActivityTest().freshProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(StartupActivityTest.await(() -> reloaded.test(SessionManager.getInstance()) ? true : null, 10_000));
        Activity start = open(StartupActivity.class, new Intent());
        Activity home = open(NewHomeActivity.class, HomeActivityTest.next(start, NewHomeActivity.class));
        tap(home, R.id.more_menu_icon);
        return settings(open(MoreMenuActivity.class, HomeActivityTest.next(home, MoreMenuActivity.class)));
    }

    static SocialNetworkAccountSettingsActivity settings(MoreMenuActivity menu) throws Exception {
        tap(menu, R.id.social_network_account_holder);
        return open(SocialNetworkAccountSettingsActivity.class, HomeActivityTest.next(menu, SocialNetworkAccountSettingsActivity.class));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        shown.add(c);
        return c.get();
    }

    /** The screen's row of the network: a connected account, or the network's connect entry. */
    static SocialNetworkAccountItem row(Activity screen, String network, boolean connected) {
        ViewGroup list = screen.findViewById(R.id.social_network_accounts);
        for (int i = 0; i < list.getChildCount(); i++) {
            SocialNetworkAccountItem item = (SocialNetworkAccountItem) list.getChildAt(i);
            if (item.accountModel.getNetworkKey().equals(network) && item.accountModel.hasAccount() == connected) return item;
        }
        return null;
    }

    static String button(SocialNetworkAccountItem row) {
        return ((android.widget.Button) row.findViewById(R.id.social_network_connect)).getText().toString();
    }

    /** Taps the row's button, which opens the network's connect page, and plays the page: the WebView loads the page from
     * the stand-in, follows its redirect to the "complete" page, whose getUserJson() gives the user JSON. */
    static SocialNetworkAccount connect(Activity screen, SocialNetworkAccountItem row, Class<? extends SocialAuthActivity> page) throws Exception {
        tap(row.findViewById(R.id.social_network_connect));
        SocialAuthActivity auth = signIn(screen, page);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(screen).receiveResult(auth.getIntent(), Activity.RESULT_OK, null);
        return row(screen, auth.getPlatformId(), true).accountModel;
    }

    /** The screen that the activity started for a result last, once it is the given one. */
    static IntentForResult started(Activity from, Class<?> screen) throws Exception {
        IntentForResult found = StartupActivityTest.await(() -> {
            IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
            return last != null && last.intent.getComponent().getClassName().equals(screen.getName()) ? shadowOf(from).getNextStartedActivityForResult() : null;
        }, 10_000);
        assertNotNull("no " + screen.getSimpleName() + " started", found);
        return found;
    }

    static SocialAuthActivity signIn(Activity screen, Class<? extends SocialAuthActivity> page) throws Exception {
        Intent started = started(screen, page).intent;
        SocialAuthActivity auth = open(page, started);
        WebView web = auth.webView;
        String form = ApiStubTest.await(ApiClientFactory.createClient(auth).load(shadowOf(web).getLastLoadedUrl()).asString()).getResult();
        String complete = ApiStubTest.await(ApiClientFactory.createClient(auth).load("POST", "https://api.example" + form.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1"))
                .followRedirect(false).setBodyParameter("name", "cornercafe").asString()).getHeaders().getHeaders().get("Location"); // the user signs in on the page
        String html = ApiStubTest.await(ApiClientFactory.createClient(auth).load(complete).asString()).getResult();
        shadowOf(web).getWebViewClient().onPageFinished(web, complete);
        shadowOf(auth.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("getUserJson();", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(html.replaceAll("(?s).*return (.*); }.*", "$1"));
        assertNotNull(StartupActivityTest.await(() -> auth.isFinishing() ? auth : null, 10_000));
        return auth;
    }

    /** Job 36: Twitter, LinkedIn and YouTube connect through their pages; each account joins the current business. */
    @Test
    public void twitterLinkedInAndYouTubeConnectThroughTheirPages() throws Exception {
        SocialNetworkAccountSettingsActivity screen = settings("web@shop.example");
        SocialNetworkAccount twitter = connect(screen, row(screen, "Twitter", false), TwitterAuthenticateWebviewActivity.class);
        SocialNetworkAccount linkedIn = connect(screen, row(screen, "LinkedIn", false), LinkedInAuthenticateWebviewActivity.class);
        SocialNetworkAccount youTube = connect(screen, row(screen, "YouTube", false), com.fenlalio.android.google.YouTubeAuthenticateWebviewActivity.class);
        assertEquals(SessionManager.getSavedBusinessId(), twitter.getBusinessId());
        assertEquals(SessionManager.getSavedBusinessId(), linkedIn.getBusinessId());
        assertEquals(SessionManager.getSavedBusinessId(), youTube.getBusinessId());
        assertEquals("Disconnect", button(row(screen, "LinkedIn", true)));
        assertEquals("Connect", button(row(screen, "Facebook", false))); // Facebook was never connected
        assertEquals("@cornercafe", twitter.getDisplayName()); // the name given on Twitter's page
    }

    /** With a LinkedIn account connected, connecting another first logs the web session out in the hidden web view, and
     * only then opens LinkedIn's page. */
    @Test
    public void anotherLinkedInAccountSignsInOnceTheWebSessionLogsOut() throws Exception {
        SocialNetworkAccountSettingsActivity screen = settings("two@shop.example");
        connect(screen, row(screen, "LinkedIn", false), LinkedInAuthenticateWebviewActivity.class);
        tap(row(screen, "LinkedIn", false).findViewById(R.id.social_network_connect));
        WebView hidden = screen.findViewById(R.id.hiddenWebView);
        assertEquals("https://www.linkedin.com/m/logout/", shadowOf(hidden).getLastLoadedUrl());
        assertFalse(String.valueOf(shadowOf(screen).peekNextStartedActivityForResult()).contains("LinkedInAuthenticate")); // not yet
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "https://www.linkedin.com/m/logout/");
        shadowOf(screen).receiveResult(signIn(screen, LinkedInAuthenticateWebviewActivity.class).getIntent(), Activity.RESULT_OK, null);
        assertEquals(2, SessionManager.getInstance().getSocialAccounts().getLinkedInAccounts().size());
    }

    /** Leaving Twitter's page without signing in tells the user the connection failed and connects nothing. */
    @Test
    public void leavingTheConnectPageConnectsNothing() throws Exception {
        SocialNetworkAccountSettingsActivity screen = settings("left@shop.example");
        tap(row(screen, "Twitter", false).findViewById(R.id.social_network_connect));
        shadowOf(screen).receiveResult(started(screen, TwitterAuthenticateWebviewActivity.class).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Connection error: We couldn't connect Twitter.", ShadowToast.getTextOfLatestToast());
        assertNull(row(screen, "Twitter", true));
        String me = "https://api.example/users/me.json?" + app.analytics.ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        ApiStubTest.await(ApiClientFactory.createClient(screen).load(me.replace("me.json", SessionManager.getInstance().currentBusiness.slug + "/client_twitter_connect_oauth")).asString());
        assertFalse(ApiStubTest.await(ApiClientFactory.createClient(screen).load(me).asString()).getResult().contains("\"Twitter\"")); // the page was shown, not signed in
    }

    /** Plays Facebook's login screen, which the app opened for a result: the user grants what the app asks for. */
    static void facebookLogin(Activity screen) throws Exception {
        IntentForResult login = started(screen, com.facebook.FacebookActivity.class);
        LoginClient.Request request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        java.util.Set<String> granted = new java.util.HashSet<>(request.getPermissions());
        if (AccessToken.getCurrentAccessToken() != null) granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        AccessToken token = new AccessToken("fb-token-7", request.getApplicationId(), "fb-user-7", granted, null, null,
                com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
    }

    /** Picks every row that the picker, started for a result, lists from the stand-in, confirms, and hands its result back. */
    static void pick(Activity screen, Class<? extends Activity> picker) throws Exception {
        Intent started = started(screen, picker).intent;
        app.listeners.PickSocialObjectsActivity pick = (app.listeners.PickSocialObjectsActivity) open(picker, started);
        assertNotNull(StartupActivityTest.await(() -> pick.pageSelector.accountsContainer.getChildCount() > 0 ? true : null, 10_000));
        for (int i = 0; i < pick.pageSelector.accountsContainer.getChildCount(); i++) tap(pick.pageSelector.accountsContainer.getChildAt(i));
        ShadowLooper.idleMainLooper(); // the confirm button counts the picked rows: "Connect 1 page"
        assertEquals(pick.pageSelector.confirmButton.getText().toString(), pick.pageSelector.accountsContainer.getChildCount() + "", pick.pageSelector.confirmButton.getText().toString().replaceAll("\\D", ""));
        tap(pick.pageSelector.confirmButton);
        assertNotNull(StartupActivityTest.await(() -> pick.isFinishing() ? true : null, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
    }

    /** Job 35: a Facebook Page and the Instagram business account linked to it, connected through Facebook's login (the
     * page permissions asked in a second login) and the pickers, which list what the token holds. */
    @Test
    public void aFacebookPageAndItsInstagramAccountConnectThroughFacebook() throws Exception {
        JsonObject page = new JsonObject(), instagram = new JsonObject();
        page.addProperty("id", "page-31");
        page.addProperty("name", "Harbour Bakery");
        page.addProperty("access_token", "page-token-31");
        instagram.addProperty("id", "ig-31");
        instagram.addProperty("username", "harbourbakery");
        page.add("instagram_business_account", instagram);
        server.facebookUser("fb-user-7", "fb-token-7").getAsJsonArray("accounts").add(page);
        SocialNetworkAccountSettingsActivity screen = settings("pages@shop.example");
        tap(row(screen, "FacebookPage", false).findViewById(R.id.social_network_connect));
        facebookLogin(screen); // email and public profile
        facebookLogin(screen); // the page permissions, asked once the account is connected
        pick(screen, PickFacebookPagesActivity.class);
        assertEquals("Harbour Bakery", row(screen, "FacebookPage", true).accountModel.getAccountName());

        tap(row(screen, "FacebookInstagram", false).findViewById(R.id.social_network_connect));
        confirm(); // the warm-up dialog
        facebookLogin(screen); // the Instagram permissions
        pick(screen, PickFacebookInstagramActivity.class);
        SocialNetworkAccount connected = row(screen, "FacebookInstagram", true).accountModel;
        assertEquals("ig-31", connected.getNetworkId());
        assertEquals(SessionManager.getSavedBusinessId(), connected.getBusinessId());
    }

    /** Job 38: the connectSocialNetwork link, opening the app, leads through home to the accounts screen, which lists the
     * accounts of the session the stand-in gave. */
    @Test
    public void theConnectSocialNetworkLinkOpensTheConnectedAccounts() throws Exception {
        SocialNetworkAccountSettingsActivity screen = settings("link@shop.example");
        String id = connect(screen, row(screen, "LinkedIn", false), LinkedInAuthenticateWebviewActivity.class).getAccountId();
        new HomeActivityTest().freshProcess();
        Activity start = open(StartupActivity.class, new Intent().putExtra("com.fenlalio.android.deepLinkUrl", android.net.Uri.parse("ripl://connectSocialNetwork")));
        Activity home = open(NewHomeActivity.class, HomeActivityTest.next(start, NewHomeActivity.class));
        ActivityController<DeepLinkUrlActivity> link = Robolectric.buildActivity(DeepLinkUrlActivity.class, HomeActivityTest.next(home, DeepLinkUrlActivity.class)).create();
        shown.add(link);
        shadowOf(link.get()).setIsTaskRoot(false); // home started it
        link.start().resume();
        screen = open(SocialNetworkAccountSettingsActivity.class, HomeActivityTest.next(link.get(), SocialNetworkAccountSettingsActivity.class));
        assertEquals(id, row(screen, "LinkedIn", true).accountModel.getAccountId());
        assertEquals("Connect", button(row(screen, "Twitter", false)));
    }

    /** An Instagram account connected both through a Facebook page and by its own login (here on another device, through
     * the stand-in's pages): the accounts screen has the stand-in consolidate them into the business account. */
    @Test
    public void theAccountsScreenConsolidatesAnInstagramAccountConnectedTwice() throws Exception {
        settings("twice@shop.example");
        JsonObject page = new JsonObject(), instagram = new JsonObject(), login = new JsonObject();
        instagram.addProperty("id", "ig-52");
        page.addProperty("id", "page-52");
        page.add("instagram_business_account", instagram);
        server.facebookUser("fb-user-52", "fb-token-52").getAsJsonArray("accounts").add(page);
        server.facebookUser("fb-user-52", "fb-token-52").getAsJsonArray("accounts").add(com.google.gson.JsonParser.parseString("{\"id\": \"page-53\", \"instagram_business_account\": {\"id\": \"ig-53\"}}")); // not picked
        login.addProperty("facebook_user_id", "fb-user-52");
        login.addProperty("facebook_access_token", "fb-token-52");
        String auth = "?" + app.analytics.ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> web = ApiClientFactory.createClient(RuntimeEnvironment.getApplication());
        ApiStubTest.await(web.load("POST", "https://api.example/users/client_facebook_login.json" + auth)
                .setJsonObjectBody(login).asJsonObject());
        JsonObject listed = ApiStubTest.await(web.load("GET", "https://api.example/users/refresh_client_facebook_groups_or_pages"
                + auth + "&facebook_type=FacebookInstagram").setJsonObjectBody(login).asJsonObject()).getResult(), picked = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray(); // the picker connects ig-52
        listed.getAsJsonObject("user").getAsJsonArray("social_network_accounts").forEach(a -> { if (a.toString().contains("\"ig-52\"")) ids.add(a.getAsJsonObject().get("id")); });
        picked.add("social_account_id_list", ids);
        picked.addProperty("user_business_id", SessionManager.getSavedBusinessId());
        String user = "https://api.example/users/" + SessionManager.getInstance().currentBusiness.slug;
        ApiStubTest.await(web.load("POST", user + "/client_facebook_instagram_connect" + auth).setJsonObjectBody(picked).asJsonObject());
        ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("POST", user + "/client_instagram_sign_in" + auth)
                .setBodyParameter("name", "harbourbakery").asString()); // the Instagram login, on its page
        reopen(session -> !session.getSocialAccounts().getInstagramAccounts().isEmpty());
        assertNotNull(StartupActivityTest.await(() -> SessionManager.getInstance().getSocialAccounts().getInstagramAccounts().isEmpty() ? true : null, 10_000));
        ShadowLooper.idleMainLooper();
        List<String> dialog = new ArrayList<>();
        StartupActivityTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.contains(RuntimeEnvironment.getApplication().getString(R.string.instagram_account_consolidation_dialog_title)));
        assertEquals("ig-52", SessionManager.getInstance().getSocialAccounts().getFacebookInstagramAccounts().get(0).getNetworkId());
        assertEquals(1, SessionManager.getInstance().getSocialAccounts().getFacebookInstagramAccounts().size()); // ig-53 was listed, not picked
    }

    /** Job 37: a Twitter account whose token the network revoked offers Refresh, and signing in again renews the same
     * account; Disconnect, once confirmed, removes it. */
    @Test
    public void anExpiredAccountIsRefreshedAndAnAccountDisconnected() throws Exception {
        SocialNetworkAccountSettingsActivity screen = settings("expired@shop.example");
        String networkId = connect(screen, row(screen, "Twitter", false), TwitterAuthenticateWebviewActivity.class).getNetworkId();
        server.revokeToken("expired@shop.example", networkId);
        screen = reopen(session -> session.getSocialAccounts().getAccountsByNetwork("Twitter").get(0).hasInvalidToken());
        assertEquals("Refresh", button(row(screen, "Twitter", true)));
        tap(row(screen, "Twitter", true).findViewById(R.id.social_network_connect));
        confirm(); // the refresh option
        shadowOf(screen).receiveResult(signIn(screen, TwitterAuthenticateWebviewActivity.class).getIntent(), Activity.RESULT_OK, null);
        assertEquals(networkId, row(screen, "Twitter", true).accountModel.getNetworkId());
        assertEquals("Disconnect", button(row(screen, "Twitter", true)));

        tap(row(screen, "Twitter", true).findViewById(R.id.social_network_connect));
        confirm();
        SocialNetworkAccountSettingsActivity s = screen;
        assertNotNull(StartupActivityTest.await(() -> row(s, "Twitter", true) == null ? s : null, 10_000));
        assertTrue(SessionManager.getInstance().getSocialAccounts().getAccountsByNetwork("Twitter").isEmpty());
    }

    static void confirm() {
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_button));
    }
}
