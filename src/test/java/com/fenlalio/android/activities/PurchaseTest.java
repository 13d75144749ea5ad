package com.fenlalio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import com.fenlalio.android.R;

import app.designs.SessionManager;
import stubs.ApiServer;

/** Plans and purchase through the billing stand-in, upgrade, manage, lock-outs; help, feedback, rating, survey, cross-promo. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static final String BASE_YEARLY = "ripl.pro.base.tier.subscription.yearly.trial.android.9999";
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
        new HomeActivityTest().freshProcess();
    }

    @After
    public void closeHome() {
        new HomeActivityTest().closeHome();
        BillingClient.setNextPurchase(null);
    }

    /** An unpaid account's More menu "add a business" opens the plans, priced by the billing stand-in. */
    static TierUpsellActivity plans(String email) throws Exception {
        MoreMenuActivity menu = HomeActivityTest.moreMenu(email, "UNPAID", null);
        HomeActivityTest.row(menu, R.id.more_menu_add_business_icon).performClick();
        TierUpsellActivity plans = open(menu, TierUpsellActivity.class);
        StartupActivityTest.await(() -> plans.planSection.purchaseButton.getVisibility() == View.VISIBLE ? true : null, 5_000);
        return plans;
    }

    /** The screen that the activity starts, once the products that the start asked the billing stand-in for are in. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        android.content.Intent intent = HomeActivityTest.next(from, screen);
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Purchase purchase(String product) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + product.length() + "\",\"productId\":\"" + product
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":false}", "");
    }

    @Test
    public void thePlansShowTheStandInPricesAndCloseWithoutPaying() throws Exception {
        TierUpsellActivity plans = plans("plans@shop.example");
        List<String> texts = StartupActivityTest.texts(plans);
        assertTrue(texts.toString(), texts.containsAll(List.of("12 months", "1 month", "Save 35%", "Start free trial")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("99.99")));
        clickText(plans, plans.getString(R.string.not_now));
        assertTrue(plans.isFinishing());
        assertFalse(SessionManager.getInstance().isProUser());
    }

    @Test
    public void aPurchaseIsDeclinedUnlessTheTestSetsOne() throws Exception {
        TierUpsellActivity plans = plans("declined@shop.example");
        plans.planSection.purchaseButton.performClick();
        StartupActivityTest.await(() -> plans.waitView.getVisibility() == View.INVISIBLE ? true : null, 5_000);
        assertEquals(BASE_YEARLY, BillingClient.launchedProductId);
        assertFalse(plans.isFinishing());
        assertFalse(SessionManager.getInstance().isProUser());
    }

    @Test
    public void aPurchaseTheTestSetsMakesTheAccountPaid() throws Exception {
        TierUpsellActivity plans = plans("buyer@shop.example");
        BillingClient.setNextPurchase(purchase(BASE_YEARLY));
        plans.planSection.purchaseButton.performClick();
        assertTrue(StartupActivityTest.await(() -> plans.isFinishing() ? true : null, 10_000));
        assertEquals("TRIAL", SessionManager.getInstance().currentBusiness.subscriptionStatus);
        assertEquals("BASE", SessionManager.getInstance().currentBusiness.productTier);
    }

    @Test
    public void aMonthlySubscriberUpgradesToYearly() throws Exception {
        MoreMenuActivity menu = HomeActivityTest.moreMenu("monthly@shop.example", "SUBSCRIBED", "ripl.pro.base.tier.subscription.monthly.trial.android.1299");
        menu.findViewById(R.id.upgrade_to_yearly_section).performClick();
        TierUpgradeUpsellActivity upgrade = open(menu, TierUpgradeUpsellActivity.class);
        assertTrue(StartupActivityTest.texts(upgrade).containsAll(List.of("Basic plan", "12 months", "$99.99 total")));
        BillingClient.setNextPurchase(purchase(BASE_YEARLY));
        upgrade.upgradePlanSection.purchaseButton.performClick();
        assertEquals(BASE_YEARLY, BillingClient.launchedProductId);
        assertTrue(StartupActivityTest.await(() -> dialogText().contains(upgrade.getString(R.string.subscribed_to_yearly_message)) ? true : null, 10_000));
        assertEquals("SUBSCRIBED", SessionManager.getInstance().currentBusiness.subscriptionStatus);
    }

    static List<String> dialogText() {
        List<String> texts = new java.util.ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) StartupActivityTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    static void clickText(android.app.Activity activity, String text) {
        List<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
