/*
 * Methods exposed to page JavaScript. Error reports are parsed into JSON properties, logged as a
 * designJSError event unless identical to the previous report, and then passed to the listener.
 * Messages arrive URI-encoded, are decoded, parsed as a URI and dispatched as a command to the
 * listener, which must be a BaseEditorMediator because it is cast without a check.
 */
package app.editor;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.social.ServerCommandUri;
import app.state.AppState;

import com.fenlalio.android.controls.ControlWebViewClient;

public final class WebBridge
{
    public ControlWebViewClient.PageLoadListener listener;

    @JavascriptInterface
    public void iOSErrorLog( String error )
    {
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        JSONObject json = AnalyticsTracker.parseJsonToProperties( error );
        // only report an error that differs from the last one reported
        if ( !tracker.lastErrorJson.equals( json.toString() ) )
        {
            tracker.lastErrorJson = json.toString();
            tracker.logEventWithProperties( "designJSError", json );
        }
        if ( listener != null )
            listener.onUrlLoaded( error );
    }

    @JavascriptInterface
    public void iOSLog( String message )
    {}

    @JavascriptInterface
    public void sendMessageToClient( String s )
    {
        final String s2 = Uri.decode( s );
        if ( listener != null )
            ( (BaseEditorMediator) listener ).dispatchMessage( new ServerCommandUri( Uri.parse( s2 ) ) );
    }
}
