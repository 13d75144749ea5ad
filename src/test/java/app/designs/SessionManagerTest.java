package app.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.SharedPrefs;
import app.state.AppState;

/** The session rules the start, the upsell and the business switcher rest on. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void freshProcess() {
        AppState.instance = new AppState(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
    }

    /** Stores the user JSON the way the app saves it, then starts a session from it. */
    static SessionManager restore(String user) {
        JsonObject account = new JsonObject(), u = JsonParser.parseString(user).getAsJsonObject();
        u.add("social_network_accounts", JsonParser.parseString("[]"));
        account.addProperty("auth_token", "t1");
        account.add("user", u);
        SharedPrefs.putString2("userJson", account.toString());
        SessionManager.instance = null;
        return SessionManager.getInstance();
    }

    static String business(String id, String admin) {
        return "{\"id\":\"" + id + "\",\"name\":\"Shop " + id + "\",\"admin_id\":\"" + admin + "\",\"business_type\":{\"id\":\"1\",\"name\":\"Cafe\"}}";
    }

    @Test
    public void storedSessionNeedsUserAndToken() {
        assertTrue(restore("{\"id\":\"7\",\"businesses\":[]}").isLoggedIn());
        SharedPrefs.putString2("userJson", "{\"user\":{\"id\":\"7\"}}");
        SessionManager.instance = null;
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SessionManager.getInstance().currentBusiness);
    }

    @Test
    public void planPredicates() {
        SessionManager preview = restore("{\"id\":\"7\",\"subscription_status\":\"PRO_PREVIEW\",\"product_tier\":\"BASE\"}");
        assertTrue(preview.hasProOrPreview());
        assertFalse(preview.hasPaidSubscription());
        assertTrue(preview.isBaseOrUnpaid());

        SessionManager lifetime = restore("{\"id\":\"7\",\"subscription_status\":\"LIFETIME\",\"product_tier\":\"PREMIUM\"}");
        assertTrue(lifetime.hasPaidSubscription());
        assertFalse(lifetime.isBaseOrUnpaid());

        SessionManager unpaid = restore("{\"id\":\"7\",\"subscription_status\":\"UNPAID\"}");
        assertFalse(unpaid.hasProOrPreview());
        // the local watermark-removal purchase counts as paid, not as pro
        SharedPrefs.putBoolean2("userPurchasedWatermarkRemoval", true);
        assertTrue(unpaid.hasPaidSubscription());
        assertFalse(unpaid.hasProOrPreview());
    }

    static SessionManager plan(String status, String tier, String product) {
        return restore("{\"id\":\"7\",\"subscription_status\":\"" + status + "\",\"product_tier\":\"" + tier
                + "\",\"last_purchased_product_id\":\"" + product + "\",\"businesses\":[" + business("4", "7") + "]}");
    }

    /** The callers' gates on each plan: paid features, the preview, the tiers, the store that sold it, team members. */
    @Test
    public void gatesFollowThePlan() {
        SessionManager unpaid = plan("UNPAID", "", ""), preview = plan("PRO_PREVIEW", "BASE", ""),
                baseWeb = plan("SUBSCRIBED", "BASE", "ripl.pro.base.tier.subscription.stripe"),
                baseAndroid = plan("SUBSCRIBED", "BASE", "ripl.pro.base.tier.subscription.android"),
                premium = plan("SUBSCRIBED", "PREMIUM", "ripl.pro.premium.tier.subscription.android");
        // paid features: more media, pro settings, the catalog's labels
        assertFalse(unpaid.isProUser() || preview.isPro() || preview.isSubscribed());
        assertTrue(baseWeb.isProUser() && premium.isPro());
        // the preview shows the brand, but is still asked to pay on Customize
        assertTrue(preview.hasBrandSlide() && preview.isBrandAvailable() && !preview.isProPreviewExcluded());
        assertFalse(unpaid.hasBrandSlide() || !premium.isProPreviewExcluded());
        // team and scheduling: base and unpaid owners could upgrade, premium has them
        assertTrue(unpaid.hasTeamSubscription() && baseAndroid.isScheduleLocked() && preview.isOwner());
        assertFalse(premium.hasTeamSubscription() || premium.isScheduleLocked() || baseWeb.isPremium());
        // only a web or iOS purchase is told it can't be changed here; Play manages an Android one
        assertTrue(baseWeb.isAndroidSubscription() && baseAndroid.isPlayManaged());
        assertFalse(baseAndroid.isAndroidSubscription() || unpaid.isAndroidSubscription() || baseWeb.isPlayManaged());
        // a team member works under the owner's plan: no upgrade prompt, no owner's settings
        SessionManager member = restore("{\"id\":\"7\",\"subscription_status\":\"UNPAID\",\"team_businesses\":[" + business("9", "3") + "]}");
        assertTrue(member.isTeamMember() && !member.canManageTeam() && !member.hasBusinessAccount());
        assertFalse(member.hasTeamSubscription() || member.isScheduleLocked());
    }

    @Test
    public void defaultBusinessIsTheNewestTeamOneForUnpaidUsers() {
        SessionManager session = restore("{\"id\":\"7\",\"businesses\":[" + business("12", "7") + "," + business("40", "7")
                + "],\"team_businesses\":[" + business("9", "3") + "," + business("21", "3") + "]}");
        assertEquals("21", SessionManager.getSavedBusinessId());
        // a team business belongs to another user
        assertTrue(session.isMatchingBusiness());
        session.setBusinessId("40");
        assertFalse(session.isMatchingBusiness());
        assertTrue(session.isAdmin());
    }

    @Test
    public void catalogVersionHonoursTheAccountOverride() {
        assertEquals(7, restore("{\"id\":\"7\"}").getCatalogVersion());
        assertEquals(6, restore("{\"id\":\"7\",\"catalog_override\":6}").getCatalogVersion());
    }
}
