/*
 * Runs when the web page finishes loading: it fetches or creates the page for templateId from the
 * mediator's design, makes it the mediator's template, and only then triggers loadDesign.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

/**
 * The page is set as the mediator's template before loadDesign is called.
 */
public final class EditorReadyCallback implements RiplWebView.OnLoadListener {
    public final BaseEditorMediator owner;
    public final String templateId;

    public EditorReadyCallback(BaseEditorMediator owner, String templateId) {
        this.owner = owner;
        this.templateId = templateId;
    }

    @Override
    public final void onLoad() {
        BaseEditorMediator mediator = this.owner;
        String id = this.templateId;
        ControlsJsonBuilder page = mediator.getDesign().getOrCreatePage(id);
        BaseEditorMediator target = this.owner;
        target.template = page;
        target.loadDesign();
    }
}
