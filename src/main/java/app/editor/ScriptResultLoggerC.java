package app.editor;

import android.webkit.ValueCallback;

public final class ScriptResultLoggerC implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Object obj2 = obj;
        // Skips "null", the string WebView returns for scripts with no value.
        if (!obj2.equals("null")) {
            int defaultFlag = BaseEditorMediator.DEBUG_MODE;
            obj2.toString();
        }
    }
}
