/*
 * Sits between the post editor and a host activity that it holds only weakly, so the activity can
 * be collected. Every callback resolves the reference and does nothing once the activity is gone.
 * Editor events become consumers run against the live activity: busy state, progress, and, on
 * onPostReady, a DraftSaveConsumer that starts the draft flow.
 */
package app.publish;

import app.editor.EditorState;
import app.listeners.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Optional;

public final class PostPresenter<T extends BaseActivity & HasWeakHolder> implements PostEditor.EditListener {
    public static final int MAX_PROGRESS = 0;
    public Runnable cancelAction;
    public String draftId;
    /**
     * These key-value pairs are copied into the document JSON by DraftSaveConsumer.
     */
    public final HashMap<String, String> draftFields;
    /**
     * When true, DraftSaveConsumer refreshes color and dynamic elements before writing the draft.
     */
    public boolean isSaving;
    public boolean isShowing;
    public final WeakReference<T> viewRef;

    public PostPresenter(T appBaseActivity) {
        this.isShowing = false;
        this.isSaving = false;
        this.draftFields = new HashMap<String, String>();
        this.viewRef = new WeakReference<T>(appBaseActivity);
    }

    @Override
    public final void onSuccess() {
        this.setBusy(false);
        // After busy state is cleared, the pending cancelAction, if set, is handed to
        // TaskConsumer.
        Optional.ofNullable(cancelAction).ifPresent(new TaskConsumer(0));
    }

    @Override
    public final void setBusy(boolean busy) {
        Optional.ofNullable(this.viewRef.get()).ifPresent(new ActivityConsumer(busy));
    }

    @Override
    public final void onPostReady(EditorState state, boolean saveAsDraft) {
        BaseActivity appBaseActivity = this.viewRef.get();
        // When the activity is present but paused or destroyed, UiThreadRunner runs first, and the
        // draft save below is still attempted.
        if (!(appBaseActivity != null && !appBaseActivity.paused && !appBaseActivity.isDestroyed())) {
            Optional.ofNullable(this.viewRef.get()).ifPresent(new UiThreadRunner());
        }
        Optional.ofNullable(this.viewRef.get()).ifPresent(new DraftSaveConsumer(this, state, saveAsDraft));
    }

    @Override
    public final void setProgress(int progress) {
        Optional.ofNullable(this.viewRef.get()).ifPresent(new IndexedConsumer(progress));
    }
}
