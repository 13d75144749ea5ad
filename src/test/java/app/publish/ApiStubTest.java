/*
 * Exercises the app's own Ion client, built by ApiClientFactory, against the ApiServer from stubs.
 * The server starts once for the class and keeps its accounts, posts and businesses across tests.
 * Each test therefore signs up its own address, and a repeated sign-up gets an error reply. Every
 * request goes through await, which drives Robolectric's paused main looper until the callback
 * fires, so the tests read back what the server stored. Requests to several hosts all reach this
 * one server.
 */
package app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.ApiServer;

/** The app's HTTP client (Ion over AndroidAsync, TLS by Conscrypt) against the stand-in backend in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ApiStubTest {
    /**
     * Set in startServer and used until stopServer. It is static because JUnit runs the
     * class-level hooks without an instance.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's own request client. */
    static LoadBuilder<Builders.Any.B> client() {
        return ApiClientFactory.createClient(RuntimeEnvironment.getApplication());
    }

    /** Runs the request's callback on the paused main looper and returns the response. */
    public static <T> Response<T> await(ResponseFuture<T> future) {
        AtomicReference<Response<T>> done = new AtomicReference<>();
        // withResponse keeps the status code and headers, so a 401 arrives as a response rather
        // than only as an exception.
        future.withResponse().setCallback((e, r) -> done.set(r));
        long deadline = System.currentTimeMillis() + 10_000;
        while (done.get() == null) {
            // The callback is queued on the main looper, which Robolectric holds paused, so it
            // runs only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked on every turn, so a request that never answers fails after ten seconds
            // instead of hanging.
            assertTrue("no answer within 10 s", System.currentTimeMillis() < deadline);
            // The short sleep lets the client's network thread make progress between idles.
            try { Thread.sleep(5); } catch (InterruptedException ie) { throw new AssertionError(ie); }
        }
        // Only a transport failure fails here. HTTP error statuses come back as ordinary responses
        // for the test to check.
        assertNull(done.get().getException());
        return done.get();
    }

    public static JsonObject signUp(String email) {
        JsonObject user = new JsonObject(), body = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", "secret-pw-1");
        user.addProperty("create_business", false);
        body.add("user", user);
        body.addProperty("pro_preview", "true");
        return await(client().load("POST", "https://api.example/auth.json?client=android").setJsonObjectBody(body).asJsonObject()).getResult();
    }

    /**
     * Builds the query that authorises a request: the account's auth_token and its user id, joined
     * by &.
     */
    static String auth(JsonObject account) {
        return "auth_token=" + account.get("auth_token").getAsString() + "&u=" + account.getAsJsonObject("user").get("id").getAsString();
    }

    @Test
    public void signUpThenUsersMeReturnsTheAccount() {
        JsonObject account = signUp("ann@shop.example");
        assertEquals("ann@shop.example", account.getAsJsonObject("user").get("email").getAsString());
        assertFalse(account.getAsJsonObject("user").has("password"));

        // the staging host of CurrentUserFetcher reaches the same server
        Response<JsonObject> me = await(client().load("https://api-stg.example/users/me.json?" + auth(account) + "&pro_preview=true").asJsonObject());
        assertEquals(200, me.getHeaders().code());
        // The same user object and token as the sign-up returned, so the profile is read from
        // stored state.
        assertEquals(account.getAsJsonObject("user"), me.getResult().getAsJsonObject("user"));
        assertEquals(account.get("auth_token"), me.getResult().get("auth_token"));

        JsonObject again = signUp("ann@shop.example");
        // The second sign-up with the same address is a normal reply with an error field, which
        // await lets through.
        assertEquals("Email has already been taken", again.get("error").getAsString());
    }

    @Test
    public void badTokenGets401() {
        Response<JsonObject> me = await(client().load("https://api.example/users/me.json?auth_token=tknotissued").asJsonObject());
        assertEquals(401, me.getHeaders().code());
    }

    @Test
    public void draftIsKeptAndScheduled() {
        String auth = auth(signUp("bob@shop.example"));
        JsonObject post = await(client().load("POST", "https://api.service.example/posts/api_create_empty_post.json?" + auth)
                .setBodyParameter("post_id_to_copy_media_from", "").asJsonObject()).getResult();
        String id = post.get("id").getAsString();
        JsonObject draft = JsonParser.parseString("{\"post\":{\"content\":\"Open late today\",\"design_slug\":\"simple-title\"}}").getAsJsonObject();
        await(client().load("PUT", "https://api.example/posts/" + id + "/update_draft.json?" + auth).setJsonObjectBody(draft).asJsonObject());

        JsonObject drafts = await(client().load("https://api.example/posts/draft_posts.json?" + auth).asJsonObject()).getResult();
        assertEquals("Open late today", drafts.getAsJsonArray("posts").get(0).getAsJsonObject().get("content").getAsString());

        // Rescheduling moves the draft: its send_status becomes scheduled, and the draft list is
        // empty afterwards.
        await(client().load("POST", "https://api.example/posts/" + id + "/reschedule.json?" + auth)
                .setBodyParameter("new_scheduled_date", "2030-01-02T10:00:00+0000").asJsonObject());
        JsonObject kept = await(client().load("https://api.example/posts/" + id + ".json?" + auth).asJsonObject()).getResult();
        assertEquals("scheduled", kept.get("send_status").getAsString());
        assertEquals(0, await(client().load("https://api.example/posts/draft_posts.json?" + auth).asJsonObject())
                .getResult().getAsJsonArray("posts").size());
    }

    @Test
    public void uploadedLogoIsListedUntilHidden() throws Exception {
        JsonObject account = signUp("dee@shop.example");
        String auth = auth(account), user = account.getAsJsonObject("user").get("id").getAsString();
        String biz = await(client().load("POST", "https://api.service.example/users/" + user + "/create_user_business.json?" + auth)
                .setJsonObjectBody(JsonParser.parseString("{\"business_type_id\":2,\"business_name\":\"Dee's\"}").getAsJsonObject())
                .asJsonObject()).getResult().getAsJsonObject("created_user_business").get("id").getAsString();
        // The upload is a four-byte file. The length check below reads the logo back through its
        // url and expects exactly those four bytes.
        java.io.File png = java.io.File.createTempFile("logo", ".png");
        java.nio.file.Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // The photo is sent as multipart under user[photo_attributes][image] with the business_id,
        // and the logo is then listed under that business.
        await(client().load("PUT", "https://api.example/users/" + user + ".json?" + auth + "&business_id=" + biz)
                .setMultipartFile("user[photo_attributes][image]", "image/png", png).asJsonObject());

        String logos = "https://api.example/businesses/" + biz + "/brand_logos.json?" + auth;
        JsonObject logo = await(client().load(logos).asJsonObject()).getResult().getAsJsonArray("logos").get(0).getAsJsonObject();
        assertEquals(4, await(client().load(logo.get("url").getAsString()).asByteArray()).getResult().length);
        // Hiding takes a list of logo ids; after it, the logo list is empty.
        await(client().load("POST", "https://api.example/businesses/" + biz + "/hide_brand_logos.json?" + auth)
                .setJsonObjectBody(JsonParser.parseString("{\"ids\":[\"" + logo.get("id").getAsString() + "\"]}").getAsJsonObject()).asJsonObject());
        assertEquals(0, await(client().load(logos).asJsonObject()).getResult().getAsJsonArray("logos").size());
    }

    @Test
    public void recordingJobStreamsItsStatesAndKeepsTheResult() {
        String auth = auth(signUp("cy@shop.example"));
        String lines = await(client().load("POST", "https://recording.videoapp.example/record?aspect_ratio=square&post_id=7&" + auth)
                .setStringBody("{\"inputData\":{}}").asString()).getResult();
        // The reply has one JSON object per line, one per job state: first receiving_file, and
        // last done with the result url.
        String[] states = lines.trim().split("\n");
        assertTrue(states[0].contains("\"receiving_file\""));
        JsonObject last = JsonParser.parseString(states[states.length - 1]).getAsJsonObject();
        assertEquals("done", last.get("state").getAsString());
        String output = await(client().load(last.get("url").getAsString()).asString()).getResult();
        // The stored result equals the posted body, so the job keeps exactly what it received.
        assertEquals("{\"inputData\":{}}", output);
    }
}
