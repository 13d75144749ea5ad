/*
 * Runs after the post fetch that TemplateLauncher.openFromDeepLink starts: on an error or a
 * missing post it finishes the activity, otherwise it applies the mix type and shows a
 * single-button dialog titled from resources with the post headline as its message. The dialog's
 * TemplateDialogCallback carries the same activity, edit listener and launcher on to the editing
 * step.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.callback2.ResultCallback;
import app.engagement.SocialPost;
import app.publish.PostEditor;

import com.fenlalio.android.R;

import design.catalog.Design;

/**
 * Once the post has loaded, asks the user whether to open it as a template.
 */
public final class TemplateLoadCallback implements ResultCallback
    {
    public final TemplateLauncher launcher;
    public final String mixType;
    public final AppCompatActivity activity;
    public final PostEditor.EditListener callback;

    public TemplateLoadCallback(final TemplateLauncher theLauncher,
                         final String theMixType,
                         final AppCompatActivity theActivity,
                         final PostEditor.EditListener editClient,
                         final Design design,
                         final String postId)
        {
        launcher = theLauncher;
        mixType = theMixType;
        activity = theActivity;
        callback = editClient;
        }

    @Override
    public void onResult(Exception e, Object result)
        {
        // The cast runs before the error check, so any non-null result must be a SocialPost.
        final SocialPost post = (SocialPost) result;

        if ((e != null) || (post == null))
            {
            activity.finish();
            }
        else
            {
            // A non-null mix type overwrites the post's aspectRatio before the dialog and editor
            // see the post; null keeps the loaded value.
            if (mixType != null)
                {
                post.aspectRatio = mixType;
                }

            final SingleButtonDialog dialog = new SingleButtonDialog();
            final String title = activity.getString(R.string.open_template_title);
            final String message = post.headlineText;
            dialog.setContentWithDefaultLayout(title,
                null,
                activity.getString(R.string.okay),
                new TemplateDialogCallback(activity, post, callback, launcher));
            dialog.message = message;
            dialog.show(activity.getSupportFragmentManager(), null);
            }
        }
    }
