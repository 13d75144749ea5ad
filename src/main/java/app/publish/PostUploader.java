/*
 * Uploads a post draft's media and then its data. uploadCustomMusic first uploads a personal music
 * file that has no remote URL yet. UploadValueCallback then adds an image-upload job to the shared
 * UploadQueue and starts it if the queue is idle. UpdateValueCallback next uploads a cover
 * thumbnail or calls updateDraft, which PUTs the draft payload. Outcomes are reported through
 * notifyResult to the caller's UploadResultCallback.
 */
package app.publish;

import android.webkit.ValueCallback;

import app.analytics.ApiUrlBuilder;
import app.analytics.MediaUploader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import app.auth.CallbackHolder;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.media.MediaUtils;
import app.ripl.helpers.AppHelpers;
import app.music.PersonalMusicTrack;
import app.state.AppState;
import app.util.StringUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

public final class PostUploader {
    public static final int MAX_UPLOADS = 0;

    public UploadQueue uploadQueue = new UploadQueue();

    public MediaUploader apiClient = new MediaUploader();

    /**
     * Empties and idles the current queue before replacing it, so code still holding the old queue
     * sees no pending work.
     */
    public final void resetQueue() {
        UploadQueue queue = this.uploadQueue;
        queue.pending = new ArrayList<>();
        queue.uploading = false;
        this.uploadQueue = new UploadQueue();
    }

    /**
     * Uploads the file at path to S3 as image/jpg using the presigned-post JSON in presignedRes.
     * CoverUploadResultHandler receives the outcome with the timing, the draft, the index and the
     * callback.
     */
    public static void uploadImage(PostUploader uploader, Response presignedRes, String path, long startTime, PostDraft images, int lastIndex, UploadResultCallback callback) {
        File input = new File(path);
        uploader.apiClient.uploadToS3(0, (JsonObject) presignedRes.getResult(), null, new CoverUploadResultHandler(uploader, startTime, images, input, callback, path, lastIndex, presignedRes), input, "image/jpg");
    }

    public static void notifyResult(Exception exc, Response result, UploadResultCallback callback) {
        // A null callback silently drops the result.
        if (callback != null) {
            callback.onResult(exc, result);
        }
    }

    public final void updateDraft(PostDraft post, UploadResultCallback callback) {
        EditorState session = AppState.instance.serverModel;
        // With no server model the method returns without calling the callback at all.
        if (session == null) {
            return;
        }
        String postId = session.getSourceId();

        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        String requestUrl = String.format("%s://%s/posts/%s/update_draft.json?%s&%s&%s",
                "https",
                host,
                postId,
                ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId()),
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                ApiUrlBuilder.commonQueryParams());
        ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load("PUT", requestUrl)
                .setJsonObjectBody(post.buildPostPayload("1"))
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback() {
                    @Override
                    public final void onCompleted(Exception exc, Object o) {
                        Response result = (Response) o;
                        Exception error;
                        if (result != null) {
                            // An exception carried on the response replaces the one passed in.
                            Exception resultError = result.getException();
                            if (resultError != null) {
                                exc = resultError;
                            }
                            error = exc != null ? MediaUtils.wrapException("Did not receive a valid response from server while updating draft.", exc) : null;
                            HeadersResponse response = result.getHeaders();
                            if (exc == null && response != null) {
                                int code = response.code();
                                // Status codes outside 200–399 fail even without an exception: 404
                                // yields a message ending ": 404", while 302 counts as success.
                                if (!(code >= 200 && code < 400)) {
                                    error = MediaUtils.wrapException(StringUtils.newBuilder("Did not receive a valid response from server while updating draft.: ")
                                            .append(response.code()).toString(), null);
                                }
                            }
                        } else {
                            // A missing response is wrapped together with the exception passed in,
                            // which may be null.
                            error = MediaUtils.wrapException("Did not receive any response from server while updating draft.", exc);
                        }
                        notifyResult(error, result, callback);
                    }
                });
    }

    public final void uploadCustomMusic(PostDraft post, UploadResultCallback callback) {
        UploadValueCallback uploadCustom = new UploadValueCallback(this, post, callback);
        // Only a personal track without a remote URL needs uploading. Any other music, or none,
        // proceeds at once with a null (success) value.
        if (post.music instanceof PersonalMusicTrack) {
            final PersonalMusicTrack personalMusicTrack = (PersonalMusicTrack)post.music;
            if (personalMusicTrack.remoteUrl == null) {
                apiClient.uploadCustomMusicFile(personalMusicTrack, new ErrorForwarder(uploadCustom));
                return;
            }
        }
        uploadCustom.onReceiveValue(null);
    }

    // Queues the image upload once any custom music has been uploaded.
    public static final class UploadValueCallback implements ValueCallback {
        public final PostUploader owner;
        public final PostDraft post;
        public final UploadResultCallback callback;

        public UploadValueCallback(PostUploader owner, PostDraft post, UploadResultCallback callback) {
            this.owner = owner;
            this.post = post;
            this.callback = callback;
        }

        @Override
        public final void onReceiveValue(Object o) {
            Exception exc = (Exception)o;
            if (exc == null) {
                UploadQueue queue = this.owner.uploadQueue;
                final PostDraft postRef = this.post;
                final UpdateValueCallback updateCallback = new UpdateValueCallback(this);
                // Adding the job and testing uploading happen under the queue's lock, so only one
                // caller starts processing; later jobs wait in pending.
                synchronized (queue) {
                    queue.pending.add(new CallbackHolder(new ImageUploadCallback(queue, postRef, updateCallback)));
                    if (!queue.uploading) {
                        queue.uploading = true;
                        queue.processNext();
                    }
                }
            }
            else {
                // The failure is reported with a null response, and no image job is queued.
                notifyResult(MediaUtils.wrapException("Failed uploading custom music", exc), null, this.callback);
            }
        }
    }

    public interface UploadResultCallback {
        void onResult(Exception exc, Response<JsonObject> result);
    }
}
