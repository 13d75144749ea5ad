/*
 * Duplicates the post shown in PostDetailActivity. A click disables the duplicate and reshare
 * buttons and asks the activity's commentState to edit the post. Each edit-listener callback that
 * touches views posts its work to the UI thread to drive duplicateProgressView. When the post is
 * ready, a copy event is tracked and PostDraftStarter builds a draft: the returned copy-editor
 * intent is launched, or a failure toast is shown.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import app.editor.EditorState;
import app.publish.PostDraftStarter;
import app.publish.PostEditor;
import app.state.AppState;

import com.fenlalio.android.R;

public final class CopyPostClickListener implements View.OnClickListener {
    /**
     * The activity whose buttons, progress view, post and commentState this listener reads and
     * updates.
     */
    public final PostDetailActivity activity;

    public CopyPostClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Both buttons are disabled first so another tap cannot start a second copy while this one
        // runs; onSuccess later re-enables reshare.
        activity.duplicateButton.setEnabled(false);
        activity.reshareButton.setEnabled(false);
        activity.commentState.editPost(activity, activity.post, new PostEditor.EditListener() {
            @Override
            public final void onSuccess() {
                CopyPostClickListener.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CopyPostClickListener.this.activity.duplicateProgressView.setVisibility(View.INVISIBLE);
                        CopyPostClickListener.this.activity.updateDeleteButton();
                        CopyPostClickListener.this.activity.reshareButton.setEnabled(true);
                    }
                });
            }

            @Override
            public final void setBusy(boolean busy) {
                CopyPostClickListener.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CopyPostClickListener.this.activity.duplicateProgressView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public final void onPostReady(final EditorState state, boolean creatingNewPost) {
                CopyPostClickListener.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CopyPostClickListener.this.activity.duplicateProgressView.setVisibility(View.INVISIBLE);
                    }
                });
                // The copy event is tracked with the ready editor state before the draft flow
                // starts.
                AnalyticsTracker sdkHolder = AppState.instance.getPostModel();
                sdkHolder.trackPostEvent(state, "postCopied", null);
                PostDraftStarter postDraftStarter = new PostDraftStarter();
                // The base context is read once and used both to build the copy intent and as the
                // flow's context.
                final Context baseContext = CopyPostClickListener.this.activity.getBaseContext();
                // The callback gets the Intent built by the draft flow. A null value means no
                // draft could be made, so a toast is shown instead of starting an activity.
                postDraftStarter.startDraftFlow(new ValueCallback() {
                    @Override
                    public final void onReceiveValue(Object value) {
                        if (((Intent) value) != null) {
                            CopyPostClickListener.this.activity.startActivity((Intent) value);
                        } else {
                            Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, state, EditActivity.createCopyIntent(baseContext), "copyOfPost", baseContext);
            }

            @Override
            public final void setProgress(final int progress) {
                int i = PostDetailActivity.defaultCode;
                CopyPostClickListener.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CopyPostClickListener.this.activity.duplicateProgressView.setProgress(progress);
                    }
                });
            }
        });
    }
}
