/*
 * Drives the share of a post draft to the server. Once the post record exists, onPostCreated
 * stores it and uploadImage sends its photos or cover image. uploadMedia or uploadVideoChunked
 * then handles the video, and updatePostVisibility either starts a server-side recording or marks
 * the post visible. Each step continues from an asynchronous callback; nested callback classes
 * feed a shared progress tracker and send failures to reportError, which informs the view and
 * clears the presigned upload session. finishShare ends a successful run by setting a completion
 * flag, reporting the post id to the view and broadcasting a completion event.
 */
package app.posting;

import com.google.gson.JsonObject;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.analytics.MediaUploader;
import app.analytics.ApiUrlBuilder;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.designs.SharePostCallback;
import app.designs.ShareSession;
import app.editor.PostDraft;
import app.engagement.SocialPost;
import app.errors.ErrorMapper;
import app.events.EventCenter;
import app.media.MediaUtils;
import app.publish.ApiClientFactory;
import app.publish.FileDownloader;
import app.publish.PostUploader;
import app.publish.RecordingSession;
import app.state.AppState;
import app.util.StringUtils;
import com.koushikdutta.async.future.Future;
import com.fenlalio.android.activities.ShareUploadActivity;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

public final class PostShareUploader implements UploadTask.UploadListener {
    /**
     * The draft being shared; onPostCreated replaces its template, and every upload step reads the
     * post id from that template.
     */
    public PostDraft post;
    /**
     * Must be a SharePostCallback at runtime, since reportError, finishShare and updateProgress
     * cast it.
     */
    public UploadView view;
    public String imagePath;
    public MediaUploader uploader = new MediaUploader();
    public PostUploader uploadClient;
    /**
     * Must be assigned before uploads start, because the progress and result callbacks dereference
     * it without a null check, unlike ProgressCallback.
     */
    public UploadProgress progressTracker;
    /**
     * Never null: the constructor substitutes a fresh RecordingSession when none is passed.
     */
    public final RecordingSession session;
    public Future uploadCall;
    /**
     * Index into the draft's media items for the next photo that uploadImage sends.
     */
    public int fileIndex = 0;

    public PostShareUploader(RecordingSession session) {
        if (session != null) {
            this.session = session;
        } else {
            this.session = new RecordingSession();
        }
        // The queue of this client holds the presigned session that reportError and finishShare
        // clear.
        uploadClient = AppState.instance.getNotifier();
    }

    @Override
    public final void onError(Exception e) {
        // Marking the session failed makes the next updatePostVisibility start a new server
        // recording instead of reusing the old request.
        this.session.failed = true;
        this.reportError(ErrorMapper.errorMap(e, null));
    }

    @Override
    public final void onProgress(String state, float progress) {
        // Server progress arrives as a float and is scaled by 200000 into tracker units, e.g. 0.25
        // becomes 50000.
        this.progressTracker.setCurrentProgress((int) (long) (progress * 200000.0F));
        this.updateProgress();
    }

    @Override
    public final void onMediaReady(Uri uri, int size, double duration, double transcodeTime, String recordingId, boolean containsAudio) {
        RecordingSession session = this.session;
        session.videoDuration = duration;
        session.recordingTime = transcodeTime;
        // The shared mix state, if present, takes the rendered media URI and the size value
        // reported with it.
        PostDraft mixState = AppState.instance.mixState;
        if (mixState != null) {
            mixState.mediaUri = uri;
            mixState.mediaIndex = size;
        }

        session.sendRecordingCompleted();
        PostDraft post = this.post;
        String postId = post.template.id;
        // Social videos are copied locally before the visibility update; other posts go straight
        // to it.
        if (post.isVideoForSocial()) {
            this.uploadVideoChunked(postId);
        } else {
            this.updatePostVisibility(postId);
        }

    }

    public final void uploadMedia(final String postId) {
        PostDraft post = this.post;
        new FileUtils();
        // With local media present, the video is uploaded first and the post is made visible only
        // after that succeeds; an upload error stops the flow through reportError.
        if (FileUtils.uriExists(post.mediaUri)) {
            this.requestFileUpload(postId, "Video", "video/mp4", this.post.mediaUri.getPath(), new ValueCallback() {
                @Override
                public final void onReceiveValue(Object value) {
                    Exception error = (Exception) value;
                    if (error == null) {
                        PostShareUploader.this.updatePostVisibility(postId);
                    } else {
                        PostShareUploader.this.reportError(ErrorMapper.errorMap(error, null));
                    }

                }
            });
        } else if (this.post.isVideoForSocial()) {
            // Without local media, social videos take the local-copy path and other posts go
            // straight to the visibility update.
            this.uploadVideoChunked(postId);
        } else {
            this.updatePostVisibility(postId);
        }

    }

