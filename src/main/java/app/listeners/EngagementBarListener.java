/*
 * Listens for engagement type changes on an EngagementSummaryBar and keeps the post detail
 * activity given at construction.
 */
package app.listeners;

import com.fenlalio.android.activities.PostDetailActivity;
import com.fenlalio.android.controls.EngagementSummaryBar;

public final class EngagementBarListener implements EngagementSummaryBar.OnEngagementTypeChangedListener {

    public final PostDetailActivity activity;

    public EngagementBarListener(PostDetailActivity activity) {

        this.activity = activity;
    }
}
