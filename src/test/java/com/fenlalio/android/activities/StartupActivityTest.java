package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * The start job: the launcher intent opens StartupActivity, which routes on the stored session.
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
    public void freshProcess() {
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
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

    /** Opens the launcher intent, then each screen the shown one starts, until none follows. */
    static Activity launch() throws Exception {
        // This host has no Play services: binding to its advertising-id service fails, as on such a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        Activity shown = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        route.clear();
        route.add(shown.getClass());
        while (true) {
            Activity from = shown;
            Intent next = await(() -> shadowOf(from).getNextStartedActivity(), 10_000);
            if (next == null) break;
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            route.add(shown.getClass());
        }
        System.out.println("Showing " + shown.getClass().getSimpleName() + ": " + texts(shown));
        screenshot(shown);
        return shown;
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
