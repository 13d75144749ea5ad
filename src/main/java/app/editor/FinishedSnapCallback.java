package app.editor;

import android.webkit.ValueCallback;

/**
 * Result of the page's finishedSnap call; the value is not used.
 */
public final class FinishedSnapCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object o) {
    }
}
