package app.callbacks2;

import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.UserAccountSettingsActivity;

import app.designs.NotificationSettings;
import app.listeners.UserAccountNotificationToggleListener;
import app.state.AppState;

/**
 * Shows a notifications snackbar and switches a toggle off: owner is the toggle, payload the
 * setting key and extra the settings screen. Every kind runs this one job.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final int kind;

    public MultiTaskRunnable(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }
    @Override
    public final void run() {
        switch (kind) {
        default:
            final CompoundButton toggle = (CompoundButton)owner;
            final String aNotificationsEnabledKey = (String)payload;
            final UserAccountSettingsActivity aUserAccountSettingsActivity = (UserAccountSettingsActivity)extra;
            final Snackbar snackbar = Snackbar.make(toggle,
                    "Please turn on notifications in your Android Settings app.", 3000);
            // 3000 is a duration in milliseconds, used instead of a LENGTH constant.
            snackbar.getView().setBackgroundColor(AppState.instance.appContext.getColor(R.color.riplLightGrey));
            snackbar.show();
            // The listener is detached first so that setChecked(false) does not fire it and
            // re-enter this path. A fresh listener is attached afterwards.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(false);
            NotificationSettings.setNotificationEnabled(
                    aNotificationsEnabledKey, false);
            toggle.setOnCheckedChangeListener(new UserAccountNotificationToggleListener(
                    aNotificationsEnabledKey, aUserAccountSettingsActivity));
            break;
        }
    }
}
