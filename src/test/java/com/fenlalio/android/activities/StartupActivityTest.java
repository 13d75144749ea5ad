package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Supplier;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.state.AppState;
import stubs.ApiServer;

/**
 * The start job: the launcher intent opens StartupActivity, which routes on the stored session;
 * and links that Android hands to DeepLinkUrlActivity, which go through the start.
 * Run alone (mvn test -Dtest=StartupActivityTest) it prints the screen each start reaches and its
 * texts, and writes a screenshot under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartupActivityTest {
    static ApiServer server;
    /** The screens the last launch showed, in order. */
    static List<Class<?>> route = new ArrayList<>();
    static StartupActivity startup;
    /** The screens tests opened; closed after each test, so none goes on working against the next test's session. */
    static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What a new process starts with: the app state of this application and no session loaded yet. */
    @Before
    public void freshProcess() throws Exception {
        await(() -> null, 2_000); // replies to an earlier test's requests land before its state goes
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::close);
        opened.clear();
        HomeActivityTest.shown.forEach(ActivityController::close);
        HomeActivityTest.shown.clear();
    }

    @Test
    public void startWithNoSessionReachesTheWelcomeIntro() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        Activity shown = launch();
        assertEquals(WelcomeIntroSinglePageActivity.class, shown.getClass());
        assertTrue(texts(shown).contains(shown.getString(com.fenlalio.android.R.string.welcome_get_started)));
    }

    @Test
    public void startInAEuropeanTimeZoneShowsTheDisclosuresFirst() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        assertEquals(DisclosureOnlyPagerActivity.class, launch().getClass());
    }

    @Test
    public void startWithAStoredSessionGoesHome() throws Exception {
        JsonObject account = ApiStubTest.signUp("home@shop.example"), business = new JsonObject();
        business.addProperty("business_type_id", "1");
        business.addProperty("business_name", "Corner Cafe");
        String url = "https://api.example/users/" + account.getAsJsonObject("user").get("slug").getAsString()
                + "/create_user_business.json?auth_token=" + account.get("auth_token").getAsString();
        account = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("POST", url).setJsonObjectBody(business).asJsonObject()).getResult();
        SharedPrefs.putString2("userJson", account.toString());
        SessionManager.instance = null; // the next start reads the stored session
        Activity shown = launch();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // home opens, and a new account that hasn't subscribed is offered the plans after login
        assertEquals(List.of(StartupActivity.class, NewHomeActivity.class, TierUpsellActivity.class), route);
    }

    @Test
    public void aSessionTheServerRefusesIsSignedOutAtStart() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        JsonObject account = ApiStubTest.signUp("gone@shop.example");
        account.addProperty("auth_token", "revoked");
        SharedPrefs.putString2("userJson", account.toString());
        SessionManager.instance = null;
        assertEquals(WelcomeIntroSinglePageActivity.class, launch().getClass());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SharedPrefs.getString("userJson", null));
    }

    @Test
    public void agreeingToTheDisclosuresGoesOnToTheWelcomeIntro() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Activity disclosures = launch();
        click(disclosures, com.fenlalio.android.R.string.disclosure_agree);
        assertEquals(WelcomeIntroSinglePageActivity.class, returnToStart(disclosures).getClass());
    }

    @Test
    public void getStartedOnTheWelcomeIntroOpensTheBusinessTypes() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        Activity intro = launch();
        click(intro, com.fenlalio.android.R.string.welcome_get_started);
        LoginActivity login = (LoginActivity) returnToStart(intro);
        assertEquals(View.VISIBLE, login.businessTypeView.getVisibility());
        assertEquals(View.GONE, login.loginWithoutEmailView.getVisibility());
    }

    // Links that Android hands to DeepLinkUrlActivity (ripl://…): a team invite, signed out and signed in.

    static JsonObject post(String url, JsonObject body) {
        return ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("POST", url).setJsonObjectBody(body).asJsonObject()).getResult();
    }

    /** Another user's business "Team Cafe" invites the e-mail; gives the link the invite mail carries. */
    static Intent inviteLink(String email) {
        JsonObject owner = ApiStubTest.signUp("owner-" + email), business = new JsonObject(), invite = new JsonObject();
        String auth = "?auth_token=" + owner.get("auth_token").getAsString();
        business.addProperty("business_type_id", "1");
        business.addProperty("business_name", "Team Cafe");
        String id = post("https://api.example/users/" + owner.getAsJsonObject("user").get("slug").getAsString()
                + "/create_user_business.json" + auth, business).getAsJsonObject("created_user_business").get("id").getAsString();
        JsonArray emails = new JsonArray();
        emails.add(email);
        invite.add("invitee_emails", emails);
        String token = post("https://api.example/businesses/" + id + "/invite_team_members.json" + auth, invite)
                .getAsJsonArray("team_invites").get(0).getAsJsonObject().get("token").getAsString();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ripl://acceptTeamInvite?token=" + token));
    }

    /** Opens the link over the running app (so not as its task's root). */
    static DeepLinkUrlActivity openOverTheApp(Intent link) throws Exception {
        assertEquals(DeepLinkUrlActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<DeepLinkUrlActivity> controller = Robolectric.buildActivity(DeepLinkUrlActivity.class, link).create();
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.start().resume().visible().get();
    }

    static boolean handled(DeepLinkUrlActivity shown) throws Exception {
        return await(() -> shown.isFinishing() ? true : null, 10_000) != null;
    }

    static boolean inTeam() {
        return SessionManager.getInstance().getBusinesses().stream().anyMatch(b -> "Team Cafe".equals(b.getBusinessName()));
    }

    @Test
    public void aTeamInviteLinkWhileSignedInJoinsTheTeam() throws Exception {
        Intent link = inviteLink("member@shop.example");
        HomeActivityTest.startHome("member@shop.example");
        assertTrue(handled(openOverTheApp(link)));
        assertTrue(inTeam());
    }

    @Test
    public void aTeamInviteLinkWhileSignedOutOpensSignUpThenJoinsTheTeam() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        Intent link = inviteLink("joiner@shop.example");
        // Android hands the link to DeepLinkUrlActivity, which starts the app and keeps the link for after sign-in
        LoginActivity login = (LoginActivity) launch(link);
        assertEquals(View.VISIBLE, login.createAccountWithEmailView.getVisibility());
        login.createAccountWithEmailView.emailAddressField.setText("joiner@shop.example");
        login.createAccountWithEmailView.passwordField.setText("long-enough-1");
        click(login, com.fenlalio.android.R.string.welcome_create_account);
        await(() -> login.isFinishing() ? login : null, 10_000);
        shadowOf(startup).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        ActivityController<NewHomeActivity> home = Robolectric.buildActivity(NewHomeActivity.class,
                HomeActivityTest.next(startup, NewHomeActivity.class)).setup();
        HomeActivityTest.shown.add(home);
        assertTrue(handled(openOverTheApp(HomeActivityTest.next(home.get(), DeepLinkUrlActivity.class))));
        assertTrue(inTeam());
    }
    @Test
    public void anInviteLinkNoLongerValidSaysSoAndCloses() throws Exception {
        SharedPrefs.putString2("userJson", ApiStubTest.signUp("late@shop.example").toString());
        SessionManager.instance = null;
        DeepLinkUrlActivity shown = openOverTheApp(new Intent(Intent.ACTION_VIEW, Uri.parse("ripl://acceptTeamInvite?token=gone")));
        DialogFragment error = (DialogFragment) await(() -> shown.getSupportFragmentManager().getFragments().stream().findFirst().orElse(null), 10_000);
        View dialog = error.getDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "Your invitation expired"));
        tap(find(dialog, shown.getString(com.fenlalio.android.R.string.error_ok_button_text)));
        assertTrue(handled(shown));
    }

    /** Taps the visible view that shows the string, as a user taps a control by its word. */
    static void click(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull("no " + activity.getString(text), view);
        tap(view);
    }

    /** Taps the view with the id in the activity's window. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Taps the view as a finger does: scrolls it into the window, then touches (down, up) the centre of its shown part
     * through its window. Fails when it is not shown, has no size, lies outside the window, or another view takes the touch.
     */
    static void tap(View view) {
        assertNotNull("nothing to tap", view);
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        assertTrue(name + " is not shown", view.isShown());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        View root = view.getRootView();
        assertTrue(name + " has no size or lies outside the window", view.getGlobalVisibleRect(shown)
                && shown.intersect(0, 0, root.getWidth(), root.getHeight()));
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue("nothing takes the touch on " + name, root.dispatchTouchEvent(down));
        View taker = root;
        try {
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object target;
            while (taker instanceof ViewGroup && (target = first.get(taker)) != null) {
                java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                taker = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        View up = view;
        while (up != taker && up.getParent() instanceof View) up = (View) up.getParent();
        MotionEvent lift = MotionEvent.obtain(time, time + 60, up == taker ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0);
        lift.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(lift);
        assertTrue("the touch on " + name + " is taken by " + taker, up == taker);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the launcher intent, then each screen the shown one starts, until none follows. */
    static Activity launch() throws Exception {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Opens the activity that Android resolves the intent to, then follows the screens it starts. */
    static Activity launch(Intent intent) throws Exception {
        // This host has no Play services: binding to its advertising-id service fails, as on such a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        assertNotNull(intent);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing handles " + intent, target);
        Activity shown = open(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent);
        route.clear();
        return follow(shown);
    }

    /** Hands the finished screen's result back to the start screen, as Android does, and follows what opens next. */
    static Activity returnToStart(Activity shown) throws Exception {
        assertTrue(shown.isFinishing());
        shadowOf(startup).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        return follow(startup);
    }

    /** Follows each screen the shown one starts, until none follows; the last start screen is kept in startup. */
    static Activity follow(Activity shown) throws Exception {
        route.add(shown.getClass());
        while (true) {
            if (shown instanceof StartupActivity) startup = (StartupActivity) shown;
            Activity from = shown;
            Intent next = await(() -> shadowOf(from).getNextStartedActivity(), 10_000);
            if (next == null) break;
            if (next.getComponent() == null) { System.out.println("Started for another app: " + next); continue; }
            shown = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            route.add(shown.getClass());
        }
        System.out.println("Showing " + shown.getClass().getSimpleName() + ": " + texts(shown));
        screenshot(shown);
        return shown;
    }

    static Activity open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Idles the main looper until the supplier gives a value or the time is up (then null). */
    static <T> T await(Supplier<T> supplier, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        T value;
        while ((value = supplier.get()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return value;
    }

    /** Whether nothing holds the object any more, so that the garbage collector takes it. */
    static boolean freed(java.lang.ref.WeakReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            System.gc();
            Thread.sleep(20);
        }
        return ref.get() == null;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
