/*
 * Click listener on the home screen that logs a more-menu event to all analytics SDKs and then
 * opens the more menu screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.state.AppState;
import com.fenlalio.android.activities.MoreMenuActivity;
import com.fenlalio.android.activities.NewHomeActivity;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;

    public MoreMenuClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppState.instance.getPostModel().logEventToAllSdks("moreMenuShown");
        this.activity.startActivity(new Intent(this.activity, MoreMenuActivity.class));
    }
}
