/*
 * A mediator for a capture web view that turns each lifecycle hook into a recording command sent
 * through sendAppCommand. It also supplies its own script format for passing input data in
 * recording mode.
 */
package app.editor;

import com.fenlalio.android.views.CaptureWebView;

public final class RecordingWebView extends BaseEditorMediator {
    public RecordingWebView(CaptureWebView captureWebView) {
        super(captureWebView);
    }

    @Override // app.editor.BaseEditorMediator
    public final void onPageLoaded() {
        sendAppCommand("recordingPageLoaded");
    }

    @Override // app.editor.BaseEditorMediator
    public final void onAnimationComplete() {
        sendAppCommand("stopRecordingTemplate");
    }

    @Override // app.editor.BaseEditorMediator
    public final void onAnimationFrameReady() {
        sendAppCommand("frameIsReadyToRecord");
    }

    @Override // app.editor.BaseEditorMediator
    public final void onInitializationComplete() {
        sendAppCommand("startRecordingTemplate");
    }

    @Override // app.editor.BaseEditorMediator
    public final String getSetScriptFormat() {
        // Three %s placeholders are left for format substitution, and the last three arguments are
        // fixed to false, true and "recording".
        return "setRemixInputData( %s, %s, %s, false, true, \"recording\" );";
    }
}
