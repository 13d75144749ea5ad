/*
 * Receives a fetched SocialPost. On success it stores the post in the shared PendingDialogState
 * and shows an ImageDialog2 with the post's preview image, whose buttons go to
 * ConfirmActionListener over the same state. On failure it only calls the state's callback.
 */
package app.dialog;

import android.content.Context;

import com.fenlalio.android.R;

import app.callback2.ActionCallback;
import app.callback2.ResultCallback;
import app.engagement.SocialPost;
import app.state.AppState;

public final class ShowConfirmCallback implements ResultCallback {
    public final app.dialog.PendingDialogState state;

    public ShowConfirmCallback(PendingDialogState state) {
        this.state = state;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        SocialPost socialPost = (SocialPost) result;
        // Success needs both a null error and a non-null post; a null post with no error takes the
        // failure branch.
        if (error == null && socialPost != null) {
            // success
            PendingDialogState pendingState = this.state;
            pendingState.result = socialPost;

            Context context = AppState.instance.appContext;

            ImageDialog2 dialog = new ImageDialog2();
            String title = pendingState.title;
            String message = pendingState.message;
            String previewUrl = pendingState.result.getPreviewUrl();

            // The button text comes from a fixed string resource, and the layout is the base
            // single_button_alert default.
            dialog.setContentWithDefaultLayout(title, message, context.getString(R.string.open_engagement_confirm_button_text), new ConfirmActionListener(pendingState));
            dialog.imageUrl = previewUrl;
            // If the activity was destroyed while the request ran, nothing is shown, but the post
            // stays stored in the state.
            if (!pendingState.activity.isDestroyed()) {
                dialog.show(pendingState.activity.getSupportFragmentManager(), null);
            }
        } else {
            // failure
            ActionCallback callback = this.state.callback;
            if (callback != null) {
                callback.onAction();
            }
        }
    }
}
