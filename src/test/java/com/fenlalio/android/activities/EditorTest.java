/*
 * Robolectric tests that drive the editor screens: new posts, edits, drafts, the brand slide,
 * sizes, colours, text styles, fonts, logos and web-page links. Each test builds its screens from
 * the intents that the previous screen started, and every editor controller goes into the shared
 * editors list. Most tests begin with newPostEditor, which sets the skip flag, starts home, taps
 * "+", waits in editor() until the design files are on disk, and then sends the ready command in
 * pageReady. The page's side is simulated by sending bridge commands with page() and by polling
 * the WebView shadow's last evaluated script with answer() and exported(), which reply through its
 * callback. The backend server is started once for the class, and the app state is reset before
 * each test.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * One server serves every test in the class; it is started in startServer and stopped in
     * stopServer.
     */
    static ApiServer server;
    /**
     * This instance supplies the per-test setup and teardown, which are instance methods on
     * HomeActivityTest; its static helpers are called on the class itself.
     */
    final HomeActivityTest home = new HomeActivityTest();
    /**
     * Set by newPostEditor so that a test can return to the home screen after its editor has
     * finished, as the saved-draft test does.
     */
    static NewHomeActivity homeScreen;
    /**
     * Holds every editor that editor() builds, in order, so tests can reach the first with
     * editors.get(0) and closeHome can destroy all of them.
     */
    static final java.util.List<org.robolectric.android.controller.ActivityController<EditActivity>> editors = new java.util.ArrayList<>();
    /**
     * The latest input screen built by plus(), kept as a controller so that a test can pause and
     * resume it after handing it a result.
     */
    static org.robolectric.android.controller.ActivityController<InputActivity> inputScreen;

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
        // Waits out earlier replies, then replaces AppState and clears the session and
        // account-registry singletons.
        home.freshProcess();
        // The design catalog singleton is cleared along with the app state so that no test starts
        // with one held over.
        design.catalog.DesignDatabase.instance = null;
        // Clears shouldSkipPlusButtonScreen, which newPostEditor sets, so that tests going through
        // the input screen get the normal "+" path.
        FeatureFlags.flags.clear();
    }

    /** Editors left open would go on receiving the next test's page events. */
    @After
    public void closeHome() {
        // Each editor goes through pause, stop and destroy in that lifecycle order.
        editors.forEach(e -> e.pause().stop().destroy());
        editors.clear();
        // Closes the home screens and startup activities that the shared helpers opened.
        home.closeHome();
    }

    /** The page tells the app it is ready, as its script would; returns the script the app then runs in it. */
    static String pageReady(EditActivity edit) throws InterruptedException {
        // The ready command is only meaningful once the editor has loaded the common page's
        // index.html into its WebView.
        assertTrue(shadowOf(edit.webView).getLastLoadedUrl().endsWith("/index.html"));
        // The bridge parses the command from the query of this custom-scheme URL.
        edit.webView.jsBridge.sendMessageToClient("riplcmd://fanzo_server_command?command=onJavascriptReady");
        // Polls for up to ten seconds, yielding the first script seen that starts with
        // setRemixInputData; callers then look inside it for the headline.
        return StartupActivityTest.await(() -> {
            String js = shadowOf(edit.webView).getLastEvaluatedJavascript();
            // Only the most recently evaluated script is checked, so if the app runs another
            // script before a poll, this one is missed.
            return js != null && js.startsWith("setRemixInputData") ? js : null;
        }, 10_000);
    }

    /** The editor that the screen starts, once the app has unpacked the common design page that it loads. */
    static EditActivity editor(Activity from) throws InterruptedException {
        // This is the intent that the source screen started for the editor; screens it started
        // before the editor are passed over.
        Intent intent = HomeActivityTest.next(from, EditActivity.class);
        // For "common" the wait is on index.html, and for each design on controlsConfig.json. With
        // three names the editor is built only after all three files exist, allowing up to 15 s
        // for each.
        for (String design : new String[] {"common", "simple-title", "open-canvas"}) { // the page and the designs the catalog downloads
            File page = new File(new DesignDirectory().getDesignDir(design).getPath(), design.equals("common") ? "index.html" : "controlsConfig.json");
            assertNotNull(StartupActivityTest.await(() -> page.exists() ? page : null, 15_000));
        }
        // setup() takes the editor through create, start and resume. Adding the controller to the
        // list hands it to closeHome for teardown.
        editors.add(Robolectric.buildActivity(EditActivity.class, intent).setup());
        // Returns the activity of the controller that was just added.
        return editors.get(editors.size() - 1).get();
    }

    /** "+" on the home screen, with the input screen it opens. */
    static InputActivity plus(NewHomeActivity screen) throws Exception {
        StartupActivityTest.tap(screen, R.id.plus_button);
        // The input screen is built from the intent that home started after the tap, and its
        // controller is stored in inputScreen.
        inputScreen = Robolectric.buildActivity(InputActivity.class, HomeActivityTest.next(screen, InputActivity.class)).setup();
        return inputScreen.get();
    }

    @Test
    public void plusGoesStraightToTheEditorWhenTheInputScreenIsSkipped() throws Exception {
        // newPostEditor turns on the flag that skips the input screen, so the editor opens
        // straight from "+".
        newPostEditor("skip@shop.example");
        assertTrue(AppState.instance.serverModel.sourceId.isDraft());
        // With no input screen the draft takes the open-canvas design by default.
        assertEquals("open-canvas", AppState.instance.serverModel.stateHolder.defaultDesign);
        EditActivity edit = editors.get(0).get();
        // The toolbar is searched for the first ImageButton, without regard to its id.
        StartupActivityTest.tap(DiscoverTest.first(edit.toolbar, android.view.View.NO_ID, v -> v instanceof android.widget.ImageButton)); // the ×, no control open
        // The test passes once the dialog is found and its confirm button tapped; a missing dialog
        // fails inside confirm.
        confirm(edit); // "Save draft?"
    }

    @Test
    public void textTypedOnTheInputScreenReachesTheDesignPage() throws Exception {
        // The chain runs home, then "+", then the input screen with the headline typed and Next
        // tapped, then the editor started from the input screen.
        EditActivity edit = editor(typeAndGoOn(plus(HomeActivityTest.startHome("text@shop.example")), "Fresh bagels daily"));
        // The headline typed on the input screen must appear in the setRemixInputData script that
        // follows the ready command.
        assertTrue(pageReady(edit).contains("Fresh bagels daily"));
    }

    /** Types the headline on the input screen and taps Next. */
    static InputActivity typeAndGoOn(InputActivity input, String headline) throws InterruptedException {
        ((EditText) DiscoverTest.find(input, R.id.input_text_header, v -> true)).setText(headline);
        // tapText treats "Next" as a regular expression, and the plain word matches only itself.
        tapText(input, "Next");
        return input;
    }

    /** Taps the shown view whose text matches. */
    static void tapText(Activity activity, String text) throws InterruptedException {
        // The text must match the whole of the view's text as a regular expression, so "Next" does
        // not match "Next step". The search is polled for up to ten seconds while the view may
        // still be laying out.
        View v = StartupActivityTest.await(() -> DiscoverTest.first(activity.getWindow().getDecorView(), View.NO_ID,
                t -> t instanceof TextView tv && tv.getText().toString().matches(text)), 10_000);
        assertNotNull("no " + text, v);
        StartupActivityTest.tap(v);
    }

    /** Taps the editor's control of the given name in its controls row, scrolling to it. */
    static void control(EditActivity edit, String name) throws InterruptedException {
        // A one-element array lets the lambda advance the scroll position between polls, since a
        // captured local int cannot change.
        int[] at = {0};
        View cell = StartupActivityTest.await(() -> {
            // Controls are identified by content description, e.g. name "size" matches
            // "control_size_button", and only a cell that is on screen counts.
            View shown = DiscoverTest.first(edit.controlsRow, View.NO_ID, v -> v.isShown() && ("control_" + name + "_button").equals(String.valueOf(v.getContentDescription())));
            // Each poll that misses scrolls to the next position, wrapping around the item count.
            // With 5 items the positions visited are 0, 1, 2, 3, 4, 0, and so on until the cell is
            // shown.
            if (shown == null) edit.controlsRow.scrollToPosition(at[0]++ % edit.controlsRow.getAdapter().getItemCount());
            return shown;
        }, 10_000);
        // The failure message gives the item count, so a control missing from the row can be told
        // apart from one that was never scrolled to.
        assertNotNull("no control " + name + " of " + edit.controlsRow.getAdapter().getItemCount(), cell);
        StartupActivityTest.tap(cell);
    }

    /** The picker's Logos tab, once its logos have loaded and the wait view over the picker has gone. */
    static void logos(WatermarkPickerActivity picker) throws InterruptedException {
        tapText(picker, "Logos");
        // The wait's result is not asserted; after ten seconds the test goes on whether or not the
        // wait view is still shown.
        StartupActivityTest.await(() -> picker.findViewById(R.id.wait_view).isShown() ? null : true, 10_000);
    }

    /** Confirms the dialog that the activity shows. */
    static void confirm(androidx.fragment.app.FragmentActivity activity) throws InterruptedException {
        // Polls the activity's fragments for the first DialogFragment whose dialog has been
        // created; a fragment whose dialog is still null is skipped.
        android.app.Dialog dialog = StartupActivityTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof androidx.fragment.app.DialogFragment d && d.getDialog() != null)
                .map(f -> ((androidx.fragment.app.DialogFragment) f).getDialog()).findFirst().orElse(null), 10_000);
        assertNotNull("no dialog", dialog);
        // Taps the confirmation button inside that dialog, whichever dialog it is.
        StartupActivityTest.tap(dialog.findViewById(R.id.confirmation_button));
    }

    /** Sends the page's command to the app's bridge, as the page's script would. */
    static void page(EditActivity edit, String command) {
        // Parameters follow the command in query form, e.g. "onRequestEditText&text=Title".
        edit.webView.jsBridge.sendMessageToClient("riplcmd://fanzo_server_command?command=" + command);
    }

    /** Waits for the app to run a script starting with the given text in the page, answers it as the page would and returns it. */
    static String answer(EditActivity edit, String script, String value) throws InterruptedException {
        // Matching is by prefix, so an empty prefix accepts whatever script was evaluated last.
        String js = StartupActivityTest.await(() -> {
            String last = shadowOf(edit.webView).getLastEvaluatedJavascript();
            return last != null && last.startsWith(script) ? last : null;
        }, 10_000);
        assertNotNull("the app sent no " + script + ", last: " + shadowOf(edit.webView).getLastEvaluatedJavascript(), js);
        // With a null value the script is left unanswered. Otherwise the value goes to the
        // script's callback as the page's result.
        if (value != null) shadowOf(edit.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        return js;
    }

    /** Answers the settings that the app exports from the page, as the page would, until the app sends the page its update; returns that. */
    static String exported(EditActivity edit) throws InterruptedException {
        // Runs up to ten rounds, each taking the last script, answering it if needed and pausing
        // 300 ms, so the loop gives up after roughly ten rounds of waiting.
        for (int i = 0; i < 10; i++) {
            // The empty prefix takes the latest script, whatever it is.
            String js = answer(edit, "", null);
            // The update is what the app sends once it has the exported settings, so its text
            // carries the values under test.
            if (js.startsWith("updateRemixInputData")) return js;
            // Export calls are answered with an empty JSON object. The same script may be answered
            // again on the next round if the app has not run another in the meantime.
            if (js.startsWith("export")) shadowOf(edit.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{}");
            // A supplier that never yields turns the await into a 300 ms pause.
            StartupActivityTest.await(() -> null, 300);
        }
        throw new AssertionError("no update sent to the page");
    }

    /** "+" with the input screen skipped: the editor on the new draft, its page ready. */
    static EditActivity newPostEditor(String email) throws Exception {
        // With this flag, "+" on home opens the editor directly instead of the input screen.
        FeatureFlags.setBooleanFlag("shouldSkipPlusButtonScreen", true);
        // Kept in homeScreen for tests that come back to home after the editor closes.
        NewHomeActivity screen = homeScreen = HomeActivityTest.startHome(email);
        StartupActivityTest.tap(screen, R.id.plus_button);
        EditActivity edit = editor(screen);
        // The ready command is sent before the editor is returned, so callers can send page
        // commands right away.
        pageReady(edit);
        return edit;
    }

    /** The page asks to edit a text; the text screen's entry goes back into the page once it has loaded the design. */
    static String editText(EditActivity edit, String text) throws Exception {
        // The page asks the app to edit its Title text, and the app opens the text-only input
        // screen.
        page(edit, "onRequestEditText&text=Title");
        Intent request = HomeActivityTest.next(edit, DesignTextOnlyInputActivity.class);
        // The text screen is built from the intent that the editor started after the request.
        Activity screen = Robolectric.buildActivity(DesignTextOnlyInputActivity.class, request).setup().get();
        ((EditText) DiscoverTest.find(screen, R.id.input_text_body, v -> true)).setText(text);
        StartupActivityTest.tap(DiscoverTest.find(screen, R.id.save_button, v -> true));
        // The text screen's result intent is delivered to the editor as the reply to its request.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Only after this command does the app send the edited text back to the page.
        page(edit, "onInitializationComplete");
        // Returns the editTextChanged script unanswered, for the caller to check.
        return answer(edit, "editTextChanged", null);
    }

    @Test
    public void textEditedInTheEditorReachesThePage() throws Exception {
        // The edited text must appear as a JSON "text" field in the script.
        assertTrue(editText(newPostEditor("edit@shop.example"), "Soup of the day").contains("\"text\":\"Soup of the day\""));
    }

    @Test
    public void aSavedDraftReopensInTheEditorWithItsDesignAndText() throws Exception {
        EditActivity edit = newPostEditor("draft@shop.example");
        editText(edit, "Soup of the day");
        // The page reports the new headline, as it would after the edit, before the editor is
        // closed.
        page(edit, "updateCommonInputDataText&originalHeadlineText=Soup of the day");
        // Back on an edited draft brings up a dialog, and confirm() accepts it.
        edit.onBackPressed();
        confirm(edit);
        // The editor finishing shows that the save went through and the editor closed.
        assertTrue(StartupActivityTest.await(() -> edit.isFinishing() ? true : null, 10_000));
        NewHomeActivity home = homeScreen;
        // the My Posts tab's drafts list (Robolectric's TabHost looks for its tabs in the activity before the tab host is in it)
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new app.ui.DraftsFragment()).commitNow();
        // Taps the first draft in the grid, which for this fresh account is the one just saved.
        DiscoverTest.tap(home, R.id.profile_drafts_grid, app.posts.PostViewHolder2.class, 0);
        // The editor reopened from home must carry the saved headline in its setRemixInputData
        // script.
        assertTrue(pageReady(editor(home)).contains("Soup of the day"));
        assertEquals("open-canvas", AppState.instance.serverModel.stateHolder.defaultDesign);
    }

    @Test
    public void theBrandSlideIsDesignedFromTheEditorAndSavedToTheBusiness() throws Exception {
        EditActivity edit = newPostEditor("brand@shop.example");
        control(edit, "brand_slide");
        // The pattern matches either label, whichever one the menu shows for this business.
        tapText(edit, "(Create|Edit) brand slide");
        BrandSlideActivity slide = Robolectric.buildActivity(BrandSlideActivity.class, HomeActivityTest.next(edit, BrandSlideActivity.class)).setup().get();
        ((EditText) DiscoverTest.find(slide, R.id.tagline_text_input, v -> true)).setText("Open late on Fridays");
        tapText(slide, "Colors");
        // The request intent is kept so that the colours screen's result can be routed back to the
        // slide.
        Intent request = HomeActivityTest.next(slide, BrandSlideColorsActivity.class);
        Activity colors = Robolectric.buildActivity(BrandSlideColorsActivity.class, request).setup().get();
        StartupActivityTest.tap(DiscoverTest.find(colors, R.id.save_button, v -> true));
        // Hands the colours screen's saved result back to the brand slide.
        shadowOf(slide).receiveResult(request, Activity.RESULT_OK, shadowOf(colors).getResultIntent());
        tapText(slide, "Save");
        assertTrue(StartupActivityTest.await(() -> slide.isFinishing() ? true : null, 10_000));
        // The tagline typed on the slide must end up on the current business profile.
        assertEquals("Open late on Fridays", app.designs.SessionManager.getInstance().findCurrentBusinessProfile().tagline);
    }

    @Test
    public void aSizePickReloadsThePageAtTheNewAspect() throws Exception {
        EditActivity edit = newPostEditor("size@shop.example");
        // The old bridge is kept so that its replacement can be detected.
        Object bridge = edit.webViewBridge;
        control(edit, "size");
        tapText(edit, "Portrait 9:16");
        // A new, non-null bridge shows that the page was reloaded for the picked size.
        assertNotNull(StartupActivityTest.await(() -> edit.webViewBridge != bridge && edit.webViewBridge != null ? true : null, 10_000));
        assertEquals("9:16", edit.mainTemplateView.aspectRatio);
        // The reloaded page needs its own ready handshake before it gets data.
        assertNotNull(pageReady(edit));
        // persist() writes the mix model into AppState, where the aspect ratio is then checked.
        edit.getMixModel().persist();
        assertEquals("9:16", AppState.instance.mixState.aspectRatio);
    }

    @Test
    public void aColourPickReachesThePage() throws Exception {
        EditActivity edit = newPostEditor("colour@shop.example");
        control(edit, "background");
        ((EditText) DiscoverTest.find(edit, R.id.colorpicker_hexvalue, v -> true)).setText("ff8800");
        // The exported update carries the typed colour with a # added.
        assertTrue(exported(edit).contains("\"backgroundColor\":\"#ff8800\""));
        View picker = DiscoverTest.find(edit, R.id.colorpicker_view, v -> true);
        StartupActivityTest.tap(picker); // a finger on the picker, lifted
        // The alpha byte is masked off and the RGB part is formatted as six lowercase hex digits.
        // For example, 0xFFFF8800 becomes "#ff8800".
        String touched = String.format("#%06x", ((com.jaredrummler.android.colorpicker.ColorPickerView) picker).getColor() & 0xffffff);
        // The message is the expected colour, so a failure shows which value went missing.
        assertTrue(touched, exported(edit).contains("\"backgroundColor\":\"" + touched + "\""));
    }

    @Test
    public void aTextStylePickedInTheStylePanelReachesThePageAndItsColourOpensTheGradientPicker() throws Exception {
        EditActivity edit = newPostEditor("style@shop.example");
        // For example, "[" is encoded to "%5B" and then to "%255B".
        java.util.function.UnaryOperator<String> q = json -> android.net.Uri.encode(android.net.Uri.encode(json)); // the page sends its values encoded twice
        // The page hands over one text item, title, so that the Style panel has an element to
        // style.
        page(edit, "onRequestEditTextObjects&textItemObjects=" + q.apply("[{\"id\":\"title\",\"text\":\"Soup\",\"useKey\":\"extraCaptionTextUseKey\"}]"));
        tapText(edit, "Style");
        // The app asks the page for its styles, and the test answers with the displayTextStyles
        // command rather than a callback value.
        answer(edit, "requestTextStyles", null);
        page(edit, "displayTextStyles&currentTextStyles=" + q.apply("[{\"styleId\":\"plain\",\"relativeImageUrl\":\"/plain.png\"},{\"styleId\":\"bold\",\"relativeImageUrl\":\"/bold.png\"}]"));
        // The properties describe the title under style plain: colour #336699 in the COLOR
        // category and font CreteRound in the FONT category.
        page(edit, "elementPropertiesResponse&styleId=plain&designElementId=title&categories=" + q.apply("[{\"id\":\"COLOR\",\"displayName\":\"Color\"},{\"id\":\"FONT\",\"displayName\":\"Font\"}]")
                + "&properties=" + q.apply("[{\"id\":\"textColor\",\"categoryId\":\"COLOR\",\"type\":\"COLOR\",\"displayName\":\"Text\",\"selected\":{\"type\":\"hex\",\"value\":\"#336699\"}},"
                + "{\"id\":\"textFont\",\"categoryId\":\"FONT\",\"type\":\"FONT\",\"displayName\":\"Font\",\"selected\":{\"designFontName\":\"CreteRound\"}}]"));
        // Position 1 is the second style listed, bold.
        DiscoverTest.tap(edit, R.id.stylized_text_recycler_view, app.feed.TextStyleAdapter.TextStyleViewHolder.class, 1);
        // Picking bold must send a styleTextItem script with that styleId.
        assertTrue(answer(edit, "styleTextItem", null).contains("\"styleId\":\"bold\""));
        // Asserts through StartupActivityTest.freed that a styles adapter held only by a weak
        // reference can be let go.
        assertTrue("a dropped styles list is kept", StartupActivityTest.freed(new java.lang.ref.WeakReference<>(new app.feed.TextStyleAdapter())));
        tapText(edit, "COLOR");
        View pager = edit.findViewById(R.id.text_properties_panel_tab_content);
        // Each poll calls computeScroll to advance the pager's scroll. The second tab is reached
        // when scrollX equals one page width.
        StartupActivityTest.await(() -> { // the frames that slide the pager to the second tab
            pager.computeScroll();
            return pager.getScrollX() == pager.getWidth() ? true : null;
        }, 10_000);
        StartupActivityTest.tap(DiscoverTest.first(edit.findViewById(R.id.color_sections_list_view), View.NO_ID, v -> v instanceof com.fenlalio.android.controls.ColorView
                && "#41B8FD".equals(((com.fenlalio.android.controls.ColorView) v).getColor()))); // a suggested swatch
        String change = answer(edit, "elementPropertyChanged", null);
        // The change must name the title element and carry the swatch as a hex value.
        assertTrue(change, change.contains("\"id\":\"title\"") && change.contains("\"value\":{\"type\":\"hex\",\"value\":\"#41B8FD\"}"));
        StartupActivityTest.tap(DiscoverTest.first(edit.findViewById(R.id.color_sections_list_view), View.NO_ID, v -> v instanceof com.fenlalio.android.controls.GradientColorPickerButton)); // Custom colour
        View gradient = edit.findViewById(R.id.color_gradient_fragment);
        // The gradient picker opens on the element's current colour, #336699, shown without the #.
        assertEquals("336699", ((EditText) gradient.findViewById(R.id.colorpicker_hexvalue)).getText().toString());
        // Only a Done button that is shown is tapped, which closes the gradient picker.
        StartupActivityTest.tap(DiscoverTest.first(gradient, View.NO_ID, v -> v.isShown() && v instanceof TextView tv && "Done".contentEquals(tv.getText())));
        tapText(edit, "FONT");
        StartupActivityTest.await(() -> {
            pager.computeScroll();
            // The third tab, FONT, is reached at twice the page width.
            return pager.getScrollX() == 2 * pager.getWidth() ? true : null;
        }, 10_000);
        View fonts = edit.findViewById(R.id.fonts_recycler_view);
        // The font list must include CreteRound, the current font from the properties response.
        assertNotNull("the design's current font is listed", DiscoverTest.first(fonts, R.id.font_text_view, v -> "CreteRound".equals(((TextView) v).getText().toString())));
        StartupActivityTest.tap(DiscoverTest.first(fonts, R.id.font_text_view, v -> "OpenSans".equals(((TextView) v).getText().toString()))); // the design's other font
        change = answer(edit, "elementPropertyChanged", null);
        // The font change must name the title element and carry OpenSans as its designFontName.
        assertTrue(change, change.contains("\"id\":\"title\"") && change.contains("\"designFontName\":\"OpenSans\""));
    }

    @Test
    public void aWebPageChosenOnTheInputScreenGivesThePostItsLinkAndTitle() throws Exception {
        InputActivity input = plus(HomeActivityTest.startHome("link@shop.example"));
        StartupActivityTest.tap(DiscoverTest.find(input, R.id.more_button, v -> true));
        // \s lets the pattern match the label whatever whitespace separates its two words.
        tapText(input, "Create\\sfrom webpage");
        // The request is kept so that the form's result can be delivered to the input screen.
        Intent request = HomeActivityTest.next(input, LinkMixFormActivity.class);
        LinkMixFormActivity form = Robolectric.buildActivity(LinkMixFormActivity.class, request).setup().get();
        // the café's site, which the page info service reads
        com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getByName("www.cornercafe.example"), 0), 0);
        site.createContext("/menu", x -> {
            byte[] page = "<html><head><title>Corner Cafe menu</title></head><body>Soups and sandwiches</body></html>".getBytes();
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        site.start();
        // The URL carries the port that was actually bound.
        String url = "http://www.cornercafe.example:" + site.getAddress().getPort() + "/menu";
        ((android.widget.SearchView) DiscoverTest.find(form, R.id.input_search_text, v -> true)).setQuery(url, true);
        // Submitting a full URL loads it in the form's WebView unchanged.
        assertEquals(url, shadowOf(form.webView).getLastLoadedUrl());
        shadowOf(form.webView).getWebViewClient().onPageFinished(form.webView, url); // the page has loaded
        // The session model is keyed by URL, so the entry appears once the page info for this URL
        // has been stored.
        StartupActivityTest.await(() -> AppState.instance.getSessionModel().entries.containsKey(url) ? true : null, 10_000); // the service has read it
        // The site is stopped once its page has been read; nothing after this line fetches it
        // again.
        site.stop(0);
        tapText(form, "Use this page");
        // Tapping "Use this page" finishes the form straight away.
        assertTrue(form.isFinishing());
        // The form's result intent is delivered to the input screen under the form's request, with
        // result code 1.
        shadowOf(input).receiveResult(request, 1, shadowOf(form).getResultIntent());
        // After a pause and resume the input screen's link field shows the URL, as the next line
        // checks.
        inputScreen.pause().resume();
        assertEquals(url, ((EditText) input.findViewById(R.id.input_text_link)).getText().toString());
        // The web page's title becomes the post's headline.
        assertEquals("Corner Cafe menu", AppState.instance.serverModel.headlineText);
    }

    @Test
    public void aDuplicatedPostOpensInTheEditorAsANewDraft() throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome("copy@shop.example");
        // The post body gives the design, headline, output type, an empty list of networks and
        // template input data, all wrapped under "post".
        com.google.gson.JsonObject body = new com.google.gson.JsonObject(), fields = new com.google.gson.JsonObject();
        fields.addProperty("design_slug", "open-canvas");
        fields.addProperty("input_headline_text", "Lunch specials");
        fields.addProperty("output_type", "image");
        fields.add("social_network_posts", new com.google.gson.JsonArray());
        fields.addProperty("template_input_data", "{\"initialInputs\":\"headline\",\"fanzoLogoURL\":\"\"}");
        body.add("post", fields);
        // Every request here names the business and carries the current business's auth.
        String query = "?" + app.analytics.ApiUrlBuilder.businessIdQuery() + "&" + app.analytics.ApiUrlBuilder.authQuery(app.designs.SessionManager.getInstance().currentBusiness);
        // The post is created through the app's own request client, which waits for the reply.
        app.publish.ApiStubTest.await(app.publish.ApiClientFactory.createClient(home).load("POST", "https://api.example/posts/api_create_post.json" + query).setJsonObjectBody(body).asJsonObject());
        // For this fresh account the most recent post is the one just created, so the test takes
        // the first entry.
        com.google.gson.JsonObject list = app.publish.ApiStubTest.await(app.publish.ApiClientFactory.createClient(home).load("https://api.example/posts/most_recent_posts.json" + query).asJsonObject()).getResult();
        app.engagement.SocialPost post = new app.engagement.SocialPost(list.getAsJsonArray("posts").get(0));
        // The detail screen is opened on that post and offers the duplicate button.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, PostDetailActivity.createIntent(home, post)).setup().get();
        StartupActivityTest.tap(DiscoverTest.find(detail, R.id.myDuplicateButton, v -> true));
        EditActivity edit = editor(detail);
        // The editor knows it holds a copy of a post.
        assertTrue(edit.isCopyOfPost);
        assertTrue(AppState.instance.serverModel.sourceId.isDraft());
        // The copy is a new draft whose id differs from that of the duplicated post.
        assertTrue(!post.id.equals(AppState.instance.serverModel.sourceId.id));
        assertEquals("open-canvas", AppState.instance.serverModel.stateHolder.defaultDesign);
        assertTrue(pageReady(edit).contains("Lunch specials"));
    }

    @Test
    public void aLogoIsDeletedFromTheBrandSlidesLogoPicker() throws Exception {
        // A logo is uploaded first so that the picker and the manage screen have one to list.
        EditActivity edit = logoUploadedBefore(newPostEditor("logo@shop.example"));
        control(edit, "brand_slide");
        tapText(edit, "(Create|Edit) brand slide");
        BrandSlideActivity slide = Robolectric.buildActivity(BrandSlideActivity.class, HomeActivityTest.next(edit, BrandSlideActivity.class)).setup().get();
        // The media permissions are granted before the picker is built.
        shadowOf(slide.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        tapText(slide, "Upload logo");
        WatermarkPickerActivity picker = Robolectric.buildActivity(WatermarkPickerActivity.class, HomeActivityTest.next(slide, WatermarkPickerActivity.class)).setup().get();
        logos(picker);
        tapText(picker, "Manage logos");
        Intent request = HomeActivityTest.next(picker, ManageLogosActivity.class);
        ManageLogosActivity manage = Robolectric.buildActivity(ManageLogosActivity.class, request).setup().get();
        // Selects the first logo in the list.
        DiscoverTest.tap(manage, R.id.manage_logos_recycler_view, app.ui2.PhotoItemViewHolder.class, 0);
        StartupActivityTest.tap(DiscoverTest.find(manage, R.id.delete_selected_logos_button, v -> true));
        confirm(manage);
        assertTrue(StartupActivityTest.await(() -> manage.isFinishing() ? true : null, 10_000));
        // The manage screen sets this result code after the delete is confirmed.
        assertEquals(367218, shadowOf(manage).getResultCode());
    }

    /** A logo uploaded to the business before, as the logo screens would. */
    static EditActivity logoUploadedBefore(EditActivity edit) {
        // The upload goes to the current business account's user record.
        app.engagement.AccountInfo account = app.designs.SessionManager.getInstance().currentBusiness;
        String query = "?" + app.analytics.ApiUrlBuilder.businessIdQuery() + "&" + app.analytics.ApiUrlBuilder.authQuery(account);
        // The PNG from the app's resources is sent as a multipart part named
        // user[photo_attributes][image], and the call waits for the reply. The editor is then
        // returned unchanged so the call can wrap newPostEditor.
        app.publish.ApiStubTest.await(app.publish.ApiClientFactory.createClient(edit).load("PUT", "https://api.example/users/" + account.userId + ".json" + query)
                .setMultipartFile("user[photo_attributes][image]", "image/png", new File("src/main/res/drawable/new_logo_v3.png")).asJsonObject());
        return edit;
    }

    @Test
    public void aLogoOfTheBusinessPickedForThePagesLogoReachesThePage() throws Exception {
        EditActivity edit = logoUploadedBefore(newPostEditor("pick-logo@shop.example"));
        // The media permissions are granted before the picker is built.
        shadowOf(edit.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        page(edit, "onWatermarkTapped"); // the page's logo, touched
        confirm(edit); // "Use a different logo"
        WatermarkPickerActivity picker = Robolectric.buildActivity(WatermarkPickerActivity.class, HomeActivityTest.next(edit, WatermarkPickerActivity.class)).setup().get();
        logos(picker);
        // Picks the first media item in the Logos tab, which finishes the picker.
        DiscoverTest.tap(picker, R.id.media_picker_recycler_view, app.ui2.MediaPickerViewHolder.class, 0);
        assertTrue(StartupActivityTest.await(() -> picker.isFinishing() ? true : null, 10_000));
        // The exported update must reference a path under /logos/.
        assertTrue(exported(edit).contains("/logos/"));
    }

    @Test
    public void aBackgroundPhotoPickedInTheBackgroundPanelReachesThePage() throws Exception {
        // This editor is reached through the input screen with a typed headline, not through the
        // skip flag.
        EditActivity edit = editor(typeAndGoOn(plus(HomeActivityTest.startHome("bg-photo@shop.example")), "Fresh bagels daily"));
        pageReady(edit);
        control(edit, "background");
        // Picks the first background choice, whose image name bg-1.jpg must then show up in the
        // exported update.
        DiscoverTest.tap(edit, R.id.background_media_choices_recycler_view, app.feed.BackgroundMediaAdapter.MediaChoiceHolder.class, 0);
        assertTrue(exported(edit).contains("bg-1.jpg"));
        // The same weak-reference check as for the styles adapter, this time on a choices adapter
        // built with null.
        assertTrue("a dropped choices list is kept", StartupActivityTest.freed(new java.lang.ref.WeakReference<>(new app.feed.BackgroundMediaAdapter(null))));
    }

    @Test
    public void aSearchResultsPageCannotBeUsedAsTheLink() throws Exception {
        InputActivity input = plus(HomeActivityTest.startHome("search-link@shop.example"));
        StartupActivityTest.tap(DiscoverTest.find(input, R.id.more_button, v -> true));
        tapText(input, "Create\\sfrom webpage");
        LinkMixFormActivity form = Robolectric.buildActivity(LinkMixFormActivity.class, HomeActivityTest.next(input, LinkMixFormActivity.class)).setup().get();
        ((android.widget.SearchView) DiscoverTest.find(form, R.id.input_search_text, v -> true)).setQuery("corner cafe menu", true);
        String url = shadowOf(form.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.google.com/search?q="));
        // The results page is reported as starting and then finishing, as a real load would.
        shadowOf(form.webView).getWebViewClient().onPageStarted(form.webView, url, null); // the results page loads
        shadowOf(form.webView).getWebViewClient().onPageFinished(form.webView, url);
        // With a search results page loaded, the Use button stays disabled.
        assertTrue(!DiscoverTest.find(form, R.id.use_button, v -> true).isEnabled());
    }

    @Test
    public void aFontPickedFromTheFontListReachesThePage() throws Exception {
        EditActivity edit = newPostEditor("font@shop.example");
        control(edit, "font");
        // The pattern matches any label that begins with "More fonts".
        tapText(edit, "More fonts.*");
        FontsActivity fonts = Robolectric.buildActivity(FontsActivity.class, HomeActivityTest.next(edit, FontsActivity.class)).setup().get();
        String current = ((TextView) fonts.findViewById(R.id.current_font_text_view)).getText().toString();
        // Takes the first listed font whose text differs from the current font.
        TextView other = (TextView) DiscoverTest.first(DiscoverTest.find(fonts, R.id.font_list, v -> true), R.id.font_text_view, v -> !current.equals(((TextView) v).getText().toString()));
        // With no other font the test fails here, naming the current one.
        assertNotNull(current + " is the design's only font", other);
        String font = other.getText().toString();
        StartupActivityTest.tap(other);
        tapText(fonts, "Save");
        // Saving the picked font must put its name into the exported update as designFontName.
        assertTrue(font, exported(edit).contains("\"designFontName\":\"" + font + "\""));
    }
}
