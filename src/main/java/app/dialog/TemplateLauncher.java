package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.JsonUtils;
import app.engagement.SocialPost;
import app.publish.DeepLinkParser;
import app.publish.PlatformHelper;
import app.publish.PostDialogs;
import app.publish.PostEditor;
import app.state.AppState;

import design.catalog.Design;

/**
 * Opens a template in the post editor, either from a design deep link or
 * from an already loaded post.
 */

public final class TemplateLauncher
    {
    public final static int defaultCode = 0;

    // Loads posts by id.
    public PlatformHelper postLoader = new PlatformHelper();
    public final PostEditor templateFlow = new PostEditor();

    public TemplateLauncher()
        {
        // Editor progress starts out marked dirty.
        templateFlow.progress.dirty = true;
        }

    /**
     * Loads the given post, or the example post of the given design, and offers
     * to open it. Closes the activity if there is no post to load.
     */
    public void openFromDeepLink(final AppCompatActivity theActivity,
                                 final DeepLinkParser.DeepLinkCallback callback,
                                 final String designId,
                                 final String postId,
                                 final String mixType)
        {
        // The source is recorded before the design lookup, so an unavailable design still sets it.
        templateFlow.progress.secondaryUrl = "openDesignDeepLink";

        // For an unknown design the callback is told, and the activity is left open.
        if (AppState.instance.getPageCache().getDesign(designId) == null)
            {
            callback.onUnavailable();
            return;
            }

        final Design design = AppState.instance.getPageCache().getDesign(designId);
        final String designPostId = JsonUtils.getString(design.json, "example_post_id");
        // An explicit post id takes precedence over the design's example post.
        final String realPostId = (postId != null) ? postId : designPostId;

        // Without a usable post id the activity closes.
        if (!JsonUtils.isMeaningful(realPostId))
            {
            theActivity.finish();
            }
        else
            {
            // The deep link callback is passed on as the edit listener for the editor.
            postLoader.fetchPost(new TemplateLoadCallback(this,
                    mixType,
                    theActivity,
                    callback,
                    design,
                    realPostId),
                realPostId);
            }
        }

    public void launchTemplate(final AppCompatActivity theActivity,
                                  final PostEditor.EditListener callback,
                                  final SocialPost post)
        {
        // Asks about discarding first. Confirm edits the post and cancel closes the activity.
        PostDialogs.showDiscardDialog(new TemplateLaunchCallback(theActivity, post, callback, this));
        }
    }
