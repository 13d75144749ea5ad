/*
 * Pull-to-refresh handler for the daily learning detail screen that reloads the adapter's posts
 * for the activity's current start and end dates.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.activities.HomeLearnDailyDetailActivity;

public final class HomeLearnDailyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   public final HomeLearnDailyDetailActivity activity;

   public HomeLearnDailyRefreshListener(HomeLearnDailyDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onRefresh() {
      HomeLearnDailyDetailActivity activity = this.activity;
      // The stored date range is reused, so a refresh reloads the same window rather than moving
      // it.
      activity.adapter.loadPosts(activity.startDate, activity.endDate);
      activity.recyclerView.findViewHolderForAdapterPosition(0);
   }
}
