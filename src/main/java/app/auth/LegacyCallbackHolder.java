/*
 * CallbackHolder whose stored callback is a PostSaveCallback passed to the parent constructor.
 */
package app.auth;

import app.publish.PostSaveCallback;

public final class LegacyCallbackHolder extends CallbackHolder {
    public LegacyCallbackHolder(PostSaveCallback callback) {
        super(callback);
    }
}
