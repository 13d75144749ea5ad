/*
 * Takes the intent from a draft flow started on NewHomeActivity. A non-null intent is launched for
 * result with request code 2. A null intent shows a failure toast and tells the activity's
 * progress listeners that the work has finished, so the flow does not stay in progress.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.publish.ProgressListener;
import app.state.AppState;

import com.fenlalio.android.R;

public final class NewPostResultCallback implements ValueCallback {
    public final NewHomeActivity activity;

    public NewPostResultCallback(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((Intent) value) != null) {
            activity.startActivityForResult((Intent) value, 2);
            return;
        }
        Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
        activity.getHolder().notifyListener(ProgressListener::onFinish);
    }
}
