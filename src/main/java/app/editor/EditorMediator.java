/*
 * Editor variant of the mediator: each design settings export first runs the page's
 * exportGlobalSettings and gives WebValueCallback a listener that starts the base export, so
 * global settings go out ahead of design settings. It announces initialization by sending an app
 * command carrying the template id, and its scripts use the editor mode with the first flag false.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class EditorMediator
    extends BaseEditorMediator
{
    public EditorMediator( RiplWebView webView ) { super( webView ); }

    @Override
    public void exportDesignSettings2( RiplWebView.OnLoadListener listener )
    {
        RiplWebView.OnLoadListener onLoadListener = new RiplWebView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                EditorMediator.super.exportDesignSettings2( listener );
            }
        };

        if ( webView == null )
            return;
        webView.evaluateScript( "exportGlobalSettings();", new WebValueCallback( this, onLoadListener ) );
    }

    @Override
    public final void onInitializationComplete()
    {
        sendAppCommand( "com.fenlalio.android.brandSlideHtmlMediatorAnimationStarted" );
    }

    @Override
    public final String getUpdateScriptFormat()
    {
        return "updateRemixInputData( %s, %s, %s, false, \"editor\" );";
    }

    @Override
    public final String getSetScriptFormat()
    {
        return "setRemixInputData( %s, %s, %s, false, false, \"editor\" );";
    }
}
