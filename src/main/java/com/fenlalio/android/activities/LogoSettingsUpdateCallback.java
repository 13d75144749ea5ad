/*
 * Shows a long, fixed toast when the user logo-settings request reports an error.
 */
package com.fenlalio.android.activities;

import android.widget.Toast;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import app.state.AppState;

public final class LogoSettingsUpdateCallback implements ResultCallback {
    @Override
    public final void onResult(Exception error, Object result) {
        AccountInfo accountInfo = (AccountInfo) result;
        // Failure is judged only by a non-null error.
        if (error != null) {
            Toast.makeText(AppState.instance.displayContext, "Failed to update logo settings on server.", Toast.LENGTH_LONG).show();
        }
    }
}
