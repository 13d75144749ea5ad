/*
 * Upload listener for the trimmer. Progress updates the stage and a percentage, and a ready remote
 * video is recorded on the activity and then downloaded to the local media path. An error resets
 * progress and finishes the screen with a message.
 */
package app.listeners;

import android.net.Uri;

import app.posting.UploadProgress;
import app.posting.UploadTask;
import app.publish.FileDownloader;

import com.fenlalio.android.activities.TrimmerActivity;

public final class TrimmerProgressCallback implements UploadTask.UploadListener {
  public final TrimmerActivity activity;

  public TrimmerProgressCallback(TrimmerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(final String name, float progress) {
    TrimmerActivity.updateStage(activity, name, activity.uploadProgress);
    // Converts the fraction to a whole percent, rounded down, so 0.456 becomes 45. The value is
    // posted to the UI thread for display.
    final int value = (int) Math.floor(progress * 100.0F);
    activity.runOnUiThread(new TrimmerSetProgressRunnable(this, value));
  }

  @Override
  public void onMediaReady(final Uri videoUri,
                           int width,
                           double height,
                           double duration,
                           String message,
                           boolean hasAudio) {
    final UploadProgress progress = activity.uploadProgress;
    // These fields are stored before the download starts, so they are already set whenever the
    // download's callbacks run.
    activity.hasAudio = hasAudio;
    activity.convertedRemoteVideoUri = videoUri;
    activity.pendingMessage = message;
    final Uri file = Uri.parse(activity.mediaPath);
    new FileDownloader();
    FileDownloader.download(
        videoUri,
        file,
        activity.conversionCallback,
        new TrimmerDownloadProgressListener(activity, progress)
    );
  }

  @Override
  public void onError(Exception e) {
    activity.initUploadProgress();
    TrimmerActivity.logError("convertVideoFailed", e);
    String messageText = TrimmerActivity.errorMessageFor(activity, e);
    activity.finishWithFailure(messageText);
  }
}
