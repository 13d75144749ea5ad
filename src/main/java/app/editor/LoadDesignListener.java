/*
 * Adapts the web view's load event to the mediator, so each onLoad call makes the mediator load
 * its design.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class LoadDesignListener implements RiplWebView.OnLoadListener {
    public final BaseEditorMediator mediator;

    public LoadDesignListener(BaseEditorMediator baseEditorMediator) {
        this.mediator = baseEditorMediator;
    }

    @Override // com.fenlalio.android.controls.RiplWebView.OnLoadListener
    public final void onLoad() {
        mediator.loadDesign();
    }
}
