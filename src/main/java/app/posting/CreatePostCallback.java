/*
 * Handles the server reply to creating a post. Success is forwarded to the controller's
 * onPostCreated. A 426 status produces a subscription message and clears session, preference and
 * post state, while any other failure is reported as a generic create-post error.
 */
package app.posting;

import app.errors.ErrorMapper;

import com.koushikdutta.async.future.DoneCallback;

import com.koushikdutta.ion.Response;

import app.media.MediaUtils;

import app.designs.SessionManager;

import app.analytics.SharedPrefs;

public final class CreatePostCallback implements DoneCallback {
    public final PostShareUploader controller;

    public CreatePostCallback(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override
    public final void done(Exception exception, Object result) throws Exception {
        Response apiResult = (Response) result;
        if (!ErrorMapper.isSuccess(exception, apiResult)) {
            // Status 426 means the account needs a subscription for this action
            if (apiResult == null || apiResult.getHeaders().code() != 426) {
                this.controller.reportError(ErrorMapper.errorMap(MediaUtils.wrapException("Failed to create post on server.", exception), apiResult));
                return;
            }
            this.controller.reportError(ErrorMapper.errorMapFromMessage("You must be subscribed to Example Premium to complete this action. \n\nChoose 'Back to Edit' and try sharing again. \n\nIf problems continue, please contact customer support by hitting the 'Submit a help ticket' option on the left drop down menu on the main post feed."));
            // After the 426 message, the business id is cleared, saving to the camera roll is
            // turned off, and the post's template and loaded flag are reset.
            SessionManager.getInstance().setBusinessId(null);
            SharedPrefs.putBoolean2("enabledSaveToCameraRoll", false);
            this.controller.post.template = null;
            this.controller.post.loadedFlag = false;
            return;
        }
        // Reached only when ErrorMapper reports success.
        this.controller.onPostCreated(apiResult);
    }
}
