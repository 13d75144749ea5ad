package com.fenlalio.android.activities;

import static com.fenlalio.android.activities.HomeActivityTest.moreMenu;
import static com.fenlalio.android.activities.HomeActivityTest.next;
import static com.fenlalio.android.activities.HomeActivityTest.row;
import static com.fenlalio.android.activities.StartupActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    @AfterClass public static void stopServer() { HomeActivityTest.stopServer(); }
    @Before public void freshProcess() throws Exception { new HomeActivityTest().freshProcess(); }
    @After public void closeHome() { new HomeActivityTest().closeHome(); }

    static final String PREMIUM = "ripl.pro.premium.tier.subscription.android.monthly";

    static MoreMenuActivity menu(String email) throws Exception {
        return moreMenu(email, "SUBSCRIBED", PREMIUM);
    }

    static SessionManager session() {
        return SessionManager.getInstance();
    }

    /** Job 44: a second business is added from the More menu's form, then the first one is switched back to. */
    @Test
    public void addASecondBusinessAndSwitchBetweenThem() throws Exception {
        MoreMenuActivity menu = menu("two@shop.example");
        String first = SessionManager.getSavedBusinessId();
        row(menu, R.id.more_menu_add_business_icon).performClick();
        WelcomeCreateBusinessView form = menu.welcomeBusinessTypeView;
        ViewGroup types = await(() -> form.businessTypesList.businessTypesContainer.getChildCount() > 2 ? form.businessTypesList.businessTypesContainer : null, 10_000);
        types.getChildAt(2).performClick(); // Fitness
        form.nextButton.performClick();
        form.businessNameField.setText("Gym Two");
        form.nextButton.performClick();
        BusinessProfile created = await(() -> {
            BusinessProfile b = session().findCurrentBusinessProfile();
            return b != null && !first.equals(b.businessId) ? b : null;
        }, 10_000);
        assertNotNull(created);
        assertEquals("Gym Two", created.getBusinessName());
        assertEquals("3", created.businessType.id);
        assertEquals(2, session().getBusinesses().size());
        assertEquals(android.view.View.VISIBLE, menu.moreMenuView.getVisibility());

        menu.launchBusinessSwitcher(null);
        ManageUserBusinessesActivity switcher = Robolectric.buildActivity(ManageUserBusinessesActivity.class,
                next(menu, ManageUserBusinessesActivity.class)).setup().get();
        ViewGroup rows = switcher.findViewById(R.id.user_businesses);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((app.welcome.UserBusinessItemView) rows.getChildAt(i)).model.businessId.equals(first)) rows.getChildAt(i).performClick();
        assertEquals(first, SessionManager.getSavedBusinessId());
        assertEquals("Corner Cafe", session().findCurrentBusinessProfile().getBusinessName());
    }
}
