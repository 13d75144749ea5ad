/*
 * Handles the result of uploading one photo in a PostShareUploader sequence. Success advances the
 * progress tracker and starts the next image upload; failure reports a wrapped, mapped error to
 * the controller.
 */
package app.posting;

import app.errors.ErrorMapper;

import com.koushikdutta.async.future.DoneCallback;

import com.koushikdutta.ion.Response;

import app.media.MediaUtils;

public final class AddPhotoCallback implements DoneCallback {
    public final PostShareUploader controller;

    public AddPhotoCallback(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override
    public final void done(Exception exception, Object response) throws Exception {
        Response apiResult = (Response) response;
        if (ErrorMapper.isSuccess(exception, apiResult)) {
            String photoToken = (String) apiResult.getResult();

            // The step is marked complete and the display refreshed before moving on.
            this.controller.progressTracker.advance();
            this.controller.updateProgress();
            // The index is incremented before uploadImage so the next call works on the following
            // file.
            controller.fileIndex++;
            controller.uploadImage();
        } else {
            // The error is labelled "Failed adding photo" before ErrorMapper combines it with the
            // response.
            this.controller.reportError(ErrorMapper.errorMap(MediaUtils.wrapException("Failed adding photo", exception), apiResult));
        }
    }
}
