/*
 * Reports a failed business logo-flag update with a long toast that carries the exception message.
 */
package com.fenlalio.android.activities;

import android.widget.Toast;

import app.welcome.BusinessService;
import app.state.AppState;
import app.util.StringUtils;

public final class BusinessLogoUpdateCallback implements BusinessService.BusinessUpdateCallback {
    @Override
    public final void onResult(Exception error, boolean success) {
        // Only failures reach the user; a successful update gives no feedback.
        if (!success) {
            Toast.makeText(AppState.instance.displayContext, StringUtils.newBuilder("updating show custom logo failed: ").append(error.getMessage()).toString(), Toast.LENGTH_LONG).show();
        }
    }
}
