/*
 * Click handler that starts no Facebook account creation; it only shows a long toast asking the
 * user to sign up with email and password.
 */
package com.fenlalio.android.activities;

import android.view.View;
import android.widget.Toast;

import app.state.AppState;

public final class FacebookDisabledCreateListener implements View.OnClickListener{
    @Override
    public final void onClick(View v) {
        Toast.makeText(AppState.instance.appContext, "Creating an account using Facebook is currently disabled. Please create an account using email and password.", Toast.LENGTH_LONG).show();
    }
}
