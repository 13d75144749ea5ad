/*
 * Handles a WebView script result, converting it to text unless it equals the string "null".
 */
package app.editor;

import android.webkit.ValueCallback;

public final class ScriptResultLoggerC implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object result) {
        if (!result.equals("null")) {
            result.toString();
        }
    }
}
