package app.editor;

import android.webkit.ValueCallback;

/**
 * Discards the JavaScript result and only reads BaseEditorMediator.DEBUG_MODE.
 */
public final class NoOpCallback2 implements ValueCallback
{
    @Override
    public final void onReceiveValue(final Object o) {
        final int flag = BaseEditorMediator.DEBUG_MODE;
    }
}
