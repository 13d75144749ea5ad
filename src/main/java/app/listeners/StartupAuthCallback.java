/*
 * Auth result callback for the startup screen that waits for the session to be ready on every
 * result, whether or not an error came back.
 */
package app.listeners;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import com.fenlalio.android.activities.StartupActivity;

public final class StartupAuthCallback implements ResultCallback {
    public final StartupActivity activity;

    public StartupAuthCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Exception error, Object response) {
        AccountInfo account = (AccountInfo) response;
        this.activity.waitForSessionReady();
    }
}