    public final void updatePostVisibility(String postId) {
        PostDraft post = this.post;
        // A video without local media is rendered on the server first
        if (post.isVideoLike() && post.mediaUri == null) {
            // The tracker moves up one step before the server recording takes over; onProgress,
            // onError and onMediaReady then arrive on this object.
            this.progressTracker.advance();
            RecordingSession session = this.session;
            session.listener = this;
            // An existing request is reused unless it failed, so repeated calls do not restart a
            // recording that is still healthy.
            if (session.request == null || session.failed) {
                session.startServerRecording();
            }

            // The listener is bound again even on a reused request, so its callbacks reach this
            // uploader.
            session.request.listener = this;
        } else {
            // Builds the PUT URL for the post on the staging or production host, adding the auth
            // and common query parameters.
            String url = Uri.parse(String.format("%s://%s/posts/%s.json?%s&%s", "https",
                    AppHelpers.isStaging() ? "api-staging.example" : "api.example", postId,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()))
                    .toString();
            HashMap map = new HashMap<>();
            // Sends the form field post[visible] with the single value 1; FinishPostCallback
            // handles the response.
            map.put(String.format("%s[%s]", "post", "visible"), Arrays.asList(new String[]{"1"}));
            // The future is kept in uploadCall, and the request times out after 60 seconds.
            this.uploadCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                    SessionManager.getInstance().currentBusiness).load("PUT", url)).setTimeout(60000).setBodyParameters(map).asJsonObject().withResponse()
                    .done(new FinishPostCallback(this));
        }

    }

    public final void updateProgress() {
        UploadView view = this.view;
        // Tracker progress is a fraction, so 0.5 sets the activity's progress bar to 50; the bar
        // is reached through the view's reference.
        float progress = this.progressTracker.getProgress();
        ((ShareUploadActivity) ((SharePostCallback) view).reference.get().listener).uploadProgressBar
                .setProgress((int) (progress * 100.0F));
    }

    public final void uploadImage() {
        final String postId = this.post.template.id;
        // Photos are sent one at a time while fileIndex is below the media item count; a draft
        // with an editable design counts as having no photos.
        if (postId != null && !postId.isEmpty()
                && this.fileIndex < (this.post.hasEditableDesign() ? 0 : this.post.getMediaItems().size())) {
            String path = (String) this.post.getMediaItems().get(this.fileIndex);
            String url = Uri.parse(String.format("%s://%s/posts/%s/add_file_to_post?%s&%s", "https",
                    AppHelpers.isStaging() ? "api-staging.example" : "api.example", postId,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()))
                    .toString();
            // Each photo goes out as the multipart field input_image; PhotoProgressListener
            // receives upload progress and AddPhotoCallback receives the response.
            this.uploadCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                    SessionManager.getInstance().currentBusiness).load("PUT", url)).setTimeout(60000)
                    .uploadProgress(new PhotoProgressListener(this)).setMultipartFile("input_image", "image/jpg", new File(path)).asString().withResponse()
                    .done(new AddPhotoCallback(this));
        } else if (this.post.hasValidThumbnail()) {
            // Without photos to send, a valid thumbnail is uploaded from imagePath as the cover
            // image, and only then does the video step run.
            this.requestFileUpload(postId, "Photo", "image/jpg", this.imagePath, new ValueCallback() {
                @Override
                public final void onReceiveValue(Object value) {
                    Exception error = (Exception) value;
                    if (error == null) {
                        PostShareUploader.this.uploadMedia(postId);
                    } else {
                        PostShareUploader.this.reportError(ErrorMapper.errorMap(error, null));
                    }

                }
            });
        } else {
            // With neither photos nor a valid thumbnail, the flow skips straight to the video
            // step.
            this.uploadMedia(postId);
        }

    }

    public final void requestFileUpload(String postId, String mediaType, String contentType, String fileName, ValueCallback<Exception> callback) {
        // Reshares upload nothing and finish at once; the callback is not invoked on that path.
        if (!this.post.isReshare()) {
            // The start time lets the callbacks report elapsed seconds to analytics.
            long startTime = System.currentTimeMillis();
            FileUploadCallback uploadCallback = new FileUploadCallback(this, fileName, contentType, mediaType, startTime, postId, callback);
            // Asks the server for an upload target for this media type; FileUploadCallback then
            // sends the file.
            MediaUploader.requestUploadUrl(String.format("%s://%s/posts/%s/request_add_file.json?%s&%s&%s=%s", "https",
                    AppHelpers.isStaging() ? "api-staging.example" : "api.example", postId,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams(),
                    "media_type", mediaType), null, uploadCallback);
        } else {
            this.finishShare(postId);
        }
    }

    public final void reportError(HashMap errorMap) {
        ((SharePostCallback) this.view).onUploadResult(false, errorMap);
        // Clears the queue's presigned session after a failure, as finishShare does after a
        // success.
        this.uploadClient.uploadQueue.presignedSession = null;
    }

    public final void uploadVideoChunked(String postId) {
        new FileUtils();
        // The media is fetched into a temporary copy. The callbacks hold only a weak reference, so
        // the download does not keep a discarded uploader alive.
        Uri tmpUri = FileUtils.copyToTmp(this.post.mediaUri);
        WeakReference reference = new WeakReference<>(this);
        UploadCallback downloadCallback = new UploadCallback(reference, tmpUri, postId);
        ProgressCallback progressCallback = new ProgressCallback(reference);
        new FileDownloader();
        FileDownloader.download(this.post.mediaUri, tmpUri, downloadCallback, progressCallback);
    }

    public final void onPostCreated(Response<JsonObject> response) {
        JsonObject json = response.getResult();
        SocialPost template;
        if (!JsonUtils.isAbsent(json)) {
            String type = JsonUtils.getString(json, "type");
            // Only the two listed post types are accepted; any other type, or an absent body, is
            // reported as a null post model.
            if (type.equals("fanzo_post") || type.equals("external_post")) {
                template = new SocialPost(json);
            } else {
                template = null;
            }
        } else {
            template = null;
        }

        if (template != null) {
            PostDraft post = this.post;
            post.template = template;
            // Drafts with an editable design skip this progress refresh, as they also do in
            // finishShare.
            if (!post.hasEditableDesign()) {
                this.updateProgress();
            }

            this.uploadImage();
        } else {
            this.reportError(ErrorMapper.errorMapFromMessage(
                    StringUtils.newBuilder("post model was null: ").append(response.getResult()).toString()));
        }

    }

    public final void finishShare(String postId) {
        if (!this.post.hasEditableDesign()) {
            this.updateProgress();
        }

        this.uploadClient.uploadQueue.presignedSession = null;
        // The stored preference flag records that a share has completed at least once.
        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("hasCompletedShare", true).apply();
        HashMap map = new HashMap<>();
        map.put("post_id", postId);
        ((SharePostCallback) this.view).onUploadResult(true, map);
        // The completion event is broadcast after the view has received the result.
        EventCenter.broadcast("riplShareCompleteNotification");
    }

    /**
     * Copies download progress into the tracker without refreshing the progress bar; if the
     * uploader has been collected or has no tracker, the update is skipped.
     */
    public static final class ProgressCallback implements FileDownloader.ProgressCallback {
        public final WeakReference reference;

        public ProgressCallback(WeakReference reference) {
            this.reference = reference;
        }

        @Override
        public final void onProgress(int progress) {
            PostShareUploader uploader = (PostShareUploader) this.reference.get();
            if (uploader != null) {
                UploadProgress tracker = uploader.progressTracker;
                if (tracker != null) {
                    tracker.setCurrentProgress(progress);
                }
            }

        }
    }

    public static final class UploadCallback implements FileDownloader.DownloadCallback {
        public final WeakReference reference;
        public final Uri uri;
        public final String postId;

        public UploadCallback(WeakReference reference, Uri uri, String postId) {
            this.reference = reference;
            this.uri = uri;
            this.postId = postId;
        }

        @Override
        public final void onComplete(boolean success, String error, String path, double duration) {
            // The uploader may be gone by now; analytics are still recorded, but nothing else
            // happens.
            PostShareUploader uploader = (PostShareUploader) this.reference.get();
            if (success) {
                // File size for analytics, or 0 when no path is given.
                long length = path != null ? new File(path).length() : 0L;
                new AnalyticsTracker().trackMediaDownloadSucceeded("Video", duration, length);
                if (uploader != null) {
                    // The temporary copy becomes the draft's thumbnail URI before the visibility
                    // update.
                    uploader.post.thumbnailUri = this.uri;
                    uploader.updatePostVisibility(this.postId);
                }
            } else {
                // A download failure reaches the view as a map with the error text under the key
                // error.
                HashMap map = new HashMap<>();
                map.put("error", error);
                if (uploader != null) {
                    uploader.reportError(map);
                }
            }

        }
    }

    public static final class FileUploadCallback implements PostUploader.UploadResultCallback {
        public final PostShareUploader shareUploader;
        public final String path;
        public final String contentType;
        public final String mediaType;
        public final long startTime;
        public final String postId;
        public final ValueCallback callback;

        public FileUploadCallback(PostShareUploader shareUploader, String path, String contentType, String mediaType, long startTime, String postId, ValueCallback callback) {
            this.shareUploader = shareUploader;
            this.path = path;
            this.contentType = contentType;
            this.mediaType = mediaType;
            this.startTime = startTime;
            this.postId = postId;
            this.callback = callback;
        }

        @Override
        public final void onResult(Exception e, Response<JsonObject> response) {
            File file = new File(this.path);
            if (e == null) {
                // On success, the server's JSON result describes the upload target handed to the
                // uploader, with separate listeners for progress and completion.
                this.shareUploader.uploader.uploadToS3(0, response.getResult(), new UploadProgressListener(this),
                        new UploadResultCallback(this, file), file, this.contentType);
            } else {
                String mediaType = this.mediaType;
                // The message depends on the media type; a type other than Photo or Video gets an
                // empty message.
                Exception error = MediaUtils.wrapException("Photo".equals(mediaType) ? "Unable to start uploading cover image"
                        : "Video".equals(mediaType) ? "Unable to start uploading video" : "", e);
                // Elapsed seconds since requestFileUpload, e.g. 2500 ms gives 2.5.
                double elapsed = (System.currentTimeMillis() - this.startTime) / 1000.0;
                AnalyticsTracker tracker = new AnalyticsTracker();
                String message = error.getMessage();
                Throwable cause = error.getCause();
                tracker.trackMediaUploadFailed(mediaType, message, cause != null ? cause.getMessage() : null, elapsed, file.length(), this.path);
                this.shareUploader.reportError(ErrorMapper.errorMap(error, response));
            }

        }

        public static final class UploadProgressListener implements com.koushikdutta.ion.ProgressCallback {
            public final FileUploadCallback owner;

            public UploadProgressListener(FileUploadCallback owner) {
                this.owner = owner;
            }

            @Override
            public final void onProgress(long transferred, long total) {
                PostShareUploader uploader = this.owner.shareUploader;
                // Transferred bytes go straight into the tracker as an int, and then the bar is
                // refreshed.
                uploader.progressTracker.setCurrentProgress((int) transferred);
                uploader.updateProgress();
            }
        }

        public static final class UploadResultCallback implements MediaUploader.UploadCallback {
            public final FileUploadCallback owner;
            public final File file;

            public UploadResultCallback(FileUploadCallback owner, File file) {
                this.owner = owner;
                this.file = file;
            }

            @Override
            public final void onComplete(Exception e) {
                // Stays null on success, so the value callback treats null as the signal to
                // continue.
                Object result = null;
                if (e != null) {
                    String mediaType = this.owner.mediaType;
                    Throwable error = MediaUtils.wrapException("Photo".equals(mediaType) ? "Uploading cover image failed"
                            : "Video".equals(mediaType) ? "Uploading video failed" : "", e);
                    double elapsed = (System.currentTimeMillis() - this.owner.startTime) / 1000.0;
                    String causeMessage = null;
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        causeMessage = cause.getMessage();
                    }

                    new AnalyticsTracker().trackMediaUploadFailed(mediaType, error.getMessage(), causeMessage, elapsed, this.file.length(), this.owner.path);
                    result = error;
                } else {
                    double elapsed = (System.currentTimeMillis() - this.owner.startTime) / 1000.0;
                    new AnalyticsTracker().trackMediaUploadSucceeded(this.owner.mediaType, elapsed, (double) this.file.length(), this.owner.postId, this.owner.path);
                }

                // The value callback continues the flow before the tracker advances to the next
                // step.
                this.owner.callback.onReceiveValue(result);
                this.owner.shareUploader.progressTracker.advance();
                this.owner.shareUploader.progressTracker.getProgress();
            }
        }
    }

    /**
     * On success the map holds post_id; on failure it is an error map.
     */
    public interface UploadView {
        void onUploadResult(boolean success, HashMap errorMap);
    }
}
