package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

/**
 * Sends deleteItem with the args map as JSON once the page has loaded.
 */
public final class DeleteItemCommand implements RiplWebView.OnLoadListener
{
    public final CommandBridge bridge;
    public final HashMap args;

    public DeleteItemCommand( CommandBridge cb, HashMap a )
    {
        bridge = cb; args = a;
    }

    @Override
    public void onLoad()
    {
        bridge.sendCommand( String.format( "%s( %s)", "deleteItem", JsonUtils.mapToJson( args ) ), new DeleteItemDoneCallback() );
    }
}
