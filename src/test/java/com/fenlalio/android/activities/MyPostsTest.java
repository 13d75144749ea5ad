/*
 * Robolectric tests that drive the home screen's My posts tabs, a post's detail screen, the
 * Engagement tab, the notification list and the push services against a local ApiServer started
 * once for the whole class. The static helpers create posts, drafts, comments and reactions over
 * HTTP with the app's own client and the signed-in session's auth token. The tests then open
 * screens, tap views and poll with StartupActivityTest.await until lists or server state change.
 * Before each test the app state and session are reset, and after each test every screen opened is
 * closed. A home screen must be started first, which signs a user in, because call and post read
 * the current session.
 */
package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.koushikdutta.ion.builder.Builders;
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
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.fenlalio.android.R;
import com.fenlalio.android.services.RiplActionService;
import com.fenlalio.android.services.RiplMessagingService;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.social.EngagementStats;
import app.ui.CalendarFragment;
import app.ui.EngagementFragment;
import app.ui.DraftsFragment;
import app.ui.ProfilePostsFragment;
import app.ui.TabsContainerFragment;
import app.publish.ApiClientFactory;
import app.publish.ApiStubTest;
import app.state.AppState;
import stubs.ApiServer;

/** My posts, engagement, one post's detail, notifications and push, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyPostsTest.DeviceTabHost.class, MyPostsTest.DeviceTabSpec.class})
public class MyPostsTest {
    /** Robolectric's own TabHost keeps tabs in a list and finds no TabWidget before the window holds it; a device runs the real one. */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {}
    // Named in the class's @Config next to DeviceTabHost; with no methods of its own it adds no
    // behaviour to TabSpec, so the real TabSpec code runs.
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {}

    // Shared by every test in the class: started in startServer, stopped in stopServer, and
    // reached through the app's client rather than read directly.
    static ApiServer server;
    /** Screens a test opens, closed after it so that their receivers hear no later test. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    // Runs once before any test, so each helper's request finds the server already listening.
    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    // Runs once after the last test, shutting down the server that startServer began.
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Closes the home screens started through HomeActivityTest and this class's own opened
    // screens, then empties both static lists. Without the clear, the next test would close the
    // same controllers a second time.
    @After
    public void closeHome() {
        HomeActivityTest.shown.forEach(c -> c.close());
        HomeActivityTest.shown.clear();
        opened.forEach(ActivityController::close);
        opened.clear();
    }

    // The supplier never yields a value, so the await only lets time pass, up to two seconds, for
    // work left by the previous test. A new AppState and a null SessionManager then make each test
    // start signed out with empty app state.
    @Before
    public void freshProcess() throws Exception {
        StartupActivityTest.await(() -> null, 2_000);
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    /** Makes a post through the stand-in's own publish route: scheduled when a date is given, else sent. */
    static JsonObject post(String caption, String scheduledAt, String... accountIds) {
        JsonObject body = new JsonObject(), post = new JsonObject();
        post.addProperty("content", caption);
        if (scheduledAt != null) post.addProperty("scheduled_send_at", scheduledAt);
        JsonArray accounts = new JsonArray();
        for (String id : accountIds) accounts.add(id);
        post.add("post_to_social_network_accounts_list", accounts);
        body.add("post", post);
        return call("POST", "posts/api_create_post.json", body);
    }

    // An empty object as body asks for an empty post, which the first test then expects under
    // Drafts and not under Posts.
    static JsonObject draft() {
        return call("POST", "posts/api_create_empty_post.json", new JsonObject());
    }

    /** A request to the stand-in as the signed-in user, for the current business. */
    static JsonObject call(String method, String path, JsonObject body) {
        SessionManager s = SessionManager.getInstance();
        Builders.Any.B request = ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load(method, "https://api.example/" + path + (path.contains("?") ? "&" : "?") + "auth_token=" + s.currentBusiness.authToken
                        + "&business_id=" + SessionManager.getSavedBusinessId());
        return ApiStubTest.await(body == null ? request.asJsonObject() : request.setJsonObjectBody(body).asJsonObject()).getResult();
    }

    /** Opens My posts on a new home screen and the given tab (0 Posts, 1 Drafts, 2 Schedule, 3 Engagement). */
    static <T extends Fragment> T tab(NewHomeActivity home, int index, Class<T> type) throws Exception {
        StartupActivityTest.tap(home, R.id.my_posts_title);
        TabsContainerFragment tabs = StartupActivityTest.await(() -> (TabsContainerFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabsContainer), 10_000);
        StartupActivityTest.tap(tabs.tabHost.getTabWidget().getChildTabViewAt(index));
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(tabs.getChildFragmentManager().findFragmentById(android.R.id.tabcontent));
    }

    // The multiplier is a long, so the product cannot overflow an int: plusDays 30 gives
    // 2,592,000,000 ms, above Integer.MAX_VALUE. The date is formatted in the JVM's default time
    // zone, so day(0) is today there.
    static String day(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + plusDays * 86_400_000L));
    }

    /** Waits until the list shows at least n rows. */
    static RecyclerView rows(RecyclerView list, int n) throws Exception {
        assertNotNull(StartupActivityTest.await(() -> list.getAdapter().getItemCount() >= n ? list : null, 10_000));
        return list;
    }

    /** Taps the calendar's day cell for the date. */
    static void tapDay(View view, CalendarDay date) throws Exception {
        if (view instanceof CheckedTextView && view.isEnabled() && view.getVisibility() == View.VISIBLE) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (date.equals(getDate.invoke(view))) StartupActivityTest.tap(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapDay(((ViewGroup) view).getChildAt(i), date);
        }
    }

    @Test
    public void myPostsListsRecentPostsDraftsAndADaysSchedule() throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome("recent@shop.example");
        post("Fresh bagels today", null);
        String soup = post("Soup of the week", day(2) + "T11:30:00-0600").get("id").getAsString();
        draft();
        ProfilePostsFragment recent = tab(home, 0, ProfilePostsFragment.class);
        assertEquals(2, rows(recent.postsView, 2).getAdapter().getItemCount());
        // Tab 3's title view, used to check that the label "Engagement" fits.
        TextView title = ((android.widget.TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(3).findViewById(android.R.id.title);
        Rect shown = new Rect();
        // The title counts as uncut only when its whole width is visible on screen and the
        // measured width of its laid-out text is no wider than the view.
        assertTrue("Engagement cut", title.getGlobalVisibleRect(shown) && shown.width() == title.getWidth() && title.getPaint().measureText(title.getLayout().getText().toString()) <= title.getWidth());
        DraftsFragment drafts = tab(home, 1, DraftsFragment.class);
        assertEquals(1, rows(drafts.recyclerView, 1).getAdapter().getItemCount());
        CalendarFragment calendar = tab(home, 2, CalendarFragment.class);
        // Selecting the day two days ahead makes the Schedule list show that day's posts.
        tapDay(calendar.recyclerView, CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(2))));
        // Waits for two rows and brings the second, at position 1, into view before its texts are
        // read and it is tapped.
        rows(calendar.recyclerView, 2).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The row must show "Scheduled" and the date as, for example, "Mar. 05 2025, 11:30 AM",
        // built from day(2) with the same pattern.
        assertTrue(StartupActivityTest.texts(home).containsAll(List.of("Scheduled", new SimpleDateFormat("MMM. dd yyyy, ", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(2))) + "11:30 AM")));
        StartupActivityTest.tap(calendar.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.calendar_list_item_frame));
        // The detail screen must be started for the scheduled soup post, and the id is read from
        // the intent extra the calendar row put in it.
        assertEquals(soup, HomeActivityTest.next(home, PostDetailActivity.class).getStringExtra("com.fenlalio.android.arg_post_id"));
        post("Late supper", java.time.LocalDate.parse(day(1)).atTime(23, 14).atZone(java.time.ZoneId.of("America/Chicago")).toInstant().toString()); // in UTC: the next day
        tapDay(calendar.recyclerView, CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(1))));
        // The expected label uses day 1's date with 11:14 PM, the Chicago wall time the post was
        // created with.
        String late = new SimpleDateFormat("MMM. dd yyyy, ", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(1))) + "11:14 PM";
        assertNotNull(StartupActivityTest.await(() -> StartupActivityTest.texts(home).contains(late) ? true : null, 10_000)); // on its day in Chicago
    }

    /** A home screen whose user signed up with Facebook, so that it has a Facebook account to post to; gives the account's id. */
    static String facebookHome(String email, NewHomeActivity[] home) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("facebook_user_id", "fb-" + email);
        body.addProperty("email", email);
        home[0] = HomeActivityTest.startHome(ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication())
                .load("POST", "https://api.example/users/client_facebook_login.json").setJsonObjectBody(body).asJsonObject()).getResult());
        return SessionManager.getInstance().currentBusiness.json.getAsJsonObject("user").getAsJsonArray("social_network_accounts").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Another user's comments on the post's first network post, made through the engagement route. */
    static String comment(JsonObject post, String email, int count) {
        JsonObject fan = ApiStubTest.signUp(email), made = null;
        String snp = post.getAsJsonArray("social_network_posts").get(0).getAsJsonObject().get("id").getAsString();
        for (int i = 1; i <= count; i++)
            made = ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("GET", "https://api.example/engagements/reply_to_interaction.json?social_network_post_id="
                    + snp + "&reply_message=Comment+" + i + "&auth_token=" + fan.get("auth_token").getAsString()).asJsonObject()).getResult();
        return made.get("id").getAsString();
    }

    // Same route shape as comment, but the reaction type goes in the query; fan is a signUp reply
    // that supplies the auth token, and the reply to this request is not used.
    static void react(JsonObject post, JsonObject fan, String type) {
        String snp = post.getAsJsonArray("social_network_posts").get(0).getAsJsonObject().get("id").getAsString();
        ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("GET", "https://api.example/engagements/react_to_interaction.json?social_network_post_id="
                + snp + "&reaction_type=" + type + "&auth_token=" + fan.get("auth_token").getAsString()).asJsonObject());
    }

    /** Taps the post's cell in My posts and opens the detail screen it starts. */
    static PostDetailActivity openFirstPost(NewHomeActivity home) throws Exception {
        ProfilePostsFragment recent = tab(home, 0, ProfilePostsFragment.class);
        StartupActivityTest.tap(rows(recent.postsView, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_layout));
        return open(PostDetailActivity.class, HomeActivityTest.next(home, PostDetailActivity.class));
    }

    // setup runs the screen through create, start and resume, and registering the controller in
    // opened lets closeHome close it after the test.
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void aPostShowsItsCommentsAndPagesOnToMore() throws Exception {
        NewHomeActivity[] home = new NewHomeActivity[1];
        String facebook = facebookHome("detail@shop.example", home);
        JsonObject opening = post("Grand opening", null, facebook);
        comment(opening, "fan@shop.example", 12);
        react(opening, ApiStubTest.signUp("care@shop.example"), "CARE"); // a reaction type without its own icon
        PostDetailActivity detail = openFirstPost(home[0]);
        RecyclerView comments = rows(detail.commentContainer.commentsList, 11);
        assertTrue(StartupActivityTest.texts(detail).contains("Comment 1"));
        // The summary bar counts all twelve comments, not just the rows shown so far.
        assertEquals("12", detail.engagementSummaryBar.interactionText.getText().toString());
        comments.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The row at position 10 must be on screen and laid out before its load-more button can be
        // found and tapped.
        StartupActivityTest.tap(comments.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.load_more_button));
        assertEquals(12, rows(comments, 12).getAdapter().getItemCount());
        StartupActivityTest.tap(detail.engagementSummaryBar.reactionText); // the reactions, the CARE one among them
        shadowOf(Looper.getMainLooper()).idle();
        // After switching to reactions the list only needs a first row to be bound.
        assertNotNull(rows(comments, 1).findViewHolderForAdapterPosition(0));
    }

    /** Taps the view that shows the text, under the root. */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            StartupActivityTest.tap(root);
            return true;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Touches the day in the date picker's shown month as a finger does, in the middle of the spot that the month draws it on. */
    static boolean touchDay(View view, Calendar day) {
        if (view instanceof MonthView && view.getGlobalVisibleRect(new Rect()) && ((MonthView) view).getYear() == day.get(Calendar.YEAR)
                && ((MonthView) view).getMonth() == day.get(Calendar.MONTH)) {
            float x = 0, y = 0, spots = 0;
            for (int atY = 0; atY < view.getHeight(); atY += 4)
                for (int atX = 0; atX < view.getWidth(); atX += 4)
                    if (((MonthView) view).getDayFromLocation(atX, atY) == day.get(Calendar.DAY_OF_MONTH)) {
                        x += atX;
                        y += atY;
                        spots++;
                    }
            // Offsets from the month's origin are moved into window coordinates because the events
            // go to the root view.
            int[] window = new int[2];
            view.getLocationInWindow(window);
            long time = SystemClock.uptimeMillis();
            // A down and an up at the same spot and time form one tap, sent as touchscreen input.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent touch = MotionEvent.obtain(time, time, action, window[0] + x / spots, window[1] + y / spots, 0);
                touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                view.getRootView().dispatchTouchEvent(touch);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // False tells the caller that no sampled point hit the day in this month, so it can
            // move to the next month.
            return spots > 0;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (touchDay(((ViewGroup) view).getChildAt(i), day)) return true;
        return false;
    }

    /** Waits for a dialog that shows the text, taps it and lets the app go on. */
    static void tapInDialog(String text) throws Exception {
        assertNotNull(text, StartupActivityTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) ? "" : null, 10_000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPostIsRescheduledUnscheduledToADraftAndDeleted() throws Exception {
        NewHomeActivity home = HomeActivityTest.startHome("reschedule@shop.example");
        String scheduled = post("Holiday hours", day(2) + "T11:30:00-0600").get("id").getAsString();
        // Created after the scheduled post, this sent post is the one openFirstPost opens next.
        String sent = post("Thanks for coming", null).get("id").getAsString();
        PostDetailActivity detail = openFirstPost(home);
        assertEquals(View.GONE, detail.engagementContainer.getVisibility()); // sent to no network: no accounts, comments or engagement
        StartupActivityTest.tap(detail, R.id.myDeleteButton);
        tapInDialog("Delete");
        // The delete is confirmed once the detail screen is finishing; the server then reports the
        // post hidden instead of missing.
        assertNotNull(StartupActivityTest.await(() -> detail.isFinishing() ? detail : null, 10_000));
        assertTrue(call("GET", "posts/" + sent + ".json", null).get("hidden").getAsBoolean());
        ProfilePostsFragment recent = tab(home, 0, ProfilePostsFragment.class); // My posts reloads without it
        assertNotNull(StartupActivityTest.await(() -> recent.postsView.getAdapter().getItemCount() == 1 ? "" : null, 10_000));
        shadowOf(Looper.getMainLooper()).idle();

        // With the sent post hidden, the row at position 0 is now the scheduled one, which the
        // next line checks.
        PostDetailActivity later = openFirstPost(home);
        assertEquals(scheduled, later.post.id);
        StartupActivityTest.tap(later, R.id.myScheduleButton);
        tapInDialog("OK"); // Reschedule is the first choice
        // The date picker is reached through the fragment tag it is shown under, and the time
        // picker later the same way.
        DatePickerDialog date = (DatePickerDialog) later.getSupportFragmentManager().findFragmentByTag("datePicker");
        // Three days from now in the device's calendar, later compared with the server's date via
        // day(3).
        Calendar newDay = Calendar.getInstance();
        newDay.add(Calendar.DATE, 3);
        View picker = date.getDialog().getWindow().getDecorView();
        if (!touchDay(picker, newDay)) { // the day is in the next month
            StartupActivityTest.tap(picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_next_month_arrow));
            assertTrue(touchDay(picker, newDay));
        }
        tap(date.getView(), "OK");
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the preset time completes the reschedule; the test then polls the server until
        // the new date is saved.
        tap(((TimePickerDialog) later.getSupportFragmentManager().findFragmentByTag("timePicker")).getView(), "OK");
        assertNotNull(StartupActivityTest.await(() -> call("GET", "posts/" + scheduled + ".json", null).get("scheduled_send_at").getAsString().startsWith(day(3)) ? "" : null, 10_000));

        StartupActivityTest.tap(later, R.id.myScheduleButton);
        // Unscheduling asks to confirm, and afterwards the server must report the post's
        // send_status as "draft".
        tapInDialog("Unschedule");
        tapInDialog("OK");
        assertNotNull(StartupActivityTest.await(() -> "draft".equals(call("GET", "posts/" + scheduled + ".json", null).get("send_status").getAsString()) ? "" : null, 10_000));
    }

    @Test
    public void theEngagementTabShowsTheWeeksAgainstTheGoalAndOpensAWeek() throws Exception {
        NewHomeActivity[] home = new NewHomeActivity[1];
        // One post to the linked account gets three comments from another user, all in the current
        // week.
        comment(post("Weekend brunch", null, facebookHome("goals@shop.example", home)), "regular@shop.example", 3);
        EngagementFragment engagement = tab(home[0], 3, EngagementFragment.class);
        // Waits until the fragment has a loader that reports itself loaded, and uses the loader's
        // stats for the checks below.
        EngagementStats stats = StartupActivityTest.await(() -> engagement.engagementLoader != null && engagement.engagementLoader.loaded ? engagement.engagementLoader : null, 10_000);
        // Five weeks in order, with only the last, the current week, holding the three comments.
        assertEquals(List.of(0, 0, 0, 0, 3), new ArrayList<>(stats.weeklyBreakdown.values()));
        assertEquals(Integer.valueOf(1), stats.engagementGoal);
        // the star marks only the week that reached the goal
        assertNotNull(StartupActivityTest.await(() -> engagement.learnGoalsGraph.barContainer.getChildAt(5).findViewById(R.id.goals_graph_star).getVisibility() == View.VISIBLE ? "" : null, 10_000));
        // The bar at child 1 belongs to a week with 0 engagements, below the goal of 1, so it
        // shows no star.
        assertEquals(View.GONE, engagement.learnGoalsGraph.barContainer.getChildAt(1).findViewById(R.id.goals_graph_star).getVisibility());
        StartupActivityTest.tap(engagement.learnGoalsGraph.barContainer.getChildAt(5)); // this week
        HomeLearnDailyDetailActivity week = open(HomeLearnDailyDetailActivity.class, HomeActivityTest.next(home[0], HomeLearnDailyDetailActivity.class));
        // Tapping child 5 opens the fifth week's detail, so bar child 5 matches key index 4 of the
        // breakdown.
        assertEquals(new ArrayList<>(stats.weeklyBreakdown.keySet()).get(4), week.startDate);
        rows(week.recyclerView, 1);
        assertEquals("3", ((android.widget.TextView) DiscoverTest.find(week, R.id.post_engagement_button, v -> true)).getText().toString()); // its fan score: 3 comments
    }

    @Test
    public void theNotificationListIsReadOneOpensItsPostAndAllAreCleared() throws Exception {
        NewHomeActivity[] home = new NewHomeActivity[1];
        String postId = post("Summer menu", null, facebookHome("alerts@shop.example", home)).get("id").getAsString();
        // The post is fetched again by id so that comment gets its social_network_posts list from
        // the server's current copy.
        comment(call("GET", "posts/" + postId + ".json", null), "guest@shop.example", 1);
        StartupActivityTest.tap(home[0], R.id.more_menu_icon);
        MoreMenuActivity menu = open(MoreMenuActivity.class, HomeActivityTest.next(home[0], MoreMenuActivity.class));
        StartupActivityTest.tap(menu, R.id.notifications_settings_icon);
        NotificationListActivity list = open(NotificationListActivity.class, HomeActivityTest.next(menu, NotificationListActivity.class));
        rows(list.notificationsList, 1).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification row must read the commenter's email, the post's caption in quotes and
        // the comment's text.
        assertTrue(StartupActivityTest.texts(list).containsAll(List.of("guest@shop.example commented on your post \"Summer menu\"", "Comment 1")));
        StartupActivityTest.tap(list.notificationsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_list_item_frame));
        assertEquals(postId, HomeActivityTest.next(home[0], PostDetailActivity.class).getStringExtra("com.fenlalio.android.arg_post_id"));
        // Opening the notification must mark it viewed on the server, so the server's list is
        // polled until its first entry reports viewed true.
        assertNotNull(StartupActivityTest.await(() -> ApiStubTest.await(ApiClientFactory.createClient(RuntimeEnvironment.getApplication()).load("https://api.example/unviewed_notifications/viewAll.json?auth_token="
                + SessionManager.getInstance().currentBusiness.authToken).asJsonArray()).getResult().get(0).getAsJsonObject().get("viewed").getAsBoolean() ? "" : null, 10_000));
        // The test fails if no view reads "Clear all"; after the tap the list must empty within
        // ten seconds.
        assertTrue(tap(list.getWindow().getDecorView(), "Clear all"));
        assertNotNull(StartupActivityTest.await(() -> list.notificationsList.getAdapter().getItemCount() == 0 ? "" : null, 10_000));
    }

    @Test
    public void aCommentIsLikedAndRepliedToFromItsNotification() throws Exception {
        NewHomeActivity[] home = new NewHomeActivity[1];
        JsonObject post = post("New hours", null, facebookHome("actions@shop.example", home));
        String snp = post.getAsJsonArray("social_network_posts").get(0).getAsJsonObject().get("id").getAsString();
        String commentId = comment(post, "asker@shop.example", 1);
        // A comment push carries the comment's id and its social network post id, so the
        // notification's actions know which comment to act on.
        Bundle push = new Bundle(); // as the push service hands it on
        push.putString("message", "asker commented on your post");
        push.putString("externalId", commentId);
        push.putString("socialNetworkPostId", snp);
        Robolectric.buildService(RiplMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf((NotificationManager) home[0].getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The first action offers a like before anything has been done.
        assertEquals("LIKE", shown.actions[0].title.toString());

        // The like action's stored intent is run straight through the action service, with start
        // id 1 and then 2 for the reply.
        Robolectric.buildService(RiplActionService.class, shadowOf(shown.actions[0].actionIntent).getSavedIntent()).create().startCommand(0, 1);
        Intent reply = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putString("reply", "See you soon");
        // addResultsToIntent reads each RemoteInput's result key from the bundle, so "reply" must
        // be the key the reply action's input declares, or the intent carries no text.
        RemoteInput.addResultsToIntent(shown.actions[1].getRemoteInputs(), reply, typed);
        Robolectric.buildService(RiplActionService.class, reply).create().startCommand(0, 2);
        // Handling the like updates the posted notification, so its first action is polled until
        // it reads "LIKED".
        assertNotNull(StartupActivityTest.await(() -> "LIKED".contentEquals(shadowOf((NotificationManager) home[0].getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).actions[0].title) ? "" : null, 10_000));
        // Replies come back nested under the comment's id in comments_with_replies, so the thread
        // is polled until that comment has a reply.
        JsonObject thread = StartupActivityTest.await(() -> {
            JsonObject t = call("GET", "engagements/engagement_details_for_social_network_post.json?social_network_post_id=" + snp, null);
            return t.getAsJsonObject("comments_with_replies").getAsJsonObject(commentId).getAsJsonObject("comments").getAsJsonArray("data").size() > 0 ? t : null;
        }, 10_000);
        assertEquals("See you soon", thread.getAsJsonObject("comments_with_replies").getAsJsonObject(commentId).getAsJsonObject("comments")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("message").getAsString());
        // The like from the notification adds exactly one reaction to the post.
        assertEquals(1, thread.getAsJsonObject("reactions").getAsJsonArray("data").size());
    }

    @Test
    public void anOpenedPushGoesThroughStartAndHomeToItsPost() throws Exception {
        // The token must be given before the push so the service can register the device, which
        // the assertion after the push checks.
        Robolectric.buildService(RiplMessagingService.class).create().get().onNewToken("push-token-1"); // the push service's token
        NewHomeActivity[] home = new NewHomeActivity[1];
        String postId = post("Patio is open", null, facebookHome("push@shop.example", home)).get("id").getAsString();
        Bundle push = new Bundle();
        push.putString("message", "Your post got a new comment");
        // "t" selects an engagement push and "i" carries the post id that the last screen must
        // open.
        push.putString("t", "engagement");
        push.putString("i", postId);
        Robolectric.buildService(RiplMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertNotNull(SharedPrefs.getString("unique_device_id", null)); // the device was registered with the token
        Notification shown = shadowOf((NotificationManager) home[0].getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Follows the notification's tap intent screen by screen: startup starts home, and home
        // starts the notification screen.
        Activity start = open(StartupActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        NewHomeActivity pushed = open(NewHomeActivity.class, HomeActivityTest.next(start, NewHomeActivity.class));
        ActivityController<NotificationActivity> notification = Robolectric.buildActivity(NotificationActivity.class, HomeActivityTest.next(pushed, NotificationActivity.class));
        // The flag is set before setup, so the screen already sees itself as not the task root
        // while it is created.
        shadowOf(notification.get()).setIsTaskRoot(false); // home is below it in the task
        opened.add(notification.setup());
        // The confirm button's label is read from the app's string resource, so the tap does not
        // depend on its wording.
        tapInDialog(notification.get().getString(R.string.open_engagement_confirm_button_text));
        assertEquals(postId, HomeActivityTest.next(pushed, PostDetailActivity.class).getStringExtra("com.fenlalio.android.arg_post_id"));
    }
}
