/*
 * Hands each activity result to the owner's handleResult together with the login callback given at
 * construction, and always returns true from onActivityResult whatever the request code or intent.
 */
package app.callbacks2;

import android.content.Intent;

import app.activityresult.CallbackManager;
import app.facebook.LoginCallback;
import app.graph.FacebookCallback;

public final class ActivityResultCallbackListener implements
        CallbackManager.ActivityResultListener {
    public final LoginManagerCompanion owner;
    public final FacebookCallback callback;

    public ActivityResultCallbackListener(
            final LoginManagerCompanion owner,
            final LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final boolean onActivityResult(int requestCode, Intent data) {
        owner.handleResult(requestCode, data, callback);
        return true;
    }
}
