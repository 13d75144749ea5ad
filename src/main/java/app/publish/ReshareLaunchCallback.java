package app.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import app.editor.PostDraft;
import app.state.AppState;

import com.fenlalio.android.activities.ShareActivity;

/**
 * Last step of PostEditor.repost: the filled-in PostDraft becomes the mix state, the share screen
 * opens, and the caller's callback (if any) gets the draft.
 */
public final class ReshareLaunchCallback implements ValueCallback {
    public final Context context;
    public final ValueCallback callback;

    public ReshareLaunchCallback(Context context, ValueCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PostDraft draft = (PostDraft) value;
        AppState.instance.mixState = draft;
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("isReshareMode", true); // the share screen keeps this draft instead of restoring the saved one
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onReceiveValue(draft);
        }
    }
}
