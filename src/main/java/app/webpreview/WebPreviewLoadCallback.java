package app.webpreview;

import app.editor.EditorState;
import app.events.EventCenter;
import app.publish.PostEditor;
import app.publish.ProgressListener;
import app.publish.WeakListenerHolder;

/**
 * Follows the copy of a post made for the web preview: progress goes to the preview's progress
 * view, the finished copy to the preview.
 */
public final class WebPreviewLoadCallback implements PostEditor.EditListener {
    public final WebPreviewStateConsumer target;
    public final WeakListenerHolder holder;

    public WebPreviewLoadCallback(WebPreviewStateConsumer target, WeakListenerHolder holder) {
        this.target = target;
        this.holder = holder;
    }

    /** The copy failed and the user was told; the switch can be used again. */
    @Override
    public final void onSuccess() {
        this.setBusy(false);
        EventCenter.broadcast("templatePreviewWebviewPreviewLoaded");
    }

    @Override
    public final void setBusy(boolean busy) {
        if (busy) {
            holder.notifyListener(ProgressListener::onStart);
        } else {
            holder.notifyStart();
        }
    }

    @Override
    public final void onPostReady(EditorState state, boolean creatingNewPost) {
        target.accept(state);
    }

    @Override
    public final void setProgress(int progress) {
        holder.notifyListener(listener -> listener.setProgress(progress));
    }
}
