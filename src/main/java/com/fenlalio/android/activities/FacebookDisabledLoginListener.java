/*
 * Click handler that starts no Facebook login; it only shows a long toast asking the user to log
 * in with email and password instead.
 */
package com.fenlalio.android.activities;

import android.view.View;
import android.widget.Toast;

import app.state.AppState;

public final class FacebookDisabledLoginListener implements View.OnClickListener{
    @Override
    public final void onClick(View v) {
        Toast.makeText(AppState.instance.appContext, "Logging in with Facebook is currently disabled. Please login with email & password. Reach out to feedback@company.example with any issues", Toast.LENGTH_LONG).show();
    }
}
