package app.editor;

import com.fenlalio.android.controls.RiplWebView;

/**
 * Once design settings are exported again, pushes the update script to the page.
 */
public final class WebViewCallback implements RiplWebView.OnLoadListener
{
    public final BaseEditorMediator mediator;

    public WebViewCallback( BaseEditorMediator m )
    {
        mediator = m;
    }

    @Override
    public final void onLoad()
    {
        mediator.evaluateScript( mediator.formatUpdateScript(), null );
    }
}
