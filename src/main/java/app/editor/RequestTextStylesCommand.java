/*
 * When called, sends the page requestTextStyles with the argument map converted to JSON through
 * the mediator's evaluateScript, so settings are re-exported before the empty
 * TextStylesDoneCallback runs.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

public final class RequestTextStylesCommand implements RiplWebView.OnLoadListener {
    public final BaseEditorMediator bridge;
	public final HashMap args;

	public RequestTextStylesCommand( BaseEditorMediator cb, HashMap a ) {
        bridge = cb;
        args = a;
    }

	@Override
	public void onLoad() {
        bridge.evaluateScript( String.format( "%s( %s)", "requestTextStyles", JsonUtils.mapToJson( args ) ), new TextStylesDoneCallback() );
	}
}
