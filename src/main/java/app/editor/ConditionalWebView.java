/*
 * A mediator variant that skips re-exporting the design settings when the app's server model
 * already shows this mediator's template as its current page. In that case it calls the load
 * listener at once.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import app.state.AppState;

public final class ConditionalWebView extends BaseEditorMediator {
    public ConditionalWebView(RiplWebView riplWebView) {
        super(riplWebView);
    }

    @Override // app.editor.BaseEditorMediator
    public final void exportDesignSettings2(RiplWebView.OnLoadListener onLoadListener) {
        EditorState editorModel = AppState.instance.serverModel;
        // A null server model counts as a mismatch and falls through to the base export. A null
        // listener is simply not called.
        if (editorModel != null ? editorModel.getCurrentPageId().equals(template.id) : false) {
            if (onLoadListener != null) {
                onLoadListener.onLoad();
            }
        } else {
            super.exportDesignSettings2(onLoadListener);
        }
    }
}
