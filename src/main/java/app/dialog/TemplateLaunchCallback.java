package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import app.engagement.SocialPost;
import app.publish.PostDialogs;
import app.publish.PostEditor;

/**
 * Answers the discard dialog that launchTemplate shows: confirming opens the post in the
 * launcher's PostEditor with the given edit listener, cancelling finishes the activity, and
 * getActivity exposes that same activity to the dialog code.
 */
public final class TemplateLaunchCallback implements PostDialogs.AlertCallbacks
    {
    public final TemplateLauncher launcher;
    public final SocialPost post;
    public final PostEditor.EditListener callback;
    public final AppCompatActivity activity;

    public TemplateLaunchCallback(final AppCompatActivity theActivity,
                           final SocialPost thePost,
                           final PostEditor.EditListener editClient,
                           final TemplateLauncher theLauncher)
        {
        launcher = theLauncher;
        post = thePost;
        callback = editClient;
        activity = theActivity;
        }

    @Override
    public void onConfirm()
        {
        // Editing goes through the launcher's own templateFlow, so it shares the ProgressState the
        // launcher marks as dirty.
        launcher.templateFlow.editPost(activity, post, callback);
        }

    @Override
    public void onCancel()
        {
        activity.finish();
        }

    @Override
    public Activity getActivity()
        {
        return activity;
        }
    }
