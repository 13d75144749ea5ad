/*
 * Runs after the queued input-image upload. On success, if the draft has a valid thumbnail, it
 * requests a presigned upload URL for the cover and passes the reply to CoverUploadCallback along
 * with a start time. Without a valid thumbnail it goes straight to updateDraft. A failure is
 * wrapped and reported to the caller's callback.
 */
package app.publish;

import android.webkit.ValueCallback;

import app.analytics.ApiUrlBuilder;
import app.analytics.MediaUploader;
import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.SocialPost;
import app.media.MediaUtils;
import app.ripl.helpers.AppHelpers;

public final class UpdateValueCallback implements ValueCallback<Exception> {
    public final PostUploader.UploadValueCallback parent;

    public UpdateValueCallback(PostUploader.UploadValueCallback uploadCallback) {
        this.parent = uploadCallback;
    }

    @Override
    public void onReceiveValue(Exception exc) {
        if (exc == null) {
            PostUploader owner = this.parent.owner;
            PostDraft post = this.parent.post;
            PostUploader.UploadResultCallback callback = this.parent.callback;
            if (post.hasValidThumbnail()) {
                long startTime = System.currentTimeMillis();
                SocialPost socialPost = post.template;
                // A draft without a template gives a null post id, which String.format writes as
                // "null" in the URL path.
                String postId = socialPost != null ? socialPost.id : null;
                CoverUploadCallback handler = new CoverUploadCallback(owner, post, startTime, callback);
                // The URL asks to add a file with media_type=Photo to the post, carrying the auth
                // and common query parameters.
                MediaUploader.requestUploadUrl(String.format("%s://%s/posts/%s/request_add_file.json?%s&%s&%s=%s", "https",
                        AppHelpers.isStaging() ? "api-staging.example" : "api.example", postId,
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                        ApiUrlBuilder.commonQueryParams(), "media_type", "Photo"), null, handler);
            } else {
                owner.updateDraft(post, callback);
            }
        } else {
            PostUploader.notifyResult(MediaUtils.wrapException("Failed uploading input images", exc), null, this.parent.callback);
        }
    }
}
