/*
 * Specializes the mediator for an animated preview: it takes its design from its own field when
 * set, forwards the page's animation and initialization events to a handler, and tags both script
 * formats with the animatedPreview mode and a first flag of false where the base passes true.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import app.state.AppState;

public final class AnimatedPreviewEditor
    extends BaseEditorMediator
{
    public AnimatedPreviewEditor( RiplWebView webView ) { super( webView ); }

    public interface AnimationHandler { void onAnimationComplete(); void onInitializationComplete(); }

    /**
     * Must be set before the page reports either event, because both forwarding methods call it
     * with no null check.
     */
    public AnimationHandler handler;

    /**
     * When null, getDesign falls back to the shared server model held by AppState.
     */
    public EditorState design;

    @Override
    public final EditorState getDesign()
    {
        if ( design != null )
            return design;
        else
            return AppState.instance.serverModel;
    }

    /**
     * Plays the design's animation again from the start; nothing happens before a page is set.
     */
    public final void play()
    {
        if ( template != null )
            reloadDesign( Boolean.TRUE );
    }

    /**
     * Shows the design without its animation; nothing happens before a page is set.
     */
    public final void stop()
    {
        if ( template != null )
            reloadDesign( Boolean.FALSE );
    }

    @Override
    public final void onAnimationComplete() { handler.onAnimationComplete(); }

    @Override
    public final void onInitializationComplete() { handler.onInitializationComplete(); }

    @Override
    public final String getUpdateScriptFormat()
    {
        return "updateRemixInputData( %s, %s, %s, false, \"animatedPreview\" );";
    }

    @Override
    public final String getSetScriptFormat()
    {
        return "setRemixInputData( %s, %s, %s, false, false, \"animatedPreview\" );";
    }
}
