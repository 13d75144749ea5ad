package app.editor;

import android.webkit.ValueCallback;

public final class ScriptResultLoggerB implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Object obj2 = obj;
        // A script result that is the string "null" is skipped here.
        if (!obj2.equals("null")) {
            int defaultFlag = BaseEditorMediator.DEBUG_MODE;
            obj2.toString();
        }
    }
}
