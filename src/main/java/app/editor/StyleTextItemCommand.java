package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

/**
 * Sends styleTextItem with the args map as JSON once the page has loaded.
 */
public final class StyleTextItemCommand implements RiplWebView.OnLoadListener
{
    public final CommandBridge bridge;
    public final HashMap args;

    public StyleTextItemCommand( CommandBridge cb, HashMap a )
    {
        bridge = cb; args = a;
    }

    @Override
    public void onLoad()
    {
        bridge.sendCommand( String.format( "%s( %s)", "styleTextItem", JsonUtils.mapToJson( args ) ), new StyleTextDoneCallback() );
    }
}
