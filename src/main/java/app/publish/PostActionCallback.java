package app.publish;

import app.dialog.TwoButtonDialog;
import app.state.AppState;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

/**
 * The save-draft prompt. The first button saves the post as a draft and then leaves the screen.
 * The second one discards the post and goes back when sure is set, or tries again otherwise.
 */
public final class PostActionCallback implements TwoButtonDialog.CloseListener {
    public final PostDialogs.DraftSaveCallbacks callbacks;
    public final boolean sure;

    public PostActionCallback(PostDialogs.DraftSaveCallbacks callbacks, boolean sure) {
        this.callbacks = callbacks;
        this.sure = sure;
    }

    @Override
    public final void onConfirm() {
        callbacks.onSaveToDraftStarted();
        // The draft takes the editor's current design, settings and text.
        AppState.instance.serverModel.persist();
        AppState.instance.getNotifier().uploadCustomMusic(AppState.instance.mixState, new PostUploader.UploadResultCallback() {
            @Override
            public final void onResult(Exception exc, Response<JsonObject> result) {
                callbacks.onFinishRequested();
                AppState.instance.resetModels();
            }
        });
    }

    @Override
    public final void onCancel() {
        if (sure) {
            callbacks.onBackConfirmed();
            AppState.instance.resetModels();
        } else {
            callbacks.onRetry();
        }
    }

    @Override
    public final void onClose() {
    }
}
