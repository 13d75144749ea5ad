package handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.designs.SessionManager;

import com.fenlalio.android.activities.TeamManagementActivity;

/**
 * Pull to refresh on the team screen: reloads the account, then rebuilds the member list and
 * stops the spinner.
 */
public final class ImeBackHolder implements SwipeRefreshLayout.OnRefreshListener {
    public final TeamManagementActivity activity;

    public ImeBackHolder(TeamManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        SessionManager.getInstance().refresh(() -> {
            activity.swipeRefresh.setRefreshing(false);
            activity.initViews();
        });
    }
}
