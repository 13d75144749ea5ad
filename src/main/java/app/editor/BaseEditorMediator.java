/*
 * Bridges a design page shown in a web view and the native app. The constructor makes the mediator
 * the view's page-load listener and the listener of its JavaScript interface, so page messages
 * reach dispatchMessage, which calls an overridable hook, broadcasts an app event, or runs a
 * script back into the page. Scripts get three JSON arguments built from the template field and
 * the state that getDesign returns. Scripts run through evaluateScript or runScript end by
 * re-exporting design settings into templateSettingsJson. Subclasses change the script formats,
 * getDesign and the hooks.
 */
package app.editor;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ControlWebViewClient;
import com.fenlalio.android.controls.RiplWebView;

import java.io.File;
import java.util.Locale;

import app.analytics.SharedPrefs;
import app.events.EventCenter;
import app.social.SerializableHolder;
import app.social.ServerCommandUri;
import app.state.AppState;
import app.storage.DesignDirectory;

public class BaseEditorMediator
    implements ControlWebViewClient.PageLoadListener
{
    public static final int DEBUG_MODE;

    static
    {
        DEBUG_MODE = 0;
    }

    /**
     * Records in preferences that the user has tapped text editing, then broadcasts the command
     * URI, serialized into a bundle, as an edit-text-objects app event; both the page's request
     * and its text objects response take this path.
     */
    public static void sendEditTextObjects( ServerCommandUri sv )
    {
        SharedPrefs.putBoolean2( "hasTappedEditText", true );
        final Intent intent = new Intent( "com.fenlalio.android.appCommandEditTextObjectsEvent" );
        final Bundle bundle = new Bundle();
        bundle.putSerializable( "com.fenlalio.android.appCommandModel", sv );
        intent.putExtras( bundle );
        EventCenter.sendBroadcast( intent );
    }

    /**
     * Cleared by destroy; the script-running methods check it for null, while onPageLoaded,
     * loadDesign and destroy dereference it directly and so need it still set.
     */
    public RiplWebView webView;

    /**
     * Controls of the current design; its id tags app commands and reload messages, and its JSON
     * supplies the first two script arguments.
     */
    public ControlsJsonBuilder template;

    public BaseEditorMediator( RiplWebView wv )
    {
        webView = wv;
        ControlWebViewClient webViewClient = new ControlWebViewClient( this );
        webView.setWebViewClient( webViewClient );
        webView.getJavascriptInterface().listener = this;
    }

    public final void setAnimationTime( double time )
    {
        // Locale.US keeps the decimal point a period, so a time of 1.5 becomes setAnimationTime(
        // 1.500000 ); in any device locale.
        String script = String.format( Locale.US, "%s( %f );", "setAnimationTime", Double.valueOf( time ) );
        if ( webView == null )
            return;
        webView.evaluateScript( script, new ValueCallback()
        {
            @Override
            public final void onReceiveValue( Object o )
            {
                if ( !o.equals( "null" ) )
                {
                    int debugMode = DEBUG_MODE;
                    o.toString();
                }
            }
        } );
    }

    /**
     * Reads template.id with no check, so a template must be set first, as play and stop in the
     * preview subclass ensure; animated must not be null, since it is unboxed.
     */
    public final void reloadDesign( Boolean animated )
    {
        String script;
        if ( !animated.booleanValue() )
            script = "reloadDesignWithoutAnimation();";
        else
            script = "reloadDesignWithAnimation();";

        String id = template.id;
        String withAnimationString;
        if ( animated.booleanValue() )
                withAnimationString = "with";
            else
                withAnimationString = "without";

        String message = "error reloading design " + withAnimationString + " animation in template " + id;

        if ( webView == null )
            return;
        webView.evaluateScript( script, new ValueCallback()
        {
            @Override
            public final void onReceiveValue( Object o )
            {
                if ( !o.equals( "null" ) )
                {
                    int debugMode = DEBUG_MODE;
                }
            }
        } );
    }

    /**
     * Last result of getSettingsString, refreshed each time a design settings export completes.
     */
    public String templateSettingsJson;
    /**
     * Runs the page's exportDesignSettings script and hands ScriptResultHandler a wrapping
     * listener that, once called, caches the settings string, calls the onDesignReloaded hook and
     * then the caller's listener if one was given, in that order.
     */
    public void exportDesignSettings2( final RiplWebView.OnLoadListener listener )
    {
        RiplWebView.OnLoadListener onLoadListener = new RiplWebView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                templateSettingsJson = getSettingsString();
                onDesignReloaded();
                if ( listener != null )
                    listener.onLoad();
            }
        };

        if ( webView == null )
            return;
        webView.evaluateScript( "exportDesignSettings();", new ScriptResultHandler( this, onLoadListener ) );
    }

    /**
     * Registered for both watermark outcome actions when the page reports a watermark tap; either
     * outcome unregisters it so one tap gets one reply, then exports settings, with a
     * WebViewCallback after a change and an ExportSettingsCallback with no follow-up listener
     * after a cancel.
     */
    public final BroadcastReceiver watermarkReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            if ( intent.getAction().equals( "com.fenlalio.android.watermarkManipulatedEvent" ) )
            {
                EventCenter.unregisterReceiver( watermarkReceiver );
                exportDesignSettings2( new WebViewCallback( BaseEditorMediator.this ) );
            }
            if ( intent.getAction().equals( "com.fenlalio.android.cancelWatermarkManipulatedEvent" ) )
            {
                EventCenter.unregisterReceiver( watermarkReceiver );
                exportDesignSettings2( new ExportSettingsCallback( BaseEditorMediator.this, null ) );
            }
        }
    };

    /**
     * Empty hooks for subclasses to override; dispatchMessage calls every one of them except
     * onDesignReloaded, which exportDesignSettings2 calls.
     */
    public void onAnimationComplete()
    {}

    public void onAnimationFrameReady()
    {}

    public void onDesignElementSelectionChanged( ServerCommandUri sv )
    {}

    public void onDesignReloaded()
    {}

    public void onDisplayTextStyles( ServerCommandUri sv )
    {}

    public void onElementPropertiesResponse( ServerCommandUri sv )
    {}

    public void onInitializationComplete()
    {}

    public void onMediaObjectsResponse( ServerCommandUri sv )
    {}

    public void onReadyForSnap()
    {}

    public void onStartedPlayingInputVideo( ServerCommandUri sv )
    {}

    public void onStoppedPlayingInputVideo()
    {}

    public void onUpdateCommonInputDataText( ServerCommandUri sv )
    {}

    public void onUpdatePageControls( ServerCommandUri sv )
    {}

    /**
     * Routes one decoded page command by exact name match; a command that matches no branch is
     * ignored.
     */
    public final void dispatchMessage( ServerCommandUri sv )
    {
        sv.getCommand();
        // On script readiness the initial data is sent off the calling thread: RefreshRunnable
        // runs the set script format on the AsyncTask executor.
        if ( sv.getCommand().equals( "onJavascriptReady" ) )
            AsyncTask.execute( new RefreshRunnable( this ) );
        else if ( sv.getCommand().equals( "onInitializationComplete" ) )
            onInitializationComplete();
        else if ( sv.getCommand().equals( "onAnimationComplete" ) )
            onAnimationComplete();
        else if ( sv.getCommand().equals( "startedPlayingInputVideo" ) )
            onStartedPlayingInputVideo( sv );
        else if ( sv.getCommand().equals( "stoppedPlayingInputVideo" ) )
            onStoppedPlayingInputVideo();
        else if ( sv.getCommand().equals( "onWatermarkTapped" ) )
        {
            // Registration comes before the launch broadcast so the outcome event has a listener
            // when the watermark screen sends it.
            EventCenter.registerReceiver( watermarkReceiver, "com.fenlalio.android.watermarkManipulatedEvent" );
            EventCenter.registerReceiver( watermarkReceiver, "com.fenlalio.android.cancelWatermarkManipulatedEvent" );
            EventCenter.broadcast( "com.fenlalio.android.launchWatermarkManipulator" );
        }
        else if ( sv.getCommand().equals( "onRequestEditText" ) )
        {
            // Same preference flag as sendEditTextObjects, but the command is broadcast under the
            // edit-text action.
            SharedPrefs.putBoolean2( "hasTappedEditText", true );
            final Intent intent = new Intent( "com.fenlalio.android.appCommandEditText" );
            final Bundle bundle = new Bundle();
            bundle.putSerializable( "com.fenlalio.android.appCommandModel", sv );
            intent.putExtras( bundle );
            EventCenter.sendBroadcast( intent );
        }
        else if ( sv.getCommand().equals( "onRequestEditModelText" ) )
        {
            // Only the template id travels with this command, through sendAppCommand, which sends
            // nothing when no template is set.
            SharedPrefs.putBoolean2( "hasTappedEditText", true );
            sendAppCommand( "com.fenlalio.android.appCommandEditModelText" );
        }
        else if ( sv.getCommand().equals( "onRequestEditTextObjects" ) )
        {
            sendEditTextObjects( sv );
        }
        else if ( sv.getCommand().equals( "onRequestPickPhoto" ) )
        {
            // Photo requests record their own flag directly in the riplAndroid preferences and
            // carry the command in a SerializableHolder extra rather than a bundle.
            AppState.instance.appContext.getSharedPreferences( "riplAndroid", Context.MODE_PRIVATE ).edit().putBoolean( "hasTappedAddPhotos", true ).apply();
            final SerializableHolder serializableHolder = new SerializableHolder( sv );
            final Intent intent = new Intent( "com.fenlalio.android.appCommandPickPhoto" );
            intent.putExtra( "com.fenlalio.android.appCommandPickPhotoPayload", serializableHolder );
            EventCenter.sendBroadcast( intent );
        }
        else
        {
            if ( sv.getCommand().equals( "onReadyForSnap" ) )
            {
                onReadyForSnap();
                return;
            }
            if ( sv.getCommand().equals( "onAnimationFrameReady" ) )
            {
                onAnimationFrameReady();
                return;
            }
            if ( sv.getCommand().equals( "saveDesignSettings" ) )
            {
                // Design settings go through ScriptResultHandler with no follow-up listener, while
                // global settings below go through WebValueCallback.
                if ( webView == null )
                    return;
                webView.evaluateScript( "exportDesignSettings();", new ScriptResultHandler( this, null ) );
                return;
            }
            if ( sv.getCommand().equals( "saveGlobalSettings" ) )
            {
                if ( webView == null )
                    return;
                webView.evaluateScript( "exportGlobalSettings();", new WebValueCallback( this, null ) );
                return;
            }
            if ( sv.getCommand().equals( "updatePageControls" ) )
            {
                onUpdatePageControls( sv );
                return;
            }
            if ( sv.getCommand().equals( "displayTextStyles" ) )
            {
                onDisplayTextStyles( sv );
                return;
            }
            if ( sv.getCommand().equals( "elementPropertiesResponse" ) )
            {
                onElementPropertiesResponse( sv );
                return;
            }
            if ( sv.getCommand().equals( "designElementSelectionChanged" ) )
            {
                onDesignElementSelectionChanged( sv );
                return;
            }
            // Text objects responses are broadcast like edit requests instead of going to a hook.
            if ( sv.getCommand().equals( "textObjectsResponse" ) )
            {
                sendEditTextObjects( sv );
                return;
            }
            if ( sv.getCommand().equals( "mediaObjectsResponse" ) )
            {
                onMediaObjectsResponse( sv );
                return;
            }
            if ( sv.getCommand().equals( "updateCommonInputDataText" ) )
                onUpdateCommonInputDataText( sv );
        }
    }

    /**
     * Default source of design state for scripts and settings; subclasses may return their own.
     */
    public EditorState getDesign()
    {
        return AppState.instance.serverModel;
    }

    @Override
    public void onPageLoaded()
    {
        if ( webView.getAlpha() != 1.0 )
            animateAlpha( 0.0f, 1.0f, new AnimatorListenerAdapter()
            {} );
    }

    @Override
    public void onUrlLoaded( String cookie )
    {}

    /**
     * Loads index.html from the common design directory as a file URL, or shows a long toast when
     * the file is absent.
     */
    public final void loadDesign()
    {
        String sourcePath = new DesignDirectory().getCommonDesignDir().getPath() + "/index.html";

        Uri sourceUri = Uri.parse( sourcePath );

        String urlString = "file://" + sourceUri.toString();

        File file = new File( sourceUri.getPath() );

        boolean exists = file.exists();

        if ( exists )
        {
            webView.loadUrl( urlString );
        }
        else
        {
            Toast.makeText( AppState.instance.appContext, R.string.load_design_missing_html_error_text, Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Unregisters this mediator's own receiver and detaches and drops the web view, as a design
     * card does when it leaves the window.
     */
    public final void destroy()
    {
        EventCenter.unregisterReceiver( watermarkReceiver );
        webView.setWebViewClient( null );
        webView = null;
    }

    /**
     * Broadcasts the action with the template id under templateIdKey; without a template nothing
     * is sent.
     */
    public void sendAppCommand( String action )
    {
        if ( template != null )
        {
            final Intent intent = new Intent( action );
            intent.putExtra( "templateIdKey", template.id );
            EventCenter.sendBroadcast( intent );
        }
    }

    /**
     * Runs an accelerating 300 ms alpha animation; each frame checks webView, so a destroy during
     * the fade just stops the updates.
     */
    public final void animateAlpha( float from, float to, AnimatorListenerAdapter listener )
    {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat( from, to );
        alphaAnimator.setDuration( 300L );
        alphaAnimator.setInterpolator( new AccelerateInterpolator() );
        alphaAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public final void onAnimationUpdate( ValueAnimator animator )
            {
                if ( webView != null )
                    webView.setAlpha( ( (Float) animator.getAnimatedValue() ).floatValue() );
            }
        } );
        alphaAnimator.addListener( listener );
        alphaAnimator.start();
    }

    /**
     * Joins design state JSON, cached controls JSON for the design's aspect ratio and freshly
     * built controls JSON with semicolons, as in {s};{c};{b}; without a template or server model
     * the result is a lone semicolon.
     */
    public final String getSettingsString()
    {
        String settingsString;
        if ( template != null && AppState.instance.hasServerModel() )
        {
            EditorState design = getDesign();
            CharSequence[] charSequences = new CharSequence[3];
            charSequences[0] = design.stateJson;
            charSequences[1] = template.getCachedJson( design.aspectRatio );
            charSequences[2] = template.buildJson( false );

            settingsString = String.format( "%s;%s;%s", charSequences );
            return settingsString;
        }
        else
        {
            settingsString = ";";
            return settingsString;
        }
    }

    /**
     * Fills the update format with built controls JSON, cached controls JSON and design state, in
     * that order, unlike getSettingsString, which puts state first; a null template or design
     * gives {} for its parts, so with neither the arguments are {}, {}, {}.
     */
    public final String formatUpdateScript()
    {

        ControlsJsonBuilder controls = template;

        String scriptFormat = getUpdateScriptFormat();

        EditorState design = getDesign();
        String remixState = design == null ? "{}" : design.stateJson;

        String settings;
        if ( controls == null || design == null )
        {
            settings = "{}";
        }
        else
        {
            settings = controls.getCachedJson( design.aspectRatio );
        }
        Object[] arrayOfObject = new Object[3];

        if ( controls == null )
        {
            arrayOfObject[0] = "{}";
        }
        else
        {
            arrayOfObject[0] = controls.buildJson( false );
        }

        arrayOfObject[1] = settings;
        arrayOfObject[2] = remixState;

        return String.format( scriptFormat, arrayOfObject );
    }

    /**
     * Runs a script and, whatever it returns, re-exports design settings, which then calls the
     * listener, so each command ends with the cached settings refreshed.
     */
    public final void evaluateScript( String script, final RiplWebView.OnLoadListener listener )
    {
        if ( webView == null )
            return;
        webView.evaluateScript( script, new ValueCallback()
        {
            @Override
            public final void onReceiveValue( Object o )
            {
                exportDesignSettings2( listener );
            }
        } );
    }

    /**
     * Builds the same three arguments as formatUpdateScript but into the given format, runs the
     * script, and on completion starts a settings export with no listener.
     */
    public final void runScript( String scriptFormat )
    {
        ControlsJsonBuilder controls = template;
        EditorState design = getDesign();
        String remixState = design == null ? "{}" : design.stateJson;
        String settings = controls == null || design == null ? "{}" : controls.getCachedJson( design.aspectRatio );
        final String script = String.format( scriptFormat, controls == null ? "{}" : controls.buildJson( false ), settings, remixState );
        if ( webView == null )
            return;
        webView.evaluateScript( script, new ValueCallback()
        {
            @Override
            public final void onReceiveValue( Object o )
            {
                exportDesignSettings2( null );
            }
        } );
    }

    /**
     * Subclasses override both formats; here the mode is preview and the first flag true.
     */
    public String getUpdateScriptFormat()
    {
        return "updateRemixInputData( %s, %s, %s, true, \"preview\" );";
    }

    public String getSetScriptFormat()
    {
        return "setRemixInputData( %s, %s, %s, true, false, \"preview\" );";
    }
}
