/*
 * Closes the refer-a-friend screen when its close control is clicked, by calling finish on the
 * activity held since construction.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ReferAFriendActivity;

public final class ReferAFriendCloseClickListener implements View.OnClickListener {
    public final ReferAFriendActivity activity;

    public ReferAFriendCloseClickListener(ReferAFriendActivity referAFriendActivity) {
        this.activity = referAFriendActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
