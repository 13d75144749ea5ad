/*
 * Drives the business, team, account and sharing screens of a SUBSCRIBED premium account through
 * Robolectric. Each screen's requests are answered by the server that HomeActivityTest starts once
 * for the class. The per-test setup and teardown, moreMenu, next, tap, click and await come from
 * HomeActivityTest and StartupActivityTest. Accounts outlive a single test on that server, so each
 * test signs up under its own address. Most checks wait with await or saved until a condition
 * holds, then read the SessionManager's state as the server's replies stored it; some checks go to
 * the server directly through the app's client and ApiStubTest's helpers.
 */
package com.fenlalio.android.activities;

import static com.fenlalio.android.activities.HomeActivityTest.moreMenu;
import static com.fenlalio.android.activities.HomeActivityTest.next;
import static com.fenlalio.android.activities.StartupActivityTest.await;
import static com.fenlalio.android.activities.StartupActivityTest.click;
import static com.fenlalio.android.activities.StartupActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WelcomeCreateBusinessView;

import app.designs.SessionManager;
import app.engagement.BusinessProfile;

/** Businesses, team and account from the More menu of a premium subscriber, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
    @BeforeClass public static void startServer() throws Exception { HomeActivityTest.startServer(); }
    @AfterClass public static void stopServer() throws Exception {
        await(() -> null, 2_000); // the last screens' replies land before the server goes
        HomeActivityTest.stopServer();
    }
    /**
     * A new HomeActivityTest instance is made only to run its per-test setup and teardown, which
     * are instance methods.
     */
    @Before public void freshProcess() throws Exception { new HomeActivityTest().freshProcess(); }
    @After public void closeHome() { new HomeActivityTest().closeHome(); }

    static final String PREMIUM = "ripl.pro.premium.tier.subscription.android.monthly";

    static MoreMenuActivity menu(String email) throws Exception {
        // Opens the More menu for a new account with status SUBSCRIBED and the PREMIUM product.
        return moreMenu(email, "SUBSCRIBED", PREMIUM);
    }

    static SessionManager session() {
        return SessionManager.getInstance();
    }

    /** Job 44: a second business is added from the More menu's form, then the first one is switched back to. */
    @Test
    public void addASecondBusinessAndSwitchBetweenThem() throws Exception {
        MoreMenuActivity menu = menu("two@shop.example");
        // The business the account starts with; the created one is told apart from it below.
        String first = SessionManager.getSavedBusinessId();
        tap(menu, R.id.more_menu_add_business_icon); // the row's icon
        WelcomeCreateBusinessView form = menu.welcomeBusinessTypeView;
        // The business types load asynchronously, so the test waits until at least three rows
        // exist before tapping the third.
        ViewGroup types = await(() -> form.businessTypesList.businessTypesContainer.getChildCount() > 2 ? form.businessTypesList.businessTypesContainer : null, 10_000);
        tap(types.getChildAt(2)); // Fitness
        tap(form.nextButton);
        form.businessNameField.setText("Gym Two");
        tap(form.nextButton);
        // The wait ends once the current profile is a business other than the first one, that is,
        // once the new business has become current.
        BusinessProfile created = await(() -> {
            BusinessProfile b = session().findCurrentBusinessProfile();
            return b != null && !first.equals(b.businessId) ? b : null;
        }, 10_000);
        assertNotNull(created);
        assertEquals("Gym Two", created.getBusinessName());
        // The third row (index 2) is stored as type id 3.
        assertEquals("3", created.businessType.id);
        assertEquals(2, session().getBusinesses().size());
        // Once the business is made, the menu itself is shown again.
        assertEquals(android.view.View.VISIBLE, menu.moreMenuView.getVisibility());

        tap(menu, R.id.profile_icon);
        // The switcher is built from the Intent the menu started, so it sees the same extras.
        ManageUserBusinessesActivity switcher = Robolectric.buildActivity(ManageUserBusinessesActivity.class,
                next(menu, ManageUserBusinessesActivity.class)).setup().get();
        ViewGroup rows = switcher.findViewById(R.id.user_businesses);
        assertEquals(2, rows.getChildCount());
        // Taps the row whose model is the first business, wherever the list placed it.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((app.welcome.UserBusinessItemView) rows.getChildAt(i)).model.businessId.equals(first)) tap(rows.getChildAt(i));
        assertEquals(first, SessionManager.getSavedBusinessId());
        // Switching updates both the saved id and the current profile. Corner Cafe is the name the
        // shared setup gives the starting business.
        assertEquals("Corner Cafe", session().findCurrentBusinessProfile().getBusinessName());
    }

    /** Opens the screen that the activity started last (passing over others) and sets it up. */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) throws Exception {
        // Robolectric does not launch started activities, so the screen is built from the recorded
        // Intent and run through setup.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    static BusinessInfoActivity businessInfo(String email) throws Exception {
        MoreMenuActivity menu = menu(email);
        tap(menu, R.id.business_name_view); // the business's name and type
        return open(menu, BusinessInfoActivity.class);
    }

    /**
     * Allows ten seconds for a server reply to be stored. The supplier is polled until it returns
     * a non-null value.
     */
    static <T> T saved(java.util.function.Supplier<T> read) throws Exception {
        return await(read, 10_000);
    }

    /** Job 44: a business is created from the business profile's "Create profile" form (type only). */
    @Test
    public void createABusinessFromTheProfile() throws Exception {
        BusinessInfoActivity info = businessInfo("create@shop.example");
        click(info, R.string.create_profile);
        CreateBusinessActivity create = open(info, CreateBusinessActivity.class);
        // At least four type rows must be loaded before index 3 can be tapped.
        ViewGroup types = await(() -> create.businessTypeView.businessTypesList.businessTypesContainer.getChildCount() > 3
                ? create.businessTypeView.businessTypesList.businessTypesContainer : null, 10_000);
        tap(types.getChildAt(3)); // Other
        tap(create.businessTypeView.nextButton);
        // The screen finishing is taken as the sign that the business was created; the next lines
        // check the session.
        assertNotNull(saved(() -> create.isFinishing() ? true : null));
        assertEquals(2, session().getBusinesses().size());
        // Index 3 of the list is stored as type id 4, and the new business is now current.
        assertEquals("4", session().findCurrentBusinessProfile().businessType.id);
    }

    /** Job 45: name, type and brand colours are edited from the business profile and read back from the server. */
    @Test
    public void editTheBusinessProfileAndBrand() throws Exception {
        BusinessInfoActivity info = businessInfo("brand@shop.example");
        tap(info, R.id.edit_business_button);
        EditBusinessNameActivity name = open(info, EditBusinessNameActivity.class);
        // The surrounding spaces do not reach the stored name, which is read back trimmed.
        name.nameInput.setText("  Harbor Bakery ");
        tap(name, R.id.save_button);
        assertNotNull(saved(() -> name.isFinishing() ? true : null));

        tap(info, R.id.edit_type_button);
        EditBusinessTypeActivity type = open(info, EditBusinessTypeActivity.class);
        ViewGroup types = await(() -> {
            // findViewById can return null until the list is inflated, so both the view and its
            // rows are awaited.
            ViewGroup list = type.findViewById(R.id.business_types);
            return list != null && list.getChildCount() > 1 ? list : null;
        }, 10_000);
        tap(types.getChildAt(1)); // Retail
        tap(type, R.id.save_button);
        assertNotNull(saved(() -> type.isFinishing() ? true : null));

        tap(info, R.id.brandColorsSection);
        BrandColorsActivity colors = open(info, BrandColorsActivity.class);
        tap(colors, R.id.primary_color_preview);
        // Runs the main looper so the colour picker opened by the tap is showing before its fields
        // are used.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((android.widget.EditText) colors.findViewById(R.id.colorpicker_hexvalue)).setText("1a2b3c");
        tap(colors, R.id.colorpicker_donebutton);
        tap(colors, R.id.save_button);
        assertNotNull(saved(() -> colors.isFinishing() ? true : null));

        BusinessProfile business = session().findCurrentBusinessProfile(); // as the server's replies stored it
        assertEquals("Harbor Bakery", business.getBusinessName());
        assertEquals("2", business.businessType.id);
        assertEquals("#1a2b3c", business.primaryColor);
    }

    /** Job 46: link shortening, the logo and external posts are switched on the business profile and stored. */
    @Test
    public void businessTogglesAreStored() throws Exception {
        BusinessInfoActivity info = businessInfo("toggles@shop.example");
        tap(info.linkShorteningSwitch);
        // Each switch saves on tap, with no save button. The test waits for the session to reflect
        // the server's reply before the next tap.
        assertNotNull(saved(() -> session().shortenLinksEnabled() ? true : null));
        tap(info, R.id.customLogoSwitch);
        // The logo is shown to begin with, so the tap turns showBusinessLogo off.
        assertNotNull(saved(() -> !session().findCurrentBusinessProfile().showBusinessLogo ? true : null));
        tap(info, R.id.hideExternalPostsSwitch);
        assertNotNull(saved(() -> session().findCurrentBusinessProfile().hideExternalPosts ? true : null));
        assertTrue(info.linkShorteningSwitch.isChecked());
        // The other two switches are checked only for their labels.
        assertEquals("Add \"via\" text to posts", ((android.widget.TextView) info.findViewById(R.id.viaRiplSwitch)).getText().toString());
        assertEquals("Show the brand slide on posts", ((android.widget.TextView) info.findViewById(R.id.brand_slide_switch)).getText().toString());
    }

    /** Clicks the confirm button of the dialog shown last. */
    static void confirm() {
        // Idles the main looper so that a dialog queued by the last tap is shown before it is
        // looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // getLatestDialog is the last dialog created, so this confirms whichever dialog came up
        // most recently.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_button));
    }

    /** Job 47: a second business is deleted from its profile; the first one becomes current again. */
    @Test
    public void deleteABusiness() throws Exception {
        menu("delete@shop.example");
        // The second business is created through BusinessService rather than the form, and its
        // callback makes it current.
        new app.welcome.BusinessService().createBusiness("4", "Pop-up Stand", (ok, e, id) -> SessionManager.getInstance().setBusinessId(id));
        assertNotNull(saved(() -> session().getBusinesses().size() == 2 ? true : null));
        // A new menu is built after the switch, so it shows the new business.
        MoreMenuActivity menu = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        tap(menu, R.id.business_name_view);
        BusinessInfoActivity info = open(menu, BusinessInfoActivity.class);
        assertEquals("Pop-up Stand", info.businessNameView.getText().toString());
        tap(info, R.id.deleteBusinessButton);
        confirm();
        assertNotNull(saved(() -> session().getBusinesses().size() == 1 ? true : null));
        // The same screen refreshes in place to the remaining business.
        assertEquals("Corner Cafe", info.businessNameView.getText().toString());
        // With one business left, the delete button is hidden.
        assertEquals(android.view.View.GONE, info.findViewById(R.id.deleteBusinessButton).getVisibility());
    }

    /** Waits for a dialog that shows the text, then confirms it. */
    static void confirm(String text) throws Exception {
        // Gathers the dialog's text from its whole view tree. The wait ends only when one view
        // shows exactly the given text, and that text also labels the failure.
        assertNotNull(text, await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.List<String> t = new java.util.ArrayList<>();
            // A dismissed dialog, or one not yet shown, contributes no text.
            if (d != null && d.isShowing()) StartupActivityTest.collect(d.getWindow().getDecorView(), t);
            return t.contains(text) ? true : null;
        }, 10_000));
        confirm();
    }

    static void invite(TeamManagementActivity team, String email) throws Exception {
        tap(team, R.id.invite_button);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The invite dialog is a fragment, found by its tag after the looper has run.
        app.ui.TeamInviteDialogFragment dialog = (app.ui.TeamInviteDialogFragment) team.getSupportFragmentManager().findFragmentByTag("teamInviteDialog");
        dialog.emailInput.setText(email);
        tap(dialog.confirmButton);
        // Sending finishes with a dialog carrying the invite success title, which is confirmed.
        confirm(team.getString(R.string.team_invite_success_complete_title));
    }

    static void select(TeamManagementActivity team, int row) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Tapping a row selects that invite or member, which the resend and remove buttons then
        // act on.
        tap(team.recyclerView.getChildAt(row));
    }

    static int rows(TeamManagementActivity team) throws Exception {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Counts the adapter's items, not the laid-out children, so rows off screen count too.
        return team.adapter.getItemCount();
    }

    /** Job 48 (owner): an invite is sent, resent and cancelled, then a member who joined is removed. */
    @Test
    public void inviteResendCancelAndRemoveAMember() throws Exception {
        MoreMenuActivity menu = menu("owner@shop.example");
        tap(menu, R.id.more_menu_my_team_icon); // the row's icon
        TeamManagementActivity team = open(menu, TeamManagementActivity.class);
        invite(team, "pat@shop.example");
        // The pending invite is listed as a row before anyone joins.
        assertEquals(1, rows(team));
        select(team, 0);
        tap(team, R.id.resend_invite_button);
        confirm(team.getString(R.string.team_invite_success_complete_title));
        // Resending keeps the single invite rather than adding a second one.
        assertEquals(1, session().findCurrentBusinessProfile().getTeamInvites().size());
        tap(team, R.id.remove_member_button);
        // Removal asks first, then reports that it was done; both dialogs are confirmed.
        confirm(team.getString(R.string.team_member_remove_invite_dialog_confirm));
        confirm(team.getString(R.string.team_member_remove_invite_dialog_complete));
        assertEquals(0, rows(team));

        invite(team, "sam@shop.example");
        // The invitee joins on the server outside the app, so the screen does not know about it
        // yet.
        join("sam@shop.example");
        // ImeBackHolder reloads the session, then rebuilds the list through initViews.
        new handlers.ImeBackHolder(team).onRefresh(); // pull to refresh
        assertNotNull(await(() -> session().findCurrentBusinessProfile().getTeamMembers().size() == 1 ? true : null, 10_000));
        assertEquals(1, rows(team)); // the member; the invite is gone
        select(team, 0);
        tap(team, R.id.remove_member_button);
        confirm(team.getString(R.string.team_member_remove_member_dialog_confirm));
        confirm(team.getString(R.string.team_member_remove_member_dialog_complete));
        assertEquals(0, rows(team));
    }

    /** The invitee signs up and accepts the invite that the current business sent them (their part, outside this app session). */
    static com.google.gson.JsonObject join(String email) {
        String token = null;
        // The invite token is looked up in the JSON of the session's current account, under its
        // first business's team_invites, matching on email.
        for (com.google.gson.JsonElement i : session().currentBusiness.json.getAsJsonObject("user").getAsJsonArray("businesses")
                .get(0).getAsJsonObject().getAsJsonArray("team_invites"))
            if (email.equals(i.getAsJsonObject().get("email").getAsString())) token = i.getAsJsonObject().get("token").getAsString();
        // The invitee gets their own account through the API, not through the app.
        com.google.gson.JsonObject member = app.publish.ApiStubTest.signUp(email);
        // Accepting uses the invitee's token, so the server makes them a member of the inviting
        // business.
        app.publish.ApiStubTest.await(client().load("https://api.example/businesses/accept_invitation/" + token + "?auth_token=" + member.get("auth_token").getAsString()).asJsonObject());
        return member;
    }

    /** Job 48 (member): a member of another user's team leaves it from the team screen and is back on their own business. */
    @Test
    public void aMemberLeavesTheTeam() throws Exception {
        // The owner's side happens entirely through API calls, before the app session belongs to
        // the member.
        com.google.gson.JsonObject owner = app.publish.ApiStubTest.signUp("lead@shop.example"), body = new com.google.gson.JsonObject();
        String auth = "?auth_token=" + owner.get("auth_token").getAsString();
        body.addProperty("business_type_id", "2");
        body.addProperty("business_name", "Lead Shop");
        // The business is created under the owner's slug in the path, and its id names the team.
        String team = app.publish.ApiStubTest.await(client().load("POST", "https://api.example/users/" + owner.getAsJsonObject("user").get("slug").getAsString()
                + "/create_user_business.json" + auth).setJsonObjectBody(body).asJsonObject()).getResult().getAsJsonObject("created_user_business").get("id").getAsString();
        com.google.gson.JsonArray emails = new com.google.gson.JsonArray();
        emails.add("crew@shop.example");
        // The same body object is sent again, now with invitee_emails added to the business
        // fields.
        body.add("invitee_emails", emails);
        String token = app.publish.ApiStubTest.await(client().load("POST", "https://api.example/businesses/" + team + "/invite_team_members.json" + auth)
                .setJsonObjectBody(body).asJsonObject()).getResult().getAsJsonArray("team_invites").get(0).getAsJsonObject().get("token").getAsString();

        MoreMenuActivity menu = menu("crew@shop.example");
        // The member's own business, expected to be current again after leaving.
        String own = SessionManager.getSavedBusinessId();
        // The member accepts with the app session's token, and the app does not see the result
        // until the refresh.
        app.publish.ApiStubTest.await(client().load("https://api.example/businesses/accept_invitation/" + token + "?auth_token=" + session().currentBusiness.authToken).asJsonObject());
        // The refresh runs with a null callback, so nothing follows it; the wait below watches for
        // its result.
        session().refresh(null);
        assertNotNull(saved(() -> session().getBusinesses().size() == 2 ? true : null));
        session().setBusinessId(team); // switched to the team's business
        tap(menu, R.id.more_menu_my_team_icon);
        TeamManagementActivity screen = open(menu, TeamManagementActivity.class);
        // For a member of someone else's team, the leave button is visible.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.leave_button).getVisibility());
        tap(screen, R.id.leave_button);
        confirm(screen.getString(R.string.team_member_leave_team_dialog_confirm));
        confirm(screen.getString(R.string.team_member_leave_team_dialog_complete));
        // Leaving finishes the team screen, drops the team business from the session and restores
        // the member's own business as the saved one.
        assertTrue(screen.isFinishing());
        assertEquals(1, session().getBusinesses().size());
        assertEquals(own, SessionManager.getSavedBusinessId());
    }

    static com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> client() {
        // The same factory that ApiStubTest uses, so requests made here also go through the app's
        // client.
        return app.publish.ApiClientFactory.createClient(org.robolectric.RuntimeEnvironment.getApplication());
    }

    static UserAccountSettingsActivity account(String email) throws Exception {
        MoreMenuActivity menu = menu(email);
        // Account settings are reached through the text of the menu row.
        click(menu, R.string.more_menu_account);
        return open(menu, UserAccountSettingsActivity.class);
    }

    /** Job 49: the password and the e-mail address are changed and a notification switch is stored. */
    @Test
    public void changeThePasswordTheEmailAndANotificationSwitch() throws Exception {
        UserAccountSettingsActivity settings = account("acct@shop.example");
        assertEquals("acct@shop.example", ((android.widget.TextView) settings.findViewById(R.id.valid_email_field)).getText().toString());

        tap(settings, R.id.change_password_button);
        ChangePasswordActivity password = open(settings, ChangePasswordActivity.class);
        // Both fields match, so save is enabled; the mismatch case is in the next test.
        password.passwordField.setText("new-secret-9");
        password.confirmField.setText("new-secret-9");
        tap(password.saveButton);
        assertNotNull(saved(() -> password.isFinishing() ? true : null));

        tap(settings, R.id.edit_email_button);
        EditEmailAddressActivity email = open(settings, EditEmailAddressActivity.class);
        assertEquals("acct@shop.example", email.emailInput.getText().toString());
        email.emailInput.setText("books@shop.example");
        tap(email.saveButton);
        // The new address is awaited in the session, which takes it from the server's reply.
        assertNotNull(saved(() -> "books@shop.example".equals(session().currentBusiness.email) ? true : null));

        tap(settings, R.id.notification_news_switch);
        // The news switch starts on, so the tap stores it off.
        assertNotNull(saved(() -> !session().currentBusiness.newsNotificationsEnabled ? true : null));
        click(settings, R.string.account_email_preferences); // in the browser, with the account's token
        // The started Intent's data ends with the manage_email_groups path and the session's
        // manageEmailGroupsToken.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("/airship/manage_email_groups?" + session().currentBusiness.manageEmailGroupsToken));

        // the server has them: the new address and password sign in, and the switch is off there
        com.google.gson.JsonObject user = new com.google.gson.JsonObject(), body = new com.google.gson.JsonObject();
        user.addProperty("email", "books@shop.example");
        user.addProperty("password", "new-secret-9");
        body.add("user", user);
        // Signing in on the server with the new address and password shows both were saved, and
        // the user it returns has the news switch off.
        com.google.gson.JsonObject signedIn = app.publish.ApiStubTest.await(client().load("POST", "https://api.example/auth/sign_in.json")
                .setJsonObjectBody(body).asJsonObject()).getResult();
        assertEquals(false, signedIn.getAsJsonObject("user").get("news_notifications_enabled").getAsBoolean());
    }

    /** Mistakes the forms check: an empty business name and passwords that don't match send nothing. */
    @Test
    public void formsRefuseAnEmptyNameAndUnmatchedPasswords() throws Exception {
        UserAccountSettingsActivity settings = account("typo@shop.example");
        tap(settings, R.id.change_password_button);
        ChangePasswordActivity password = open(settings, ChangePasswordActivity.class);
        password.passwordField.setText("new-secret-9");
        password.confirmField.setText("new-secret-8");
        // The mismatch is reported as soon as the fields are filled, and save is disabled without
        // being tapped.
        assertEquals("Passwords must match", password.errorLabel.getText().toString());
        assertTrue(!password.saveButton.isEnabled());

        // Built with no Intent; the name edit applies to the current business.
        EditBusinessNameActivity name = Robolectric.buildActivity(EditBusinessNameActivity.class).setup().get();
        name.nameInput.setText("   ");
        tap(name, R.id.save_button);
        // A whitespace-only name counts as empty: a toast appears, the screen stays open and the
        // stored name is unchanged.
        assertEquals(settings.getString(R.string.business_name_can_not_be_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!name.isFinishing());
        assertEquals("Corner Cafe", session().findCurrentBusinessProfile().getBusinessName());

        // The session's token is replaced, so the next request fails, and the screen shows a toast
        // and stays open.
        session().currentBusiness.authToken = "expired"; // the server refuses the update
        name.nameInput.setText("Harbor Bakery");
        tap(name, R.id.save_button);
        String refused = settings.getString(R.string.error_updating_business_name);
        assertNotNull(saved(() -> refused.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? true : null));
        assertTrue(!name.isFinishing());
    }

    /** Job 50: deleting the account is confirmed and the request is stored. */
    @Test
    public void requestTheAccountDeletion() throws Exception {
        UserAccountSettingsActivity settings = account("leaving@shop.example");
        click(settings, R.string.account_delete);
        // Deleting takes two dialogs: the confirmation, then the notice that the request was sent.
        confirm(settings.getString(R.string.DELETE_TITLE));
        confirm(settings.getString(R.string.DELETE_ACCOUNT_REQUEST_SENT_TITLE));
        com.google.gson.JsonObject me = app.publish.ApiStubTest.await(client().load("https://api.example/users/me.json?auth_token="
                + session().currentBusiness.authToken).asJsonObject()).getResult();
        // The server marks the request on the user with deletion_requested_at, and the account
        // still answers to the same token.
        assertTrue(me.getAsJsonObject("user").has("deletion_requested_at"));
    }

    /** Job 53: refer a friend opens the share sheet with the download link and the default message. */
    @Test
    public void referAFriendSharesTheLinkAndMessage() throws Exception {
        MoreMenuActivity menu = menu("refer@shop.example");
        click(menu, R.string.more_menu_refer_a_friend);
        ReferAFriendActivity refer = open(menu, ReferAFriendActivity.class);
        click(refer, R.string.share);
        // Sharing starts a chooser that wraps the send Intent in EXTRA_INTENT.
        android.content.Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // The shared text is the referral url string, one space, then the default message string.
        assertEquals(refer.getString(R.string.refer_a_friend_url) + " " + refer.getString(R.string.refer_a_friend_include_a_message_default_text),
                send.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    /** Job 45 (fonts): a font file picked in a cloud storage app is uploaded, then saved as the brand's primary font. */
    @Test
    public void importACustomBrandFont() throws Exception {
        BusinessInfoActivity info = businessInfo("fonts@shop.example");
        tap(info, R.id.fontSettingsSection);
        FontSettingsActivity fonts = open(info, FontSettingsActivity.class);
        tap(fonts, R.id.primary_font_select_text_view);
        android.content.Intent pick = next(fonts, BusinessInfoFontPickerActivity.class);
        BusinessInfoFontPickerActivity picker = Robolectric.buildActivity(BusinessInfoFontPickerActivity.class, pick).setup().get();
        // Installing the package makes the picker offer that cloud storage option.
        android.content.pm.PackageInfo drive = new android.content.pm.PackageInfo(); // Google Drive is on the device
        drive.packageName = "com.google.android.apps.docs";
        shadowOf(picker.getPackageManager()).installPackage(drive);
        click(picker, R.string.fonts_import);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        click(picker, R.string.cloud_storage_google_drive_title);
        // Drive hands back the file the user chose
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File("src/main/res/font/opensans_bold.ttf").getAbsoluteFile())));
        // The wait ends when the picker finishes with its result.
        assertNotNull(saved(() -> picker.isFinishing() ? true : null));
        // Robolectric does not pass one built activity's result to another, so the picker's result
        // code and Intent are handed to the font settings by hand.
        shadowOf(fonts).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(fonts, R.string.save);
        assertNotNull(saved(() -> fonts.isFinishing() ? true : null));
        // The font key is the file name without its extension.
        assertEquals("opensans_bold", session().findCurrentBusinessProfile().primaryFont.key);
        // The uploaded font's url, kept in the picker's fontUrl, appears in the stored account
        // JSON.
        assertTrue(session().currentBusiness.json.toString().contains(picker.fontUrl));
    }

    /** Job 49 (Google): Google sign-in is connected to the account, then disconnected. */
    @Test
    public void connectAndDisconnectGoogle() throws Exception {
        UserAccountSettingsActivity settings = account("google@shop.example");
        android.widget.TextView status = settings.findViewById(R.id.google_account_status);
        click(settings, R.string.user_account_settings_google_authentication_account_connect_button_text);
        // Google's sign-in screen answers with the signed-in account and its ID token
        android.content.Intent result = new android.content.Intent()
                .putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa("g-42", "g-42", "google@shop.example",
                        null, null, null, null, 0L, "g-42", new java.util.HashSet<>()))
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        // Delivered as the result of the Intent that the connect tap started.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), android.app.Activity.RESULT_OK, result);
        // The wait ends when the status text reads as connected; disconnecting is then checked the
        // same way.
        assertNotNull(saved(() -> status.getText().toString().equals(settings.getString(R.string.user_account_settings_google_authentication_account_is_set)) ? true : null));
        click(settings, R.string.user_account_settings_google_authentication_account_disconnect_button_text);
        assertNotNull(saved(() -> status.getText().toString().equals(settings.getString(R.string.user_account_settings_google_authentication_account_not_set)) ? true : null));
    }
}
