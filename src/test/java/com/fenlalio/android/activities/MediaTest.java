/*
 * Robolectric tests of the media paths: gallery photos uploaded to the draft post, video import
 * and trimming, stock search behind a terms dialog, a Dropbox pick, library and own-file music,
 * connecting the music-library account, upsells after the subscription lapses, and a
 * server-rendered video post. The Gallery ContentProvider answers the picker's media queries and
 * content-resolver reads from static rows that each test fills before opening the picker. Helpers
 * follow the app's own screen chain: openPicker goes from home through the input screen and the
 * permission grant to the picker, and HomeActivityTest.next takes each next started intent, which
 * Robolectric then builds. freshProcess resets process-wide state before each test and closeHome
 * tears down editors and home after it, while post() reads the draft back from the server to check
 * what arrived.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import com.fenlalio.android.R;
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;
import com.fenlalio.android.alnevel.tasks.ESConnectorActivity;
import com.fenlalio.android.controls.RiplSearchView;

import alnevel.EpidemicTrack;
import app.designs.SessionManager;
import app.dialog.TermsOfUseDialog;
import app.music.PersonalMusicTrack;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.social.VideoAttachment;
import app.state.AppState;
import stubs.ApiServer;

/** Media jobs against the stand-in backend: the gallery picker and its uploads, stock media, the trimmer, music. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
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
        // Reuses home's per-test reset, then adds the resets needed by the media framework, the
        // design catalog and the feature flags.
        new HomeActivityTest().freshProcess();
        // the media framework: every file reads as 30 s, and a call in the wrong state errors as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Gallery's rows are static, so they are cleared here to keep media from earlier tests out
        // of the picker.
        Gallery.rows.clear();
        design.catalog.DesignDatabase.instance = null; // the editor's design catalog and flags are the process's
        app.flags.FeatureFlags.flags.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @After
    public void closeHome() {
        // Each editor a test opened is paused, stopped and destroyed, then forgotten, so none
        // outlives its test.
        EditorTest.editors.forEach(e -> e.pause().stop().destroy());
        EditorTest.editors.clear();
        new HomeActivityTest().closeHome();
    }

    /** The device's media provider (the host): gallery rows of _id and media_type (1 photo, 3 video), with their bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Each row fills the four columns of query() in order: _id, media_type, date_added and
         * _display_name.
         */
        static final List<Object[]> rows = new ArrayList<>();

        static void add(int id, int type) {
            // date_added reuses the id; for add(11, 1) the row is {11, 1, 11, "media-11"}.
            rows.add(new Object[]{id, type, id, "media-" + id});
            serve(Uri.parse("content://media/external/" + new String[]{"", "images", "audio", "video"}[type] + "/media/" + id), type);
        }

        /** The bytes behind a content uri: a photo (type 1), or a clip's placeholder bytes. */
        static void serve(Uri uri, int type) {
            // The supplier runs on each open of the uri and builds fresh bytes, so every reader
            // gets a complete stream.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                // Type 1 gets a real 8×8 JPEG that decodes as a bitmap; any other type gets the
                // text "clip " plus the uri.
                if (type == 1) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                else out.writeBytes(("clip " + uri).getBytes());
                return new java.io.ByteArrayInputStream(out.toByteArray());
            });
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
            // Every query returns all rows whatever the uri, projection, selection or order, so
            // one list answers any media query.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "media_type", "date_added", "_display_name"});
            rows.forEach(c::addRow);
            return c;
        }
        /**
         * The MIME type comes from the path: /video/ gives video/mp4, /audio/ gives audio/mpeg,
         * and anything else, such as the Dropbox /images/ path, gives image/jpeg.
         */
        @Override public String getType(Uri uri) { return uri.getPath().contains("/video/") ? "video/mp4" : uri.getPath().contains("/audio/") ? "audio/mpeg" : "image/jpeg"; }
        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** From home's +, the input screen's more button and its photos button; the user grants the gallery permission; the picker opens on the device tab. */
    static MediaPickerActivity openPicker(String email) throws Exception {
        // Starts home signed in as the given address; each test passes its own.
        NewHomeActivity home = HomeActivityTest.startHome(email);
        StartupActivityTest.tap(home, R.id.plus_button);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, HomeActivityTest.next(home, InputActivity.class)).setup().get();
        StartupActivityTest.tap(input, R.id.more_button);
        StartupActivityTest.tap(input, R.id.add_photos_button);
        // The permissions the input screen asked for are granted on the application, then reported
        // back under request code 1 with an all-zero result array, each 0 meaning
        // PERMISSION_GRANTED.
        String[] asked = shadowOf(input).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        input.onRequestPermissionsResult(1, asked, new int[asked.length]);
        return Robolectric.buildActivity(MediaPickerActivity.class, HomeActivityTest.next(input, MediaPickerActivity.class)).setup().get();
    }

    /** Taps the picker's grid cell at position (on the device tab 0 is the camera tile) once the rows are there. */
    static void tap(MediaPickerActivity picker, int position) throws Exception {
        // Waits until the wait view is hidden, meaning the previous pick has finished, before
        // tapping again; on timeout the assertion fails with "still waiting".
        assertNotNull("still waiting", StartupActivityTest.await(() -> picker.waitView.getVisibility() == View.VISIBLE ? null : true, 10_000)); // as the user waits for the last pick
        tap(picker.findViewById(R.id.media_container).findViewById(R.id.media_picker_recycler_view), position);
    }

    static void tap(RecyclerView list, int position) throws Exception {
        View cell = StartupActivityTest.await(() -> {
            // A holder exists only for a row that has been laid out, so the list scrolls to the
            // position once the adapter has it and the lambda retries until the holder appears.
            if (list.getAdapter().getItemCount() > position) list.scrollToPosition(position);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }, 10_000);
        assertNotNull("no row " + position, cell);
        StartupActivityTest.tap(cell);
    }

    static JsonObject post(String id) {
        // Reads the post from the server with the session's auth token and blocks on the reply;
        // tests use it to see which media reached the post.
        return ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("https://api.example/posts/" + id + ".json?auth_token=" + SessionManager.getInstance().currentBusiness.authToken)
                .asJsonObject()).getResult();
    }

    @Test
    public void twoGalleryPhotosArePickedSavedAndUploadedToThePost() throws Exception {
        Gallery.add(11, 1);
        Gallery.add(12, 1);
        MediaPickerActivity picker = openPicker("photos@shop.example");
        // Positions 1 and 2 are the two gallery photos, because position 0 is the camera tile.
        tap(picker, 1);
        tap(picker, 2);
        String postId = AppState.instance.serverModel.getSourceId();
        // Polls the post until exactly two input media files are attached, then returns that array
        // for the checks below.
        JsonArray media = StartupActivityTest.await(() -> {
            JsonArray m = post(postId).getAsJsonArray("input_media_files");
            return m.size() == 2 ? m : null;
        }, 10_000);
        assertNotNull("the two photos never reached the post", media);
        StartupActivityTest.tap(picker, R.id.save_button);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Each VideoAttachment's id has to appear as an "id" value in the post's media JSON.
        assertEquals(2, AppState.instance.serverModel.assetList.size());
        for (Object item : AppState.instance.serverModel.assetList.items) // each asset knows its media on the post
            assertTrue(media.toString().contains("\"id\":\"" + ((VideoAttachment) item).id + "\""));
    }

    /** The gallery app (GET_CONTENT from the device tab's gallery button) hands back the clip. */
    static void importClip(MediaPickerActivity picker, ClipData clip) {
        // The gallery button's GET_CONTENT goes through a chooser, so started intents are drained
        // until the chooser comes up.
        StartupActivityTest.tap(picker, R.id.view_gallery_button);
        Intent chooser, picked = new Intent();
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(picker).getNextStartedActivity()).getAction())) ;
        picked.setClipData(clip);
        // The items come back as ClipData on the chooser's result, the way a multi-select gallery
        // returns several files.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);
    }

    /** Opens the trimmer the picker started and waits until the service has converted the clip. */
    static TrimmerActivity convert(Intent open) throws Exception {
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, open).setup().get();
        // Conversion counts as done when convertedRemoteVideoUri is set and stage is null; the
        // wait allows 30 s.
        assertNotNull("not converted", StartupActivityTest.await(() -> trimmer.convertedRemoteVideoUri != null && trimmer.stage == null ? true : null, 30_000));
        return trimmer;
    }

    /** The Cloud tab's Dropbox row opens the installed Dropbox app, whose pick is uploaded to the post. */
    @Test
    public void aPhotoFromTheDropboxAppIsUploadedToThePost() throws Exception {
        PackageInfo dropbox = new PackageInfo();
        dropbox.packageName = "com.dropbox.android";
        // Installing a package named com.dropbox.android makes that app present on the device, and
        // Gallery is registered again under the photo's authority so its uri resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dropbox);
        Uri photo = Uri.parse("content://com.dropbox.android.FileCache/images/photo-61");
        Robolectric.setupContentProvider(Gallery.class, photo.getAuthority());
        Gallery.serve(photo, 1);
        MediaPickerActivity picker = openPicker("cloud@shop.example");
        StartupActivityTest.click(picker, R.string.media_tab_cloud);
        StartupActivityTest.tap(picker, R.id.cloud_storage_item_dropbox);
        Intent open;
        while (!"com.dropbox.android".equals((open = shadowOf(picker).getNextStartedActivity()).getPackage())) ;
        // The app's reply carries the photo's uri as the intent data.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, new Intent().setData(photo));
        // Passes once the post has exactly one input media file.
        assertNotNull(StartupActivityTest.await(() -> post(AppState.instance.serverModel.getSourceId()).getAsJsonArray("input_media_files").size() == 1 ? true : null, 10_000));
        assertTrue(picker.photoSources.contains("pickPhotoDropbox"));
        StartupActivityTest.tap(picker, R.id.media_preview_remove_button); // the tray's × on the photo
        assertEquals(0, picker.selectionModel.size());
    }

    @Test
    public void aGalleryVideoIsConvertedAndTrimmedByTheServiceAndJoinsThePost() throws Exception {
        Gallery.add(21, 3);
        MediaPickerActivity picker = openPicker("video@shop.example");
        // The clip points at row 21, which was added above as a video.
        importClip(picker, new ClipData("clip", new String[]{"video/mp4"}, new ClipData.Item(Uri.parse("content://media/external/video/media/21"))));
        Intent open = HomeActivityTest.next(picker, TrimmerActivity.class);
        TrimmerActivity trimmer = convert(open);
        StartupActivityTest.tap(trimmer, R.id.save_button);
        assertNotNull("not trimmed", StartupActivityTest.await(() -> trimmer.isFinishing() ? true : null, 30_000)); // the save waits its turn on AsyncTask's serial executor
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        // The trimmer's result intent is handed to the picker as the reply to the request that
        // opened the trimmer.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(trimmer).getResultIntent());
        // The tray's first item is the trimmed video, and its name must appear in the post's
        // media.
        VideoAttachment video = (VideoAttachment) picker.selectionModel.items.get(0);
        assertTrue(post(AppState.instance.serverModel.getSourceId()).get("input_media_files").toString().contains(video.name));
    }

    /** The Stock tab, a search typed into its field, and a tap on the first match. */
    static void pickStock(MediaPickerActivity picker, String query) throws Exception {
        StartupActivityTest.click(picker, R.string.media_tab_stock);
        RiplSearchView search = picker.findViewById(R.id.stock_media_search_field);
        // Passing true submits the query, so the search runs at once.
        search.searchView.setQuery(query, true);
        // On the Stock tab position 0 is the first result, since there is no camera tile there.
        tap(picker, 0);
    }

    @Test
    public void aStockPhotoSearchedAndPickedAfterTheTermsLandsInTheTray() throws Exception {
        MediaPickerActivity picker = openPicker("stock@shop.example");
        StartupActivityTest.click(picker, R.string.media_tab_stock);
        // A weak reference to the Stock fragment lets the test check below whether it can be
        // collected after another tab replaces it.
        java.lang.ref.WeakReference<?> stock = picker.currentFragmentRef;
        View wait = picker.findViewById(R.id.wait_view);
        StartupActivityTest.await(() -> wait.getVisibility() == View.VISIBLE ? null : true, 10_000); // the first search
        StartupActivityTest.click(picker, R.string.media_tab_device);
        assertTrue("the Stock page is kept once another tab replaces it", StartupActivityTest.freed(stock));
        pickStock(picker, "gym");
        // The terms dialog comes up before the first stock pick; the test finds it among the
        // fragments, waiting up to 5 s.
        TermsOfUseDialog terms = StartupActivityTest.await(() ->
                (TermsOfUseDialog) picker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TermsOfUseDialog).findFirst().orElse(null), 5_000);
        assertNotNull("no terms of use", terms);
        View dialog = terms.getDialog().getWindow().getDecorView();
        // The checkbox is ticked before the confirmation button is tapped.
        StartupActivityTest.tap(dialog.findViewById(R.id.terms_and_condition_checkbox));
        StartupActivityTest.tap(dialog.findViewById(R.id.confirmation_button));
        assertNotNull("not in the tray", StartupActivityTest.await(() -> picker.selectionModel.size() == 1 ? true : null, 10_000));
        // The picked item's url has to contain p-3, which identifies the first match of the
        // search.
        assertTrue(picker.selectionModel.items.get(0).toString(), ((VideoAttachment) picker.selectionModel.items.get(0)).url.contains("p-3"));
    }

    /** The music picker as the editor opens it (EditActivity's music control), on a new draft from home's +. */
    static ESEvneViaActivity openMusic(String email) throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome(email);
        StartupActivityTest.tap(home, R.id.plus_button);
        HomeActivityTest.next(home, InputActivity.class);
        // The musicControlId extra with the value "music" is what the editor's music control
        // passes when it opens this screen.
        Intent open = new Intent(home, ESEvneViaActivity.class).putExtra("com.fenlalio.android.musicControlId", "music");
        return Robolectric.buildActivity(ESEvneViaActivity.class, open).setup().get();
    }

    @Test
    public void aLibraryTrackAndAnOwnFileBecomeThePostsMusic() throws Exception {
        ESEvneViaActivity music = openMusic("music@shop.example");
        // Row 1 of the tracks list is tapped; the check below expects it to be track es-1.
        tap((RecyclerView) music.findViewById(R.id.tracks_recycler_view), 1);
        // Waits until the preview settings hold an EpidemicTrack that has finished downloading.
        assertNotNull(StartupActivityTest.await(() -> AppState.instance.serverModel.previewSettings instanceof EpidemicTrack
                && ((EpidemicTrack) AppState.instance.serverModel.previewSettings).isDownloaded() ? true : null, 10_000));
        assertEquals("es-1", ((EpidemicTrack) AppState.instance.serverModel.previewSettings).getData().getEpidemicId());
        // the device's file picker (GET_CONTENT) hands back a sound file
        Gallery.add(31, 2);
        StartupActivityTest.tap(music, R.id.select_from_my_device_button);
        EditorTest.confirm(music); // the music-rights warm-up
        Intent pick = shadowOf(music).getNextStartedActivity();
        // The started intent is a chooser, so the requested type is read from the intent it wraps
        // in EXTRA_INTENT.
        assertEquals("audio/*", pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType()); // the chooser's
        shadowOf(music).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/31")));
        // Waits until the preview settings switch to the PersonalMusicTrack made from the picked
        // file.
        PersonalMusicTrack own = StartupActivityTest.await(() -> AppState.instance.serverModel.previewSettings instanceof PersonalMusicTrack
                ? (PersonalMusicTrack) AppState.instance.serverModel.previewSettings : null, 10_000);
        assertNotNull("own file not uploaded", own);
        // The track's remoteUrl has to be among the post's media, showing the file was uploaded.
        assertTrue(post(AppState.instance.serverModel.getSourceId()).get("input_media_files").toString().contains(own.remoteUrl));
    }

    /** The WebView's part: loads the sign-in page the screen asked for (following its redirect), reports it finished and runs its getUserJson(). */
    static void webHost(social.oauth.SocialAuthActivity page) throws Exception {
        WebView web = page.webView;
        // Fetches the URL the WebView was last told to load over HttpURLConnection, which follows
        // the redirect, so c.getURL() afterwards is the final page.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        String html = new String(c.getInputStream().readAllBytes());
        // Reports the final URL as finished to the page's client, which should make it evaluate
        // the script checked next.
        shadowOf(web).getWebViewClient().onPageFinished(web, c.getURL().toString());
        StartupActivityTest.await(() -> shadowOf(web).getLastEvaluatedJavascript(), 5_000);
        assertEquals("getUserJson();", shadowOf(web).getLastEvaluatedJavascript());
        // The regex takes the expression that getUserJson() returns in the page and hands it to
        // the callback as the script's result; for "getUserJson() { return {"a":1}; }" it yields
        // {"a":1}.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(html.replaceAll("(?s).*getUserJson\\(\\) \\{ return (.*); }.*", "$1"));
    }

    @Test
    public void theMusicLibraryAccountIsConnectedBrowsedAndDisconnected() throws Exception {
        ESEvneViaActivity music = openMusic("es@shop.example");
        StartupActivityTest.tap(music, R.id.es_connect);
        Intent connect = shadowOf(music).getNextStartedActivity();
        ESConnectorActivity page = Robolectric.buildActivity(ESConnectorActivity.class, connect).setup().get();
        webHost(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The connector's result reaches the music screen with no data, and the music screen then
        // starts the collections screen.
        shadowOf(music).receiveResult(connect, Activity.RESULT_OK, null);
        ESCollectionsActivity collections = Robolectric.buildActivity(ESCollectionsActivity.class,
                HomeActivityTest.next(music, ESCollectionsActivity.class)).setup().get();
        // Row 0 opens the first collection, whose detail is expected to list the track "Slow
        // tide".
        tap((RecyclerView) collections.findViewById(R.id.collections_recycler_view), 0);
        ESCollectionDetailActivity detail = Robolectric.buildActivity(ESCollectionDetailActivity.class,
                HomeActivityTest.next(collections, ESCollectionDetailActivity.class)).setup().get();
        assertNotNull(StartupActivityTest.await(() -> StartupActivityTest.texts(detail).contains("Slow tide") ? true : null, 10_000));
        StartupActivityTest.tap(collections, R.id.disconnect_button);
        // Disconnecting has to both finish the collections screen and leave the account's refresh
        // token invalid; the wait checks the two together.
        assertNotNull(StartupActivityTest.await(() -> collections.isFinishing() && !SessionManager.getInstance().currentBusiness.isRefreshTokenValid() ? true : null, 10_000));
    }

    /** Import rule: a video comes alone; with photos beside it nothing of the batch is added. */
    @Test
    public void aVideoImportedWithAPhotoIsRefused() throws Exception {
        MediaPickerActivity picker = openPicker("batch@shop.example");
        // One ClipData holds a video uri (41) and a photo uri (42); neither row is added to
        // Gallery.
        ClipData clip = new ClipData("media", new String[]{"video/mp4", "image/jpeg"}, new ClipData.Item(Uri.parse("content://media/external/video/media/41")));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/42")));
        importClip(picker, clip);
        // The refusal is shown as the video_and_photos_imported_error_text toast, and the tray
        // stays empty.
        assertEquals(picker.getString(R.string.video_and_photos_imported_error_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, picker.selectionModel.size());
    }

    /** Without the gallery permission the picker stays closed and the prompt counts as seen. */
    @Test
    public void aDeniedGalleryPermissionOpensNoPicker() throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome("denied@shop.example");
        StartupActivityTest.tap(home, R.id.plus_button);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, HomeActivityTest.next(home, InputActivity.class)).setup().get();
        StartupActivityTest.tap(input, R.id.more_button);
        StartupActivityTest.tap(input, R.id.add_photos_button);
        String[] asked = shadowOf(input).getLastRequestedPermission().requestedPermissions;
        // Each -1 is PERMISSION_DENIED, so the two-entry array denies the first two requested
        // permissions.
        input.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        // Drains every started intent and fails if any targets MediaPickerActivity; intents
        // without a component pass.
        for (Intent started; (started = shadowOf(input).getNextStartedActivity()) != null; )
            assertTrue(started.toString(), started.getComponent() == null || !started.getComponent().getClassName().equals(MediaPickerActivity.class.getName()));
        // The riplAndroid preference storagePermissionsPromptSeen is set even though the
        // permission was denied.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("riplAndroid", 0).getBoolean("storagePermissionsPromptSeen", false));
    }

    /** "Change video" in the trimmer closes it cancelled, and the picker drops the clip from the tray. */
    @Test
    public void changingTheVideoInTheTrimmerDropsItFromTheTray() throws Exception {
        Gallery.add(51, 3);
        MediaPickerActivity picker = openPicker("change@shop.example");
        importClip(picker, new ClipData("clip", new String[]{"video/mp4"}, new ClipData.Item(Uri.parse("content://media/external/video/media/51"))));
        Intent open = HomeActivityTest.next(picker, TrimmerActivity.class);
        TrimmerActivity trimmer = convert(open);
        // While the trimmer is open the clip already sits in the tray.
        assertEquals(1, picker.selectionModel.size());
        StartupActivityTest.tap(trimmer, R.id.change_video_button);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
        // The cancelled result goes back to the picker on the request that opened the trimmer,
        // which is what makes the picker drop the clip.
        shadowOf(picker).receiveResult(open, Activity.RESULT_CANCELED, shadowOf(trimmer).getResultIntent());
        assertEquals(0, picker.selectionModel.size());
    }

    /** The account's subscription lapses on the server, and the app reloads the account. */
    static void lapse() throws Exception {
        JsonObject plan = new JsonObject();
        plan.addProperty("subscription_status", "EXPIRED");
        // The PUT sets the account's subscription_status to EXPIRED on the server, using the
        // session's slug and auth token.
        ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("PUT", "https://api.example/users/"
                + SessionManager.getInstance().currentBusiness.slug + "/update_subscription?auth_token=" + SessionManager.getInstance().currentBusiness.authToken)
                .setJsonObjectBody(plan).asJsonObject());
        // refreshAccount(null) reloads the account; the wait passes once hasProOrPreview() has
        // turned false.
        SessionManager.getInstance().refreshAccount(null);
        assertNotNull(StartupActivityTest.await(() -> SessionManager.getInstance().hasProOrPreview() ? null : true, 10_000));
    }

    /** Stock media are for the paid plans: once the subscription has lapsed, a pick opens the upsell and adds nothing. */
    @Test
    public void aStockPickWithoutAPaidPlanOpensTheUpsell() throws Exception {
        MediaPickerActivity picker = openPicker("lapsed@shop.example");
        // The subscription lapses only after the picker is open, so the stock pick below is the
        // first paid action attempted.
        lapse();
        pickStock(picker, "coffee");
        // The next screen the picker starts has to be TierUpsellActivity.
        HomeActivityTest.next(picker, TierUpsellActivity.class);
        assertEquals(0, picker.selectionModel.size());
    }

    /** A premium library track is for the paid plans: without one its tap offers the plans with the track's preview, and the post's music stays. */
    @Test
    public void aPremiumTrackWithoutAPaidPlanOffersTheUpsell() throws Exception {
        ESEvneViaActivity music = openMusic("premium@shop.example");
        lapse();
        // Row 2 is the premium track, whose title "Fast lane" the offer is expected to show.
        tap((RecyclerView) music.findViewById(R.id.tracks_recycler_view), 2);
        // texts() collects only the activity's window, so collect then adds the dialog window's
        // texts to the same list.
        List<String> shown = StartupActivityTest.texts(music); // the app's window; the dialog has its own
        // The offer is taken as the first fragment of the music screen.
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment) music.getSupportFragmentManager().getFragments().get(0);
        StartupActivityTest.collect(offer.getDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(music.getString(R.string.es_premium_track_upsell_title)) && shown.contains("Fast lane"));
        // The post's music must not have been set to a library track.
        assertTrue(!(AppState.instance.serverModel.previewSettings instanceof EpidemicTrack));
    }

    /** An animated design from the editor is shared; the recording service renders it, its states stream back, and the post is published with the render as its video. */
    @Test
    public void aVideoPostIsRenderedOnTheServerAndPublished() throws Exception {
        // The flag is set before home starts so its + flow sees it.
        app.flags.FeatureFlags.setBooleanFlag("shouldSkipPlusButtonScreen", true);
        NewHomeActivity home = HomeActivityTest.startHome("render@shop.example", "SUBSCRIBED", null, "twitter");
        ShareActivity share = ShareTest.fromEditor(home);
        // The design from the editor is video-like, which is what sends the share through the
        // recording service.
        assertTrue(AppState.instance.mixState.isVideoLike());
        ShareTest.choose(share, "render@shop.example");
        StartupActivityTest.tap(share, R.id.share_button);
        ShareUploadActivity upload = Robolectric.buildActivity(ShareUploadActivity.class, HomeActivityTest.next(share, ShareUploadActivity.class)).setup().get();
        // The auth query comes from the session and is reused on every poll.
        String query = "?" + app.analytics.ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        // Polls the most recent posts for up to 30 s and returns the first visible one.
        JsonObject post = StartupActivityTest.await(() -> {
            for (com.google.gson.JsonElement p : ApiStubTest.await(ApiClientFactory.createClient(upload).load("GET",
                    "https://api.example/posts/most_recent_posts.json" + query + "&" + app.analytics.ApiUrlBuilder.businessIdQuery()).asJsonObject()).getResult().getAsJsonArray("posts"))
                if (p.getAsJsonObject().get("visible").getAsBoolean()) return p.getAsJsonObject();
            return null;
        }, 30_000);
        assertNotNull(post);
        assertEquals("sent", post.get("send_status").getAsString()); // published once the render was ready
        // The published video url has to equal the mix state's media uri.
        assertEquals(post.get("video_url").getAsString(), String.valueOf(AppState.instance.mixState.mediaUri));
        // The upload screen has to show the upload-complete title once the post is out.
        assertTrue(StartupActivityTest.await(() -> StartupActivityTest.texts(upload).contains(upload.getString(R.string.upload_complete_title_text)) ? true : null, 10_000));
    }
}
