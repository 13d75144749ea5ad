/*
 * Robolectric tests that drive the Discover screens against a stub API server and end each journey
 * in the editor, then check the design and caption it holds in the shared AppState. Each test
 * starts a fresh home screen through HomeActivityTest, follows the intent each screen starts with
 * HomeActivityTest.next, and builds the next activity itself. The helpers poll for visible views,
 * scroll a list until its n-th item of a given holder class is attached, and tap the clickable
 * view inside that item. customize finishes every journey from a template preview to the editor.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fenlalio.android.R;

import app.editor.EditorState;
import app.feed.DesignAdapter;
import app.feed.DesignsAdapter;
import app.posts.CollectionPostViewHolder;
import app.posts.MediaViewHolder;
import app.posts.PostCellViewHolder;
import app.posts.PostViewHolder;
import app.state.AppState;
import design.catalog.Design;
import design.catalog.DesignDatabase;
import stubs.ApiServer;

/** The Discover jobs: feed, collections, content search, template preview and the catalog each end in the editor holding the design and post. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * One server is shared by every test in the class; it is started before the first test and
     * stopped after the last.
     */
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
        // HomeActivityTest resets the app first, then the static catalog database handle is
        // dropped so the next test opens it again.
        home.freshProcess();
        DesignDatabase.instance = null; // a new process opens its own catalog database
    }

    @After
    public void closeHome() {
        home.closeHome();
    }

    /** The first view under root with the given id that is shown and passes, polled until it appears. */
    static View find(Activity activity, int id, java.util.function.Predicate<View> test) throws InterruptedException {
        // await keeps calling the supplier until it gives a non-null view or 15 seconds pass, so
        // views that appear after loading are still found; a null result fails with the id's
        // resource name.
        View found = StartupActivityTest.await(() -> first(activity.getWindow().getDecorView(), id, test), 15_000);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), found);
        return found;
    }

    /**
     * Depth-first search in document order that returns null at any view not VISIBLE, so a hidden
     * group hides its whole subtree. View.NO_ID matches every id, which leaves the predicate to
     * choose: with hasOnClickListeners it returns the view itself if it has a listener, else its
     * first clickable descendant.
     */
    static View first(View v, int id, java.util.function.Predicate<View> test) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v.getId() == id || id == View.NO_ID) && test.test(v)) return v;
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = first(g.getChildAt(i), id, test);
                if (f != null) return f;
            }
        return null;
    }

    /** The n-th item of the list with the given id whose holder is of the given class, scrolling down to it. */
    static View item(Activity activity, int list, Class<?> holder, int n) throws InterruptedException {
        View item = StartupActivityTest.await(() -> {
            // The list is looked up again on every poll, since the screen may still be inflating
            // or replacing it.
            RecyclerView r = (RecyclerView) first(activity.getWindow().getDecorView(), list, v -> true);
            if (r == null || r.getAdapter() == null) return null;
            // Only attached children whose holder is an instance of the class are counted, and
            // found++ == n compares before incrementing, so n = 0 returns the first match and n =
            // 1 the second.
            for (int i = 0, found = 0; i < r.getChildCount(); i++)
                if (holder.isInstance(r.getChildViewHolder(r.getChildAt(i))) && found++ == n) return r.getChildAt(i);
            // When the item is not yet attached, the list jumps to its last adapter position so
            // that later items get laid out before the next poll.
            r.scrollToPosition(r.getAdapter().getItemCount() - 1);
            return null;
        }, 15_000);
        assertNotNull("no " + holder.getSimpleName(), item);
        return item;
    }

    /** Taps the n-th such item where it takes taps (the item, or the view in it with a click listener). */
    static void tap(Activity activity, int list, Class<?> holder, int n) throws InterruptedException {
        StartupActivityTest.tap(first(item(activity, list, holder, n), View.NO_ID, View::hasOnClickListeners));
    }

    /** Customize on the preview the intent opens; the editor it starts holds the design and the post's text. */
    static EditActivity customize(Intent preview, String design, String caption) throws InterruptedException {
        // setup runs the activity through create, start and resume, so its views exist before find
        // looks for the button.
        TemplatePreviewActivity screen = Robolectric.buildActivity(TemplatePreviewActivity.class, preview).setup().get();
        StartupActivityTest.tap(find(screen, R.id.customize_button, v -> true));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, HomeActivityTest.next(screen, EditActivity.class)).setup().get();
        // The editor reads and writes the process-wide AppState, so the assertions check that
        // state and not the activity.
        EditorState state = AppState.instance.serverModel;
        assertEquals(design, state.stateHolder.defaultDesign);
        // Only the start of the caption is checked; on failure the message shows the caption
        // actually held.
        assertTrue(state.caption, state.caption.startsWith(caption));
        return edit;
    }

    @Test
    public void aTappedFeedPostOpensItsDesignInTheEditor() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("inspire@shop.example");
        tap(screen, R.id.home_discover_posts_grid, PostCellViewHolder.class, 0);
        Intent preview = HomeActivityTest.next(screen, TemplatePreviewActivity.class);
        // The supplier never returns a value, so this await only lets 500 ms pass for the design
        // download to finish.
        StartupActivityTest.await(() -> null, 500);
        assertEquals("the wait ends once the design is in", View.GONE, screen.waitView.getVisibility());
        customize(preview, "simple-title", "This week's special is here");
    }

    @Test
    public void aPostInACollectionRowOpensAsPartOfThatCollection() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("row@shop.example");
        tap(screen, R.id.collection_row_recycler_view, CollectionPostViewHolder.class, 1);
        Intent preview = HomeActivityTest.next(screen, TemplatePreviewActivity.class);
        // The preview receives the collection context as intent extras, and the editor journey
        // depends on them.
        assertEquals("getting-started", preview.getStringExtra("collectionSlug"));
        assertEquals("collection", preview.getStringExtra("startingMixType"));
        customize(preview, "photo-frame", "Thank you for a great week");

        // A post that comes as null is left out of the row, and each cell the row counts is bound.
        app.posts.CollectionRowAdapter row = new app.posts.CollectionRowAdapter(new app.engagement.Collection2(com.google.gson.JsonParser.parseString(
                "{\"id\": \"9\", \"slug\": \"gap\", \"posts\": [{\"id\": \"1\", \"type\": \"post\"}, null]}")), new java.lang.ref.WeakReference<>(null), 0);
        // A throwaway parent gives onCreateViewHolder something to inflate into.
        ViewGroup cells = new android.widget.FrameLayout(screen);
        for (int i = 0; i < row.getItemCount(); i++) row.onBindViewHolder(row.onCreateViewHolder(cells, 0), i);
        // The JSON lists two posts, one of them null, so a count of 1 shows the null was dropped.
        assertEquals(1, row.getItemCount());
    }

    @Test
    public void seeAllOpensTheCollectionAndItsPostOpensInTheEditor() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("seeall@shop.example");
        StartupActivityTest.tap(find(screen, R.id.collection_row_see_all, v -> true));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, HomeActivityTest.next(screen, CollectionActivity.class)).setup().get();
        tap(collection, R.id.collection_posts_grid, PostViewHolder.class, 0);
        customize(HomeActivityTest.next(collection, TemplatePreviewActivity.class), "simple-title", "This week's special is here");
    }

    @Test
    public void aWeeklyIdeaOpensItsExamplePostInTheEditor() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("weekly@shop.example");
        item(screen, R.id.home_discover_posts_grid, PostCellViewHolder.class, 0); // scrolls down to the posts under the weekly ideas
        tap(screen, R.id.recommended_posts, MediaViewHolder.class, 0);
        customize(HomeActivityTest.next(screen, TemplatePreviewActivity.class), "simple-title", "This week's special is here");
        EditorState state = AppState.instance.serverModel;
        // A weekly idea carries a business action: the editor stores the action type and its id
        // inside the document JSON.
        assertEquals("businessAction", state.callToAction);
        assertEquals("101", state.documentJson.get("businessActionId").getAsString());
    }

    @Test
    public void aContentSearchResultOpensInTheEditor() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("search@shop.example");
        StartupActivityTest.tap(find(screen, R.id.content_search_magnifying_glass, v -> true));
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class, HomeActivityTest.next(screen, ContentSearchActivity.class)).setup().get();
        ((android.widget.SearchView) find(search, R.id.search_view, v -> true)).setQuery("thank", true);
        tap(search, R.id.content_search_results_recycler_view, PostViewHolder.class, 0);
        customize(HomeActivityTest.next(search, TemplatePreviewActivity.class), "photo-frame", "Thank you for a great week");
    }

    @Test
    public void aSearchWithoutMatchesSaysSoAndListsNothing() throws Exception {
        HomeActivityTest.startHome("nomatch@shop.example");
        // The search screen is built without an intent, straight after home start, rather than
        // reached by a tap.
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        ((android.widget.SearchView) find(search, R.id.search_view, v -> true)).setQuery("pizza oven", true);
        // The expected message is the string resource formatted with the query, so it matches the
        // wording the screen shows.
        String said = search.getString(R.string.stock_media_search_error_text_line1, "pizza oven");
        // The ternary turns false into null so that await keeps polling until the message text is
        // shown or 10 seconds pass.
        assertNotNull(StartupActivityTest.await(() -> StartupActivityTest.texts(search).contains(said) ? true : null, 10_000));
        assertEquals(View.GONE, search.findViewById(R.id.content_search_results_recycler_view).getVisibility());
    }

    /** Headline and body count as text for what a design requires, but are checked as themselves against what it takes. */
    @Test
    public void aDesignFitsOnlyInputsAndARatioItTakes() {
        Design design = new Design(com.google.gson.JsonParser.parseString("{\"inputs_required\": [\"text\"], "
                + "\"inputs_supported\": [\"headline\", \"body\", \"image\"], \"aspect_ratios_supported\": [\"square\"]}").getAsJsonObject());
        // Body meets the required text input and image is supported, with a supported square
        // ratio.
        assertTrue(design.isCompatible("square", Set.of("body", "image")));
        // Image alone supplies no text input, so the requirement fails even though the ratio fits.
        assertFalse("text is required", design.isCompatible("square", Set.of("image")));
        // Headline counts as text, but video is not in the supported inputs, so one unsupported
        // input rejects the set.
        assertFalse("video isn't taken", design.isCompatible("square", Set.of("headline", "video")));
        // Inputs are fine here, so only the ratio outside the supported list rejects the design.
        assertFalse("9:16 isn't taken", design.isCompatible("9:16", Set.of("headline")));
    }

    @Test
    public void anotherDesignFromTheCatalogReplacesTheEditorsDesign() throws Exception {
        NewHomeActivity screen = HomeActivityTest.startHome("catalog@shop.example");
        tap(screen, R.id.home_discover_posts_grid, PostCellViewHolder.class, 0);
        EditActivity edit = customize(HomeActivityTest.next(screen, TemplatePreviewActivity.class), "simple-title", "This week's special is here");
        tap(edit, R.id.design_preview_tray, DesignsAdapter.MoreDesignsViewHolder.class, 0);
        org.robolectric.android.controller.ActivityController<CatalogActivity> opened =
                Robolectric.buildActivity(CatalogActivity.class, HomeActivityTest.next(edit, CatalogActivity.class)).setup();
        // Waiting for the second design holder proves the catalog has loaded before the activity
        // is recreated.
        item(opened.get(), R.id.design_recycler_view, DesignAdapter.DesignViewHolder.class, 1); // the catalog has loaded
        // recreate simulates a configuration change, and the following tap uses the new instance
        // to check the catalog survives it.
        CatalogActivity catalog = opened.recreate().get(); // turned: the loaded catalog shows again
        tap(catalog, R.id.design_recycler_view, DesignAdapter.DesignViewHolder.class, 1);
        // Picking a design finishes the catalog, which returns control to the editor.
        assertTrue(StartupActivityTest.await(() -> catalog.isFinishing() ? true : null, 10_000));
        // The second catalog entry replaces the editor's earlier design in the shared state.
        assertEquals("photo-frame", AppState.instance.serverModel.stateHolder.defaultDesign);
    }
}
