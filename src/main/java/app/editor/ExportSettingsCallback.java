/*
 * When called, builds the update script from the mediator's current template and design and runs
 * it; the mediator then re-exports settings and calls the held listener, which may be null.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class ExportSettingsCallback implements RiplWebView.OnLoadListener
{
    public final BaseEditorMediator mediator;
    public final RiplWebView.OnLoadListener callback;

    public ExportSettingsCallback( BaseEditorMediator m, RiplWebView.OnLoadListener cb )
    {
        mediator = m; callback = cb;
    }

    @Override
    public final void onLoad()
    {
        String formatUpdateScript = mediator.formatUpdateScript();
        mediator.evaluateScript( formatUpdateScript, callback );
    }
}
