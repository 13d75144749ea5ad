/*
 * Hands each activity result to the owner's handleResult with null in place of a callback, and
 * always returns true whatever the request code or intent.
 */
package app.callbacks2;

import android.content.Intent;

import app.activityresult.CallbackManager;

public final class ActivityResultListenerWithoutCallback implements
        CallbackManager.ActivityResultListener {
    public final LoginManagerCompanion owner;

    public ActivityResultListenerWithoutCallback(final LoginManagerCompanion owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onActivityResult(int requestCode, final Intent data) {
        owner.handleResult(requestCode, data, null);
        return true;
    }
}
