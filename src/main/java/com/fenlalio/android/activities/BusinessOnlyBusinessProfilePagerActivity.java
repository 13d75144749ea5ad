/*
 * Supplies the profile pages for the business-only variant of the profile pager.
 */
package com.fenlalio.android.activities;

import lib.app.core.fragment.profile.OverviewPage;
import lib.app.core.fragment.profile.ReviewsPage;
import lib.app.core.fragment.profile.PhotosPage;
import lib.app.core.fragment.profile.DetailsPage;
import lib.app.core.fragment.profile.EventsPage;

import java.util.ArrayList;

public class BusinessOnlyBusinessProfilePagerActivity extends BusinessProfilePagerActivity {

  public BusinessOnlyBusinessProfilePagerActivity() {}

  @Override
  public ArrayList<Class> buildPageList() {
    ArrayList<Class> pagerList = new ArrayList<>();
    pagerList.add(OverviewPage.class);
    pagerList.add(ReviewsPage.class);
    pagerList.add(PhotosPage.class);
    pagerList.add(DetailsPage.class);
    pagerList.add(EventsPage.class);
    return pagerList;
  }

}
