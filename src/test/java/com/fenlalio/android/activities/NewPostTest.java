package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.publish.PostDraftStarter;
import app.state.AppState;
import stubs.ApiServer;

/** Starting a new post ("+"), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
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
    public void freshProcess() {
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    /** "+" on home: the app makes the server-side draft post, then opens the input screen for the new post. */
    @Test
    public void aNewPostGetsItsServerDraftAndOpensTheInputScreen() throws Exception {
        JsonObject account = ApiStubTest.signUp("new-post@shop.example");
        SharedPrefs.putString2("userJson", account.toString());
        SessionManager.instance = null;
        AtomicReference<Intent> next = new AtomicReference<>();
        Intent input = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class).putExtra("com.fenlalio.android.newMix", true);
        new PostDraftStarter().startDraftFlow(next::set, new EditorState(), input, "all", RuntimeEnvironment.getApplication());
        assertNotNull(StartupActivityTest.await(next::get, 10_000));
        InputActivity inputScreen = Robolectric.buildActivity(InputActivity.class, next.get()).setup().get();
        assertFalse(inputScreen.isFinishing());
        assertNotNull(inputScreen.findViewById(com.fenlalio.android.R.id.add_photos_button));
        JsonObject drafts = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("GET", "https://api.example/posts/draft_posts.json?auth_token=" + account.get("auth_token").getAsString()).asJsonObject()).getResult();
        assertEquals(AppState.instance.serverModel.getSourceId(), drafts.getAsJsonArray("posts").get(0).getAsJsonObject().get("id").getAsString());
    }
}
