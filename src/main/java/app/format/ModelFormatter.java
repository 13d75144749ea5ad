package app.format;

import app.editor.EditorState;
import app.state.UiStrings;

/**
 * Formats the editor's JSON for the post payload and knows the tag texts the app adds to a
 * caption.
 */
public final class ModelFormatter {

    /**
     * The JSON text of the design as it is sent to the server.
     */
    public static String formatJson(EditorState state, String json) {
        return json;
    }

    /**
     * Tag texts the share screen looks for in a caption.
     */
    public final String[] getTokens() {
        return new String[]{UiStrings.hashtagText};
    }

    /**
     * Hashtags the app adds to a caption.
     */
    public final String[] getHashtags() {
        return new String[]{UiStrings.hashtagText};
    }
}
