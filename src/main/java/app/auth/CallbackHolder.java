/*
 * Holds one ValueCallback<Void> in a mutable public field.
 */
package app.auth;

import android.webkit.ValueCallback;

public class CallbackHolder {
    public ValueCallback<Void> callback;

    public CallbackHolder(ValueCallback<Void> callback) {
        this.callback = callback;
    }
}
