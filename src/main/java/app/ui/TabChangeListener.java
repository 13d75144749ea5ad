/*
 * Reacts to tab switches in a TabsContainerFragment in three steps. It resets the most-engaged
 * post of each hosted EngagementFragment back to its preview, logs a per-tab analytics event, and
 * recolours the tabs. The container attaches it in onCreateView after adding its four tabs, so the
 * ids in the switch must stay in step with the ids passed to newTabSpec there.
 */
package app.ui;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.controls.HomeLearnPostCell;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final TabsContainerFragment owner;

    public TabChangeListener(TabsContainerFragment key) {
        this.owner = key;
    }

    @Override
    public void onTabChanged(String tabId) {
        for (Fragment fragment : owner.getChildFragmentManager().getFragments()) {
            if (fragment instanceof EngagementFragment) {
                EngagementFragment engagementFragment = (EngagementFragment) fragment;
                HomeLearnPostCell post = engagementFragment.mostEngagedPostCell;
                // Cells with no post data are skipped. For the others, playback is stopped and the
                // preview URL reloaded, which returns the cell to a still preview on every tab
                // change.
                if (post.post != null) {
                    if (post.mediaView.videoView != null) {
                        post.mediaView.videoView.stopPlayback();
                    }
                    post.mediaView.loadMedia(post.post.getPreviewUrl(), null);
                }
            }
        }

        AnalyticsTracker postModel = AppState.instance.getPostModel();
        // A tab id with no matching case logs nothing.
        switch (tabId) {
            case "Posts":
                postModel.logEventToAllSdks("profilePostsDisplayed");
                break;
            case "Drafts":
                postModel.logEventToAllSdks("draftsDisplayed");
                break;
            case "Schedule":
                postModel.logEventToAllSdks("calendarDisplayed");
                break;
            case "Engagement":
                postModel.logEventToAllSdks("learnDisplayed");
                break;
        }
        // This runs last, so the newly current tab ends up with the selected colour.
        owner.updateTabColors();
    }
}
