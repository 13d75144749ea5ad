/*
 * Calls toString on a WebView result unless it equals the string "null".
 */
package app.editor;

import android.webkit.ValueCallback;

public final class LogNonNullCallbackA implements ValueCallback
{
    @Override
    public final void onReceiveValue(final Object o) {
        if (!o.equals("null")) {
            o.toString();
        }
    }
}
