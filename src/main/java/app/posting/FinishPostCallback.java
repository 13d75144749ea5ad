/*
 * Handles the reply to the final step of sharing a post. A successful body of type fanzo_post or
 * external_post becomes the post's template and its id is passed to finishShare. Any other success
 * body, or a failed request, is reported as a "Failed to finish post" error, and a failure whose
 * error object sets should_reload_user also clears the session's business id.
 */
package app.posting;

import app.errors.ErrorMapper;

import com.koushikdutta.async.future.DoneCallback;

import com.koushikdutta.ion.Response;

import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.engagement.SocialPost;

import app.media.MediaUtils;

import app.designs.SessionManager;

import app.analytics.JsonUtils;

public final class FinishPostCallback implements DoneCallback {
    public final PostShareUploader controller;

    public FinishPostCallback(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override
    public final void done(Exception exception, Object response) throws Exception {
        Response apiResult = (Response) response;
        if (ErrorMapper.isSuccess(exception, apiResult)) {

            Objects.toString(apiResult.getResult());
            controller.getClass();

            JsonObject jsonObject = (JsonObject) apiResult.getResult();
            SocialPost socialPost = null;

            // Only those two type values yield a SocialPost; any other type leaves it null and
            // leads to the error branch below.
            if (!JsonUtils.isAbsent(jsonObject)) {
                String type = JsonUtils.getString(jsonObject, "type");
                if (type.equals("fanzo_post") || type.equals("external_post")) {
                    socialPost = new SocialPost(jsonObject);
                }
            }

            if (socialPost != null) {
                controller.post.template = socialPost;
                controller.finishShare(socialPost.id);
            } else {
                // No exception exists on this path, so the wrapped error carries only the message
                // and the response.
                controller.reportError(ErrorMapper.errorMap(MediaUtils.wrapException("Failed to finish post", null), apiResult));
            }
        } else {
            // The error object is read only when a response exists.
            JsonObject error = apiResult != null ? JsonUtils.optObject((JsonObject) apiResult.getResult(), "error") : null;
            // A missing should_reload_user flag defaults to false, so the business id is cleared
            // only when the server asks for it.
            if (error != null && JsonUtils.optBoolean(error, "should_reload_user", false)) {
                SessionManager.getInstance().setBusinessId(null);
            }
            this.controller.reportError(ErrorMapper.errorMap(MediaUtils.wrapException("Failed to finish post", exception), apiResult));
        }
    }
}
