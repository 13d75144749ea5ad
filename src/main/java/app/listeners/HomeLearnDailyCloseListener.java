/*
 * Finishes the HomeLearnDailyDetailActivity it was built with whenever the attached view is
 * clicked, without setting a result or changing any other state.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.HomeLearnDailyDetailActivity;

public final class HomeLearnDailyCloseListener implements View.OnClickListener {
    public final HomeLearnDailyDetailActivity activity;

    public HomeLearnDailyCloseListener(HomeLearnDailyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
