package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fenlalio.android.R;

import app.flags.FeatureFlags;
import app.storage.DesignDirectory;
import app.state.AppState;
import stubs.ApiServer;

/** The editor jobs: "+" and the input screen, editing a design, the brand slide, logos and drafts; the test plays the design page's part. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    static ApiServer server;
    final HomeActivityTest home = new HomeActivityTest();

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
        home.freshProcess();
        design.catalog.DesignDatabase.instance = null;
        FeatureFlags.flags.clear();
    }

    @After
    public void closeHome() {
        home.closeHome();
    }

    /** The page tells the app it is ready, as its script would; returns the script the app then runs in it. */
    static String pageReady(EditActivity edit) throws InterruptedException {
        assertTrue(shadowOf(edit.webView).getLastLoadedUrl().endsWith("/index.html"));
        edit.webView.jsBridge.sendMessageToClient("riplcmd://fanzo_server_command?command=onJavascriptReady");
        return StartupActivityTest.await(() -> {
            String js = shadowOf(edit.webView).getLastEvaluatedJavascript();
            return js != null && js.startsWith("setRemixInputData") ? js : null;
        }, 10_000);
    }

    /** The editor that the screen starts, once the app has unpacked the common design page that it loads. */
    static EditActivity editor(Activity from) throws InterruptedException {
        Intent intent = HomeActivityTest.next(from, EditActivity.class);
        File page = new File(new DesignDirectory().getCommonDesignDir().getPath(), "index.html");
        assertNotNull(StartupActivityTest.await(() -> page.exists() ? page : null, 15_000));
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** "+" on the home screen, with the input screen it opens. */
    static InputActivity plus(String email) throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome(email);
        screen.findViewById(R.id.plus_button).performClick();
        return Robolectric.buildActivity(InputActivity.class, HomeActivityTest.next(screen, InputActivity.class)).setup().get();
    }

    @Test
    public void plusGoesStraightToTheEditorWhenTheInputScreenIsSkipped() throws Exception {
        FeatureFlags.setBooleanFlag("shouldSkipPlusButtonScreen", true);
        NewHomeActivity screen = HomeActivityTest.startHome("skip@shop.example");
        screen.findViewById(R.id.plus_button).performClick();
        EditActivity edit = editor(screen);
        assertTrue(AppState.instance.serverModel.sourceId.isDraft());
        assertNotNull(pageReady(edit));
    }

    @Test
    public void textTypedOnTheInputScreenReachesTheDesignPage() throws Exception {
        InputActivity input = plus("text@shop.example");
        ((EditText) DiscoverTest.find(input, R.id.input_text_header, v -> true)).setText("Fresh bagels daily");
        StartupActivityTest.await(() -> DiscoverTest.first(input.getWindow().getDecorView(), View.NO_ID, v -> v instanceof TextView t && "Next".contentEquals(t.getText())), 5_000).performClick();
        EditActivity edit = editor(input);
        assertTrue(pageReady(edit).contains("Fresh bagels daily"));
    }
}
