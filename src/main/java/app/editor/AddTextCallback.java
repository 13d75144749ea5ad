package app.editor;

import android.webkit.ValueCallback;

/**
 * Result of the page's handleAddTextField call; the value is not used.
 */
public final class AddTextCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object o) {
    }
}
