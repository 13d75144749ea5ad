/*
 * Constructing it creates an EditorState that it does not keep.
 */
package app.posts;

import app.editor.EditorState;

public final class PostsHelper {
    public PostsHelper() {
        new EditorState();
    }
}
