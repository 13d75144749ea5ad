/*
 * Connects the editor's main design page to the rest of the app in both directions, building on
 * BaseEditorMediator. The constructor registers commandReceiver with EventCenter for seven
 * actions. Each matching broadcast becomes a command object that runs at once through onLoad, or,
 * for the two element-property actions, a direct script call into the page. The page's callbacks
 * go the other way: lifecycle events are rebroadcast as mainTemplate actions, and text styles and
 * element properties are passed on to the style panel.
 */
package app.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import app.social.ServerCommandUri;
import app.social.SlideStyles;
import app.state.AppState;

/**
 * The editor's bridge to its main design page: the page's events go out as the editor's
 * mainTemplate broadcasts, and the text controls' and style panel's broadcasts go into the page as commands; the page's text styles
 * and element properties come back to the style panel.
 */
public final class CommandBridge
    extends BaseEditorMediator
{
    /**
     * One receiver serves every registered action, and it tells them apart only by the intent's
     * action string.
     */
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            // This extra is read for every action, though the styleTextItem branch passes its own
            // "changeStylizedText" extra instead.
            HashMap args = (HashMap) intent.getSerializableExtra( "com.fenlalio.android.editTextChangeJson" );
            String action = intent.getAction();
            // For the element-property actions the script function is the last segment of the
            // action. For example "com.fenlalio.android.requestElementProperties" becomes
            // requestElementProperties( {json} ), with the JSON taken from the extra named action
            // + "Payload". That branch does nothing while webView is null.
            if ( "com.fenlalio.android.editTextChanged".equals( action ) )
                new EditTextChangedCallback( CommandBridge.this, args ).onLoad();
            else if ( "com.fenlalio.android.requestStylizeText".equals( action ) )
                new RequestTextStylesCommand( CommandBridge.this, args ).onLoad();
            else if ( "com.fenlalio.android.styleTextItem".equals( action ) )
                new StyleTextItemCommand( CommandBridge.this, (HashMap) intent.getSerializableExtra( "com.fenlalio.android.changeStylizedText" ) ).onLoad();
            else if ( "com.fenlalio.android.duplicateText".equals( action ) )
                new DuplicateTextItemCommand( CommandBridge.this, args ).onLoad();
            else if ( "com.fenlalio.android.requestRemoveExtraCaption".equals( action ) )
                new DeleteItemCommand( CommandBridge.this, args ).onLoad();
            else if ( ( "com.fenlalio.android.requestElementProperties".equals( action ) || "com.fenlalio.android.elementPropertyChanged".equals( action ) ) && webView != null )
                webView.evaluateScript( String.format( "%s( %s)", action.substring( action.lastIndexOf( '.' ) + 1 ),
                        JsonUtils.mapToJson( (HashMap) intent.getSerializableExtra( action + "Payload" ) ) ), new LogNonNullCallbackA() );
        }
    };

    public CommandBridge( RiplWebView webView )
    {
        super( webView );
        // This list has to match the branches in onReceive, because an action handled there but
        // missing here is never delivered.
        for ( String action : new String[] { "com.fenlalio.android.editTextChanged", "com.fenlalio.android.requestStylizeText",
                "com.fenlalio.android.styleTextItem", "com.fenlalio.android.duplicateText", "com.fenlalio.android.requestRemoveExtraCaption",
                "com.fenlalio.android.requestElementProperties", "com.fenlalio.android.elementPropertyChanged" } )
            EventCenter.registerReceiver( commandReceiver, action );
    }

    /** Sends the page's command under the given action, with the command as its model. */
    public static void sendCommand( String action, String extra, ServerCommandUri sv )
    {
        // The page's command is sent as the intent's model under the key the caller names, so
        // receivers must read that same key.
        Intent intent = new Intent( action );
        intent.putExtra( extra, sv );
        EventCenter.sendBroadcast( intent );
    }

    /** Global settings are exported first, then the design settings. */
    @Override
    public void exportDesignSettings2( RiplWebView.OnLoadListener listener )
    {
        // Without a page nothing is exported and the listener is never called.
        if ( webView == null )
            return;
        // Global settings are exported first, and only when the page answers does the base export
        // run, which ends by calling the listener.
        webView.evaluateScript( "exportGlobalSettings();", new WebValueCallback( this, () -> CommandBridge.super.exportDesignSettings2( listener ) ) );
    }

    @Override
    public final void onInitializationComplete()
    {
        // Page events that carry no data are rebroadcast through sendAppCommand under the editor's
        // mainTemplate action names.
        sendAppCommand( "com.fenlalio.android.mainTemplateAnimationStarted" );
    }

    @Override
    public final void onAnimationComplete()
    {
        sendAppCommand( "com.fenlalio.android.mainTemplateAnimationComplete" );
    }

    @Override
    public final void onReadyForSnap()
    {
        sendAppCommand( "com.fenlalio.android.mainTemplateReadyForImageCapture" );
    }

    @Override
    public final void onStartedPlayingInputVideo( ServerCommandUri sv )
    {
        // This event alone among the playback events forwards the page's command, under the
        // appCommandModel key.
        sendCommand( "com.fenlalio.android.mainTemplateStartedPlayingInputVideo", "com.fenlalio.android.appCommandModel", sv );
    }

    @Override
    public final void onStoppedPlayingInputVideo()
    {
        sendAppCommand( "com.fenlalio.android.mainTemplateStoppedPlayingInputVideo" );
    }

    @Override
    public final void onDesignElementSelectionChanged( ServerCommandUri sv )
    {
        // The command's data is dropped, and listeners only hear that the selection changed and
        // must ask the page for details.
        EventCenter.broadcast( "com.fenlalio.android.designElementSelectionChanged" );
    }

    /** The page's text styles for the text being styled go to the style list. */
    @Override
    public final void onDisplayTextStyles( ServerCommandUri sv )
    {
        Intent intent = new Intent( "com.fenlalio.android.textStylesLoadedEvent" );
        // Only the "currentTextStyles" parameter is passed on, as an extra under that same name.
        intent.putExtra( "currentTextStyles", sv.getParam( "currentTextStyles" ) );
        EventCenter.sendBroadcast( intent );
    }

    /** The page's properties of the element being styled become the style settings that the property tabs read. */
    @Override
    public final void onElementPropertiesResponse( ServerCommandUri sv )
    {
        // The shared style settings are replaced before the broadcast, so receivers read the new
        // values when they react.
        AppState.instance.serverModel.styleSettings = new SlideStyles( sv );
        EventCenter.broadcast( "mixModelTextPropertiesChanged" );
    }

    @Override
    public final void onUpdateCommonInputDataText( ServerCommandUri sv )
    {
        sendCommand( "com.fenlalio.android.updateCommonInputDataText", "com.fenlalio.android.updateCommonInputDataTextModel", sv );
    }

    @Override
    public final String getUpdateScriptFormat()
    {
        // The three %s slots are filled in order, and the trailing false and "editor" are fixed.
        return "updateRemixInputData( %s, %s, %s, false, \"editor\" );";
    }

    @Override
    public final String getSetScriptFormat()
    {
        // Same as the update format, but with a second fixed false before "editor".
        return "setRemixInputData( %s, %s, %s, false, false, \"editor\" );";
    }
}
