/*
 * Answers the open-template dialog: confirming hands the post to TemplateLauncher.launchTemplate,
 * which shows the discard dialog with a TemplateLaunchCallback before editing, while cancelling
 * finishes the hosting activity.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.engagement.SocialPost;
import app.publish.PostEditor;

/**
 * Opens the template in the editor when confirmed, and closes the activity
 * when cancelled.
 */
public final class TemplateDialogCallback implements SingleButtonDialog.ActionListener
    {
    public final TemplateLauncher launcher;
    public final AppCompatActivity activity;
    public final PostEditor.EditListener callback;
    public final SocialPost post;

    public TemplateDialogCallback(final AppCompatActivity theActivity,
                           final SocialPost thePost,
                           final PostEditor.EditListener editClient,
                           final TemplateLauncher theLauncher)
        {
        launcher = theLauncher;
        activity = theActivity;
        callback = editClient;
        post = thePost;
        }

    @Override
    public void onConfirm()
        {
        launcher.launchTemplate(activity, callback, post);
        }

    @Override
    public void onCancel()
        {
        // Declining ends the whole activity, not only the dialog.
        activity.finish();
        }
    }
