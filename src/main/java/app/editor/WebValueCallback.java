/*
 * Receives a JavaScript result from the WebView and stores it as the design's state JSON when the
 * owner has a template and a design. It then notifies the optional load listener in every case,
 * including when nothing was stored.
 */
package app.editor;

import android.webkit.ValueCallback;

import app.analytics.JsonUtils;
import com.fenlalio.android.controls.RiplWebView;

public final class WebValueCallback implements ValueCallback
{
    public final RiplWebView.OnLoadListener callback;
    public final BaseEditorMediator owner;

    public WebValueCallback(final BaseEditorMediator owner, final RiplWebView.OnLoadListener callback) {
        this.owner = owner;
        this.callback = (RiplWebView.OnLoadListener)callback;
    }

    @Override
    public final void onReceiveValue(final Object o) {
        final String asString = o.toString();
        if (this.owner.template == null) {
            o.toString();
        }
        else if (JsonUtils.isMeaningful(asString) && this.owner.template != null && this.owner.getDesign() != null) {
            this.owner.getDesign().stateJson = asString;
        }
        final RiplWebView.OnLoadListener callback = this.callback;
        if (callback != null) {
            callback.onLoad();
        }
    }
}
