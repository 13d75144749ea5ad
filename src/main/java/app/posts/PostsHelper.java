package app.posts;

import app.publish.EditorState;

public final class PostsHelper {
    public PostsHelper() {
        new EditorState();
    }
}
