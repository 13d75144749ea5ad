package app.editor;

import android.webkit.ValueCallback;

public final class ScriptResultLogger implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Object obj2 = obj;
        // WebView reports a script without a result as "null". Those results are ignored.
        if (!obj2.equals("null")) {
            int defaultFlag = BaseEditorMediator.DEBUG_MODE;
            obj2.toString();
        }
    }
}
