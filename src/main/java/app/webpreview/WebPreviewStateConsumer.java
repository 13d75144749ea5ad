package app.webpreview;

import app.editor.EditorState;

import java.util.function.Consumer;

/**
 * Hands the rendered post's editor state to the web preview.
 */
public final class WebPreviewStateConsumer implements Consumer<EditorState> {
    public final ResizingWebPreview preview;

    public WebPreviewStateConsumer(ResizingWebPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void accept(EditorState state) {
        preview.showDesign(state);
    }
}
