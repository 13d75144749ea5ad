/*
 * Routes an upload result to the controller: no exception means onPostCreated, otherwise the
 * exception and response are mapped and reported.
 */
package app.posting;

import app.errors.ErrorMapper;

import com.koushikdutta.ion.Response;

import com.google.gson.JsonObject;

import app.publish.PostUploader;

public final class PostResultCallback implements PostUploader.UploadResultCallback {
    public final PostShareUploader controller;

    public PostResultCallback(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override // app.publish.PostUploader.UploadResultCallback
    public final void onResult(Exception e, Response<JsonObject> result) {
        // Success is judged only by the exception, so the response status is not checked here.
        if (e == null) {
            this.controller.onPostCreated(result);
        } else {
            this.controller.reportError(ErrorMapper.errorMap(e, result));
        }
    }
}
