package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.state.AppState;
import stubs.ApiServer;

/** Share and publish, from a published post's details (reshare) to the stand-in: accounts, caption, schedule. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PREMIUM = "ripl.pro.premium.tier.subscription.android.monthly";
    static ApiServer server;
    static String auth;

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
        StartupActivityTest.await(() -> null, 2_000);
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    @After
    public void closeHome() {
        HomeActivityTest.shown.forEach(ActivityController::close);
        HomeActivityTest.shown.clear();
    }

    /** Reshare: the share screen opens with the old post's caption; the two accounts chosen get a new visible post. */
    @Test
    public void aPostIsResharedToTheChosenAccounts() throws Exception {
        ShareActivity share = reshare("reshare@shop.example", "SUBSCRIBED", PREMIUM);
        assertTrue(StartupActivityTest.texts(share).contains("Fresh bread every morning"));
        choose(share, "reshare@shop.example");
        share.findViewById(R.id.share_button).performClick();
        Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup();
        JsonObject sent = StartupActivityTest.await(() -> newest("sent"), 20_000);
        assertEquals("Fresh bread every morning", sent.get("content").getAsString());
        assertEquals(2, sent.getAsJsonArray("post_to_social_network_accounts_list").size());
    }

    /** Easy Caption writes the caption from the post's text. */
    @Test
    public void easyCaptionFillsTheCaption() throws Exception {
        ShareActivity share = reshare("caption@shop.example", "SUBSCRIBED", PREMIUM);
        share.findViewById(R.id.magic_caption_button).performClick();
        String caption = StartupActivityTest.await(() -> share.shareText.getText().toString().contains("Come and see us at Corner Cafe")
                ? share.shareText.getText().toString() : null, 10_000);
        assertTrue(caption, caption.startsWith("Fresh bread every morning!"));
    }

    /** Schedule: a day and a time picked on the calendar control go out as a scheduled post; a preview account
     * is offered the plans instead. */
    @Test
    public void aPostIsScheduledForThePickedDay() throws Exception {
        ShareActivity share = reshare("later@shop.example", "SUBSCRIBED", PREMIUM);
        choose(share, "later@shop.example");
        share.calendarButtonAction(null);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) shown(share, "datePicker");
        date.onDayOfMonthSelected(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        TimePickerDialog time = (TimePickerDialog) shown(share, "timePicker");
        time.onValueSelected(new Timepoint(10, 30));
        time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals(share.getString(R.string.schedule), ((android.widget.TextView) share.findViewById(R.id.share_button)).getText().toString());
        share.findViewById(R.id.share_button).performClick();
        Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup();
        JsonObject scheduled = StartupActivityTest.await(() -> newest("scheduled"), 20_000);
        assertTrue(scheduled.get("scheduled_send_at").getAsString().length() > 0);

        ShareActivity preview = reshare("preview@shop.example", "PRO_PREVIEW", null);
        preview.calendarButtonAction(null);
        HomeActivityTest.next(preview, TierUpsellActivity.class);
    }

    /** Instagram (personal) is finished in the Instagram app: after publishing, its button hands over the picture. */
    @Test
    public void aPostFinishesInTheInstagramApp() throws Exception {
        android.content.pm.PackageInfo instagram = new android.content.pm.PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new android.content.pm.ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        ShareActivity share = reshare("insta@shop.example", "SUBSCRIBED", PREMIUM, "instagram");
        choose(share, "insta@shop.example");
        share.findViewById(R.id.share_button).performClick();
        ShareUploadActivity upload = Robolectric.buildActivity(ShareUploadActivity.class,
                HomeActivityTest.next(share, ShareUploadActivity.class)).setup().get();
        android.view.View button = StartupActivityTest.await(() -> upload.findViewById(R.id.share_to_instagram).getVisibility()
                == android.view.View.VISIBLE ? upload.findViewById(R.id.share_to_instagram) : null, 20_000);
        assertTrue(StartupActivityTest.texts(upload).contains(upload.getString(R.string.launch_instagram_alert_without_caption)));
        button.performClick();
        Intent sent = org.robolectric.Shadows.shadowOf(upload).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertTrue(sent.getType().startsWith("image/"));
    }

    /** Signs in with two connected accounts, publishes a post through the stand-in and reshares it from its details. */
    static ShareActivity reshare(String email, String status, String product, String... networks) throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome(email, status, product, networks.length > 0 ? networks : new String[] {"twitter", "linkedin"});
        JsonObject post = new JsonObject(), body = new JsonObject();
        post.addProperty("content", "Fresh bread every morning");
        post.addProperty("image_url", "https://api.example/media/bread.png");
        body.add("post", post);
        auth = "?" + ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        String id = ApiStubTest.await(ApiClientFactory.createClient(home).load("POST", "https://api.example/posts/api_create_post.json" + auth)
                .setJsonObjectBody(body).asJsonObject()).getResult().get("id").getAsString();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(home, PostDetailActivity.class).putExtra("com.fenlalio.android.arg_post_id", id)).setup().get();
        StartupActivityTest.await(() -> detail.post, 10_000);
        detail.findViewById(R.id.myReshareButton).performClick();
        Intent reshare = HomeActivityTest.next(detail, ShareActivity.class);
        assertTrue(reshare.getBooleanExtra("isReshareMode", false));
        return Robolectric.buildActivity(ShareActivity.class, reshare).setup().get();
    }

    /** Taps the account rows that show the given name. */
    static void choose(ShareActivity share, String name) {
        ViewGroup rows = share.findViewById(R.id.social_network_accounts);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            StartupActivityTest.collect(rows.getChildAt(i), row);
            if (row.toString().contains(name)) rows.getChildAt(i).performClick();
        }
    }

    static Fragment shown(ShareActivity share, String tag) {
        ShadowLooper.idleMainLooper();
        return share.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The newest post of the signed-in account with the given send status, as the stand-in lists it. */
    static JsonObject newest(String status) {
        JsonObject recent = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("GET", "https://api.example/posts/most_recent_posts.json" + auth).asJsonObject()).getResult();
        JsonObject found = null;
        for (JsonElement p : recent.getAsJsonArray("posts"))
            if (status.equals(p.getAsJsonObject().get("send_status").getAsString())
                    && p.getAsJsonObject().has("post_to_social_network_accounts_list")) found = p.getAsJsonObject();
        return found;
    }
}
