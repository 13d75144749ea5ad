/*
 * Completion step for custom music uploads: on success it stores the object's direct URL from the
 * upload metadata on the track, then forwards the result if a callback was given.
 */
package app.analytics;

import com.google.gson.JsonObject;
import app.music.PersonalMusicTrack;

public final class S3UrlUpdater implements MediaUploader.UploadCallback {
    public final JsonObject request;
    public final PersonalMusicTrack track;
    public final MediaUploader.UploadCallback callback;

    public S3UrlUpdater(PersonalMusicTrack track, MediaUploader.UploadCallback callback, JsonObject jsonObject) {
        this.track = track;
        this.callback = callback;
        this.request = jsonObject;
    }

    @Override
    public void onComplete(Exception e) {
        if (e == null) {
            this.track.remoteUrl = JsonUtils.getString(this.request, "s3_direct_url");
        }
        if (this.callback != null) {
            this.callback.onComplete(e);
        }
    }
}
