package app.posting;

import app.errors.ErrorMapper;

import futures.ThrowingResponseCallback;

import http.ApiResult;

import app.media.MediaUtils;

public final class AddPhotoCallback implements ThrowingResponseCallback {
    public final PostShareUploader controller;

    public AddPhotoCallback(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override // futures.ThrowingResponseCallback
    public final void onResponse(Exception exception, Object obj) throws Exception {
        ApiResult apiResult = (ApiResult) obj;
        if (ErrorMapper.isSuccess(exception, apiResult)) {
            String photoToken = (String) apiResult.body;

            // The finished photo's step is marked full before fileIndex moves on, so the next
            // upload reports against the next step.
            this.controller.progressTracker.advance();
            this.controller.updateProgress();
            PostShareUploader controller = this.controller;
            controller.fileIndex++;
            controller.uploadImage();
        } else {
            this.controller.reportError(ErrorMapper.errorMap(MediaUtils.wrapException("Failed adding photo", exception), apiResult));
        }
    }
}
