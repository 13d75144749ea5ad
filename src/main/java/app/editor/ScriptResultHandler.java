/*
 * Receives the result of a script run in the web view. When the mediator has a template and the
 * result is meaningful, the result is cached on that page under the design's aspect ratio. The
 * optional listener is then notified whether or not anything was stored.
 */
package app.editor;

import android.webkit.ValueCallback;

import app.analytics.JsonUtils;
import com.fenlalio.android.controls.RiplWebView;

public final class ScriptResultHandler implements ValueCallback {
    public final BaseEditorMediator owner;
    public final RiplWebView.OnLoadListener callback;

    public ScriptResultHandler(BaseEditorMediator owner, RiplWebView.OnLoadListener listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = value.toString();
        if (owner.template == null) {
            value.toString();
        } else if (JsonUtils.isMeaningful(result)) {
            BaseEditorMediator mediator = owner;
            if (mediator.template != null) {
                EditorState state = mediator.getDesign();
                if (state != null) {
                    ControlsJsonBuilder page = owner.template;
                    String aspectRatio = state.aspectRatio;
                    // Keyed by aspect ratio, so a later result for the same ratio replaces the
                    // earlier one.
                    page.cache.put(aspectRatio, result);
                }
            }
        }
        // The listener runs in every case, including when there is no template or the result was
        // not stored.
        RiplWebView.OnLoadListener listener = this.callback;
        if (listener != null) {
            listener.onLoad();
        }
    }
}
