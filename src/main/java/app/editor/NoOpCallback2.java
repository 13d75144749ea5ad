/*
 * Serves as a ValueCallback wherever a WebView result needs no handling.
 */
package app.editor;

import android.webkit.ValueCallback;

/**
 * Discards the JavaScript result.
 */
public final class NoOpCallback2 implements ValueCallback
{
    @Override
    public final void onReceiveValue(final Object o) {
    }
}
