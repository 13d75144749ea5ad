/*
 * Uploads media through presigned S3 posts. Each flow first asks the app's API for an upload
 * location with request_add_file.json, then calls uploadToS3 with the returned JSON, whose "url"
 * and "fields" become a multipart POST. S3UploadResponseHandler reads the result and, on failure,
 * schedules UploadRetryTask, which calls uploadToS3 again with the retry count raised by one, so a
 * call starting at retry 0 can lead to up to four posts. Custom music finishes through
 * S3UrlUpdater, and imported images through ImportedImageCallback and ImportUploadListener.
 */
package app.analytics;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.music.PersonalMusicTrack;
import app.publish.ApiClientFactory;
import app.publish.PostUploader.UploadResultCallback;
import app.state.AppState;
import app.media.MediaUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaUploader {

    /**
     * retryCount sets the timeout here and, in the response handler, whether another attempt is
     * made. awsRequestMetaData is passed on unchanged, so each retry posts the same fields.
     */
    public final void uploadToS3(final int retryCount, final JsonObject awsRequestMetaData, final ProgressCallback progressListener,
            final UploadCallback callback, final File file, final String mediaType) {

        String url = JsonUtils.getString(awsRequestMetaData, "url");
        JsonObject fieldsJson = JsonUtils.optObject(awsRequestMetaData, "fields");
        Map<String, List<String>> fields = new HashMap<>();
        if (fieldsJson != null) {
            for (Map.Entry<String, JsonElement> entry : fieldsJson.entrySet()) {
                // Every field becomes a one-element list because the multipart call takes a list
                // of values per name; a missing "fields" object leaves the map empty.
                fields.put(entry.getKey().toString(), Arrays.asList(entry.getValue().getAsString()));
            }
        }

        ResponseFuture s3UploadCall = ApiClientFactory.createClient(AppState.instance.appContext).load("POST", url)
                .setTimeout((retryCount + 1) * 30000) //Timeout increases from 30 seconds on the first attempt to the max of 2 minutes
                .uploadProgress(progressListener)
                .setMultipartParameters(fields)
                .setMultipartFile("file", mediaType, file)
                .asByteArray();

        ((Future) s3UploadCall).setCallback(new S3UploadResponseHandler(retryCount, awsRequestMetaData, progressListener, callback, this, file, mediaType));
    }

    public final void uploadCustomMusicFile(final PersonalMusicTrack track, final UploadCallback callback) {
        // The last path segment of the local URI is sent as the file_name query parameter.
        String filename = track.localUri.getLastPathSegment();

        ResponseFuture<JsonObject> call = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load(String.format("%s://%s/posts/%s/request_add_file.json?%s&%s&%s=%s", "https",
                        AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example",
                        AppState.instance.serverModel.getSourceId(),
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams(),
                        "media_type", "Music"))
                .addQuery("file_name", filename)
                .asJsonObject();

        ((Future) call).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject awsRequestMetaData) {
                // A null body without an exception is treated as a failure too, so wrapException
                // may receive a null cause here.
                if (e == null && awsRequestMetaData != null) {
                    MediaUploader uploader = new MediaUploader();
                    File file = new File(track.localUri.getPath());
                    // S3UrlUpdater copies s3_direct_url from this same metadata into the track
                    // once the post succeeds.
                    uploader.uploadToS3(0, awsRequestMetaData, null, new S3UrlUpdater(track, callback, awsRequestMetaData), file, "Music");
                } else {
                    Exception error = MediaUtils.wrapException("Failed to get upload location for custom music", e);
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }
            }
        });
    }

    public static void requestUploadUrl(String url, final String fileName, final UploadResultCallback callback) {
        Builders.Any.B requestBuilder = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load("GET", url);
        ResponseFuture apiCall = requestBuilder
                .addQuery(fileName != null ? "file_name" : "", fileName != null ? fileName : "")
                .asJsonObject();

        apiCall.withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, Response<JsonObject> data) {
                // An error carried by the response takes precedence over the future's exception,
                // and the callback gets the response in either case.
                Exception responseException = data != null ? data.getException() : null;
                Exception error = responseException != null ? responseException : e;
                callback.onResult(error, data);
            }
        });
    }

    public final void uploadImportedImage(final String path, final ProgressCallback listener, final UploadResultCallback callback) {
        String postId = AppState.instance.serverModel != null ? AppState.instance.serverModel.getSourceId() : null;
        // Without a current post there is no post id to put in the URL, so the caller gets an
        // error and no request is made.
        if (postId == null) {
            callback.onResult(MediaUtils.wrapException("Error: No post found", null), null);
            return;
        }
        final long startTime = System.currentTimeMillis();
        new FileUtils();
        String fileName = FileUtils.getLastPathSegment2(path);
        final File file = new File(path);
        // This callback carries the start time, file and post id through both requests, so the
        // final report covers the whole upload.
        final ImportedImageCallback imageCallback = new ImportedImageCallback(this, fileName, file, listener, startTime, path, postId, callback);
        String uploadUrl = String.format("%s://%s/posts/%s/request_add_file.json?%s&%s&%s=%s", "https",
                AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example", postId,
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams(),
                "media_type", "InputMedia");
        requestUploadUrl(uploadUrl, fileName, imageCallback);
    }

    public interface UploadCallback {
        void onComplete(final Exception result);
    }

}
