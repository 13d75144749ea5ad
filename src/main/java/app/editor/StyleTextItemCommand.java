/*
 * When called, sends the page styleTextItem with the argument map converted to JSON through the
 * mediator's evaluateScript, so settings are re-exported before the empty StyleTextDoneCallback
 * runs.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

public final class StyleTextItemCommand implements RiplWebView.OnLoadListener
{
    public final BaseEditorMediator bridge;
    public final HashMap args;

    public StyleTextItemCommand( BaseEditorMediator cb, HashMap a )
    {
        bridge = cb; args = a;
    }

    @Override
    public void onLoad()
    {
        bridge.evaluateScript( String.format( "%s( %s)", "styleTextItem", JsonUtils.mapToJson( args ) ), new StyleTextDoneCallback() );
    }
}
