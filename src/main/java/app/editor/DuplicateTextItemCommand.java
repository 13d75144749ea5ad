/*
 * When called, sends the page duplicateTextItem with the argument map converted to JSON through
 * the mediator's evaluateScript, so settings are re-exported before the empty
 * DuplicateTextDoneCallback runs.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

public final class DuplicateTextItemCommand implements RiplWebView.OnLoadListener
{
    public final BaseEditorMediator bridge;
    public final HashMap args;

    public DuplicateTextItemCommand( BaseEditorMediator cb, HashMap a )
    {
        bridge = cb; args = a;
    }

    @Override
    public void onLoad()
    {
        bridge.evaluateScript( String.format( "%s( %s)", "duplicateTextItem", JsonUtils.mapToJson( args ) ), new DuplicateTextDoneCallback() );
    }
}
