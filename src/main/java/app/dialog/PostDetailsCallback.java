/*
 * Answers a post dialog from a shared PendingDialogState. Confirming either asks for the post
 * details screen, using the state's confirmText as the post id, or, with no id, broadcasts an
 * activity-list reload. Both confirm and cancel then run the state's pending callback, if any, so
 * the caller continues however the dialog closes.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;

import app.events.EventCenter;
import app.engagement.SocialPost;
import app.publish.PostDialogs;

/**
 * Dialog callback that opens the post details, or reloads the activity list
 * when there is no post, and then runs the pending callback.
 */

public final class PostDetailsCallback implements PostDialogs.AlertCallbacks
    {
    public final PendingDialogState detailsState;

    public PostDetailsCallback(final PendingDialogState theState)
        {
        detailsState = theState;
        }

    @Override
    public void onConfirm()
        {
        if (detailsState.confirmText != null)
            {
            final SocialPost post = detailsState.result;
            Bundle detailParams = new Bundle();
            // confirmText carries the post id here, not button text; the post object is added as
            // well only when the state's result is non-null.
            detailParams.putString("com.fenlalio.android.arg_post_id", detailsState.confirmText);

            if (detailsState.result != null)
                {
                detailParams.putSerializable("com.fenlalio.android.arg_post", post);
                }

            EventCenter.sendWithExtras(detailParams, "launchPostDetails");
            }
        else
            {
            EventCenter.broadcast("triggerMyActivityReload");
            }

        if (detailsState.callback != null)
            {
            detailsState.callback.onAction();
            }
        }

    @Override
    public void onCancel()
        {
        if (detailsState.callback != null)
            {
            detailsState.callback.onAction();
            }
        }

    @Override
    public Activity getActivity()
        {
        return detailsState.activity;
        }
    }
