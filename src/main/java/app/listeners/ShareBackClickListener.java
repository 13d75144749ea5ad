package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ShareActivity;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

/**
 * Click listener for the back button on the ShareActivity.
 * This handles logging to the analytics model that the back button was tapped.
 */
public final class ShareBackClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareBackClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tracked before delegating. This class's name is sent as the source of the back tap.
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        analyticsTracker.trackPostFlowBackSelected(AppState.instance.serverModel, this.getClass().getName());
        activity.onBackPressed();
    }
}
