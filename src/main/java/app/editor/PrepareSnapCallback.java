package app.editor;

import android.webkit.ValueCallback;

/**
 * Result of the page's prepareForSnap call; the snapshot itself is reported later through the bridge.
 */
public final class PrepareSnapCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object o) {
    }
}
