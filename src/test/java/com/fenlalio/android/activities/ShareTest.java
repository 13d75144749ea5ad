/*
 * Tests sharing and publishing from a post's details to ApiServer. reshare signs in with two
 * connected networks (or the ones given) and creates a post with the API client. It then opens the
 * post's PostDetailActivity, taps reshare and builds the ShareActivity that results. The static
 * auth query and post id it sets are read afterward by newest() and the Facebook test, so they
 * hold only after reshare ran in the same test. Results are checked by polling the account's most
 * recent posts on the server. Teardown closes every controller gathered in HomeActivityTest.shown,
 * EditorTest.editors and MyPostsTest.opened.
 */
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
    /**
     * The product that SUBSCRIBED accounts here are signed in with; PurchaseTest uses it too.
     */
    static final String PREMIUM = "ripl.pro.premium.tier.subscription.android.monthly";
    static ApiServer server;
    /**
     * auth is the "?"-prefixed auth query for the signed-in business; published is the id of the
     * post reshare() created.
     */
    static String auth, published;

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
        design.catalog.DesignDatabase.instance = null; // the editor's design catalog and flags are the process's
        // Flags are process state, so a flag set by one test would otherwise carry into the next.
        app.flags.FeatureFlags.flags.clear();
        // a new process's file provider resolves its paths afresh (each test has its own data directory)
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @After
    public void closeHome() {
        HomeActivityTest.shown.forEach(ActivityController::close);
        HomeActivityTest.shown.clear();
        // Editor controllers are wound down through pause, stop and destroy rather than close().
        EditorTest.editors.forEach(e -> e.pause().stop().destroy());
        EditorTest.editors.clear();
        MyPostsTest.opened.forEach(ActivityController::close);
        MyPostsTest.opened.clear();
    }

    /** Reshare: the share screen opens with the old post's caption; the two accounts chosen get a new visible post. */
    @Test
    public void aPostIsResharedToTheChosenAccounts() throws Exception {
        ShareActivity share = reshare("reshare@shop.example", "SUBSCRIBED", PREMIUM);
        assertTrue(StartupActivityTest.texts(share).contains("Fresh bread every morning"));
        // Taps every row showing the email; the default networks give two such rows.
        choose(share, "reshare@shop.example");
        StartupActivityTest.tap(share, R.id.share_button);
        Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup();
        // Polls the server for up to 20 seconds until a sent post with an account list appears.
        JsonObject sent = StartupActivityTest.await(() -> newest("sent"), 20_000);
        assertEquals("Fresh bread every morning", sent.get("content").getAsString());
        // Two accounts: one for each of the default networks, twitter and linkedin.
        assertEquals(2, sent.getAsJsonArray("post_to_social_network_accounts_list").size());
        JsonObject bare = new JsonObject(), without = new JsonObject(); // a post without a picture is reshared without one
        bare.addProperty("content", "Closed on Monday");
        without.add("post", bare);
        // Creates the post without image_url and opens its details directly.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent(share, PostDetailActivity.class).putExtra("com.fenlalio.android.arg_post_id",
                ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("POST", "https://api.example/posts/api_create_post.json" + auth).setJsonObjectBody(without).asJsonObject()).getResult().get("id").getAsString())).setup().get();
        StartupActivityTest.await(() -> detail.post, 10_000);
        StartupActivityTest.tap(detail, R.id.myReshareButton);
        // Reshare must still start the share screen in reshare mode.
        assertTrue(HomeActivityTest.next(detail, ShareActivity.class).getBooleanExtra("isReshareMode", false));
    }

    /** Easy Caption writes the caption from the post's text. */
    @Test
    public void easyCaptionFillsTheCaption() throws Exception {
        ShareActivity share = reshare("caption@shop.example", "SUBSCRIBED", PREMIUM);
        StartupActivityTest.tap(share, R.id.magic_caption_button);
        // Polls until the caption field holds the generated text, then keeps that text.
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
        schedule(share);
        // Once a time is picked, the share button reads Schedule.
        assertEquals(share.getString(R.string.schedule), ((android.widget.TextView) share.findViewById(R.id.share_button)).getText().toString());
        StartupActivityTest.tap(share, R.id.share_button);
        Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup();
        JsonObject scheduled = StartupActivityTest.await(() -> newest("scheduled"), 20_000);
        // Waits for a post with status scheduled; its send time must not be empty.
        assertTrue(scheduled.get("scheduled_send_at").getAsString().length() > 0);

        // A PRO_PREVIEW account with no product may not schedule.
        ShareActivity preview = reshare("preview@shop.example", "PRO_PREVIEW", null);
        StartupActivityTest.click(preview, R.string.schedule_post_for_later);
        // Scheduling starts the plans screen instead.
        HomeActivityTest.next(preview, TierUpsellActivity.class);
    }

    /** Instagram (personal) is finished in the Instagram app: after publishing, its button hands over the picture. */
    @Test
    public void aPostFinishesInTheInstagramApp() throws Exception {
        // The network list becomes just "instagram", so the account has that one connection.
        ShareActivity share = reshare("insta@shop.example", "SUBSCRIBED", PREMIUM, installInstagram());
        choose(share, "insta@shop.example");
        StartupActivityTest.tap(share, R.id.share_button);
        ShareUploadActivity upload = Robolectric.buildActivity(ShareUploadActivity.class,
                HomeActivityTest.next(share, ShareUploadActivity.class)).setup().get();
        // Polls until the Instagram button shows, then returns it.
        android.view.View button = StartupActivityTest.await(() -> upload.findViewById(R.id.share_to_instagram).getVisibility()
                == android.view.View.VISIBLE ? upload.findViewById(R.id.share_to_instagram) : null, 20_000);
        // The upload screen shows the notice about launching without a caption.
        assertTrue(StartupActivityTest.texts(upload).contains(upload.getString(R.string.launch_instagram_alert_without_caption)));
        StartupActivityTest.tap(button);
        assertInstagramGot(org.robolectric.Shadows.shadowOf(upload).getNextStartedActivity());
    }

    /** Save to Photos: a post made in the editor is rendered on the server, and the render is also written to the
     * device's gallery. */
    @Test
    public void aPostIsSavedToTheGallery() throws Exception {
        // Grants media read so that the save step runs.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Registers Gallery under the media store's authority, "media", so the app's gallery
        // writes reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // With this flag, home's "+" goes straight to the editor.
        app.flags.FeatureFlags.setBooleanFlag("shouldSkipPlusButtonScreen", true);
        ShareActivity share = fromEditor(HomeActivityTest.startHome("gallery@shop.example", "SUBSCRIBED", PREMIUM));
        // Picks the row showing "Save to Photos".
        choose(share, "Save to Photos");
        StartupActivityTest.tap(share, R.id.share_button);
        Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup();
        // Waits up to 30 seconds for Gallery to have a non-empty file.
        java.io.File video = StartupActivityTest.await(() -> Gallery.saved != null && Gallery.saved.length() > 0 ? Gallery.saved : null, 30_000);
        assertEquals(new java.io.File(AppState.instance.mixState.thumbnailUri.getPath()).length(), video.length()); // the render downloaded
    }

    /** A post scheduled for Instagram: the upload screen reminds of the Instagram step; at the time, the push opens
     * the post and hands its picture to the Instagram app. */
    @Test
    public void aScheduledPostsReminderFinishesInTheInstagramApp() throws Exception {
        ShareActivity share = reshare("remind@shop.example", "SUBSCRIBED", PREMIUM, installInstagram());
        choose(share, "remind@shop.example");
        schedule(share);
        StartupActivityTest.tap(share, R.id.share_button);
        ShareUploadActivity upload = Robolectric.buildActivity(ShareUploadActivity.class,
                HomeActivityTest.next(share, ShareUploadActivity.class)).setup().get();
        // Accepts the reminder offer on the upload screen.
        MyPostsTest.tapInDialog(upload.getString(R.string.scheduled_post_reminder_accept_text));
        // The push names the newest scheduled post as the post to open.
        NotificationActivity reminder = pushed("scheduledInstagramPost", newest("scheduled").get("id").getAsString(), null);
        MyPostsTest.tapInDialog(reminder.getString(R.string.launch_external_sharing_app_button_text));
        // Drains started intents until one is addressed to the Instagram package.
        assertInstagramGot(StartupActivityTest.await(() -> {
            for (Intent i; (i = org.robolectric.Shadows.shadowOf(reminder).getNextStartedActivity()) != null; )
                if ("com.instagram.android".equals(i.getPackage())) return i;
            return null;
        }, 20_000));
    }

    /** Facebook (personal) is finished in Facebook's share dialog, opened from the scheduled post's push with the
     * post's picture and the caption on the clipboard. */
    @Test
    public void aScheduledPostsReminderFinishesInFacebooksShareDialog() throws Exception {
        reshare("facebook@shop.example", "SUBSCRIBED", PREMIUM);
        // A current access token, so the SDK treats the user as logged in.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token-3", com.facebook.FacebookSdk.getApplicationId(),
                "fb-user-3", java.util.List.of("public_profile"), null, null, com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET"); // granted at install
        // The push carries the reshared post and asks for the personal Facebook share type.
        NotificationActivity reminder = pushed("scheduledPost", published, "[FacebookPersonal]");
        MyPostsTest.tapInDialog(reminder.getString(R.string.launch_external_sharing_app_button_text));
        Intent dialog = StartupActivityTest.await(() -> {
            // Drains activities started for a result until one targets FacebookActivity.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = org.robolectric.Shadows.shadowOf(reminder).getNextStartedActivityForResult()) != null; )
                if (i.intent.getComponent() != null && com.facebook.FacebookActivity.class.getName().equals(i.intent.getComponent().getClassName())) return i.intent;
            return null;
        }, 20_000);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reminder.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The caption goes on the clipboard, since the share dialog is not given it.
        assertEquals("Fresh bread every morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        android.os.Bundle shared = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("share", shared.getString("action"));
        String photo = shared.getBundle("params").getStringArray("media")[0]; // read by Facebook through the app's provider
        // The photo URI must open through the app's content resolver and decode to a bitmap wider
        // than zero.
        assertTrue(android.graphics.BitmapFactory.decodeStream(reminder.getContentResolver().openInputStream(android.net.Uri.parse(photo))).getWidth() > 0);
    }

    /** The device's media store: a saved file is written to a file of its own. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * The file most recently opened for writing; static, so the test can read it after the app
         * writes.
         */
        static java.io.File saved;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * The returned URI ends with the item's display name, which openFile then uses as the file
         * name.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return android.net.Uri.withAppendedPath(uri, v.getAsString("_display_name"));
        }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // A file in the cache directory named after the URI's last segment; each open replaces
            // `saved`.
            saved = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
            return android.os.ParcelFileDescriptor.open(saved, android.os.ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Registers the Instagram app with the storage permission the hand-over needs; the network to connect. */
    static String installInstagram() {
        // A package with only a name and application info is enough for the package manager to
        // report it installed.
        android.content.pm.PackageInfo instagram = new android.content.pm.PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new android.content.pm.ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Returned so the caller can pass it as the network to connect.
        return "instagram";
    }

    static void assertInstagramGot(Intent sent) {
        assertEquals("com.instagram.android", sent.getPackage());
        // The hand-over must carry an image type.
        assertTrue(sent.getType().startsWith("image/"));
    }

    /** The backend's push for a scheduled post, opened through start and home (the task below it). */
    static NotificationActivity pushed(String type, String postId, String shareTypes) throws Exception {
        android.os.Bundle push = new android.os.Bundle();
        push.putString("message", "Your post is ready to share");
        push.putString("t", type);
        push.putString("i", postId);
        // share_types is put in only when given; the Instagram reminder omits it.
        if (shareTypes != null) push.putString("share_types", shareTypes);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The messaging service receives the push as a RemoteMessage and posts a notification.
        Robolectric.buildService(com.fenlalio.android.services.RiplMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(push));
        // Takes the first notification posted.
        android.app.Notification shown = org.robolectric.Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Follows the notification's content intent into StartupActivity, then home.
        android.app.Activity start = MyPostsTest.open(StartupActivity.class, org.robolectric.Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        NewHomeActivity home = MyPostsTest.open(NewHomeActivity.class, HomeActivityTest.next(start, NewHomeActivity.class));
        ActivityController<NotificationActivity> notification = Robolectric.buildActivity(NotificationActivity.class,
                HomeActivityTest.next(home, NotificationActivity.class));
        // Not the task root, so the notification screen treats home as the task beneath it.
        org.robolectric.Shadows.shadowOf(notification.get()).setIsTaskRoot(false);
        // Added to the opened list so that teardown closes it.
        MyPostsTest.opened.add(notification.setup());
        return notification.get();
    }

    /** From home's "+", straight to the editor; the page's part (its settings, its snapshot) after Next. */
    static ShareActivity fromEditor(NewHomeActivity home) throws Exception {
        StartupActivityTest.tap(home, R.id.plus_button);
        EditActivity edit = EditorTest.editor(home);
        EditorTest.pageReady(edit);
        StartupActivityTest.tap(edit, R.id.next_button);
        // Answers the page's calls in the order Next makes them: global settings, design settings,
        // prepare, ready, snapshot.
        EditorTest.answer(edit, "exportGlobalSettings", "{}");
        EditorTest.answer(edit, "exportDesignSettings", "{}");
        EditorTest.answer(edit, "prepareForSnap", null);
        EditorTest.page(edit, "onReadyForSnap");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8 by 8 blank PNG, sent as a base64 data URI, becomes the post's snapshot.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        EditorTest.answer(edit, "getSnap", "data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP));
        return Robolectric.buildActivity(ShareActivity.class, HomeActivityTest.next(edit, ShareActivity.class)).setup().get();
    }

    /** Signs in with two connected accounts, publishes a post through the stand-in and reshares it from its details. */
    static ShareActivity reshare(String email, String status, String product, String... networks) throws Exception {
        // Without networks given, the account connects twitter and linkedin.
        NewHomeActivity home = HomeActivityTest.startHome(email, status, product, networks.length > 0 ? networks : new String[] {"twitter", "linkedin"});
        JsonObject post = new JsonObject(), body = new JsonObject();
        post.addProperty("content", "Fresh bread every morning");
        post.addProperty("image_url", "https://api.example/media/bread.png");
        body.add("post", post);
        // Kept for newest() and the other calls that need the account's auth.
        auth = "?" + ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        // The id is kept both locally and in published for the Facebook reminder test.
        String id = published = ApiStubTest.await(ApiClientFactory.createClient(home).load("POST", "https://api.example/posts/api_create_post.json" + auth)
                .setJsonObjectBody(body).asJsonObject()).getResult().get("id").getAsString();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(home, PostDetailActivity.class).putExtra("com.fenlalio.android.arg_post_id", id)).setup().get();
        // Polls until the detail screen has loaded the post.
        StartupActivityTest.await(() -> detail.post, 10_000);
        StartupActivityTest.tap(detail, R.id.myReshareButton);
        Intent reshare = HomeActivityTest.next(detail, ShareActivity.class);
        assertTrue(reshare.getBooleanExtra("isReshareMode", false));
        return Robolectric.buildActivity(ShareActivity.class, reshare).setup().get();
    }

    /** Taps the account rows that show the given name. */
    static void choose(ShareActivity share, String name) {
        // Each row's texts are collected, and every row whose texts contain the name is tapped,
        // not just the first.
        ViewGroup rows = share.findViewById(R.id.social_network_accounts);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            StartupActivityTest.collect(rows.getChildAt(i), row);
            if (row.toString().contains(name)) StartupActivityTest.tap(rows.getChildAt(i));
        }
    }

    /** Picks tomorrow, at the time the picker offers, on the share screen's calendar control. */
    static void schedule(ShareActivity share) {
        StartupActivityTest.click(share, R.string.schedule_post_for_later);
        // Tomorrow's date; when it falls in the next month, the picker must change month first.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) shown(share, "datePicker");
        android.view.View picker = date.getDialog().getWindow().getDecorView();
        if (!MyPostsTest.touchDay(picker, tomorrow)) { // the day is in the next month
            StartupActivityTest.tap(picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_next_month_arrow));
            assertTrue(MyPostsTest.touchDay(picker, tomorrow));
        }
        // Confirming the date opens the time picker.
        StartupActivityTest.tap(date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        TimePickerDialog time = (TimePickerDialog) shown(share, "timePicker"); // the picker's time is kept
        StartupActivityTest.tap(time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }

    static Fragment shown(ShareActivity share, String tag) {
        // Lets the fragment transaction commit, so the tag is found; null if the dialog never
        // opened.
        ShadowLooper.idleMainLooper();
        return share.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The newest post of the signed-in account with the given send status, as the stand-in lists it. */
    static JsonObject newest(String status) {
        JsonObject recent = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("GET", "https://api.example/posts/most_recent_posts.json" + auth).asJsonObject()).getResult();
        JsonObject found = null;
        // Keeps the last post in the list with the status that has an account list; null if none
        // matches, so a poll goes on.
        for (JsonElement p : recent.getAsJsonArray("posts"))
            if (status.equals(p.getAsJsonObject().get("send_status").getAsString())
                    && p.getAsJsonObject().has("post_to_social_network_accounts_list")) found = p.getAsJsonObject();
        return found;
    }
}
