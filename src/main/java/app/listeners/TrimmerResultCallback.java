/*
 * Finishes the trimmer when the download completes. It logs a trim event comparing the original
 * and trimmed durations, hides the progress and overlay views, and returns the file paths,
 * converted remote URI and pending message to the caller with RESULT_OK.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.media.MediaUtils;
import app.publish.FileDownloader;
import app.state.AppState;

import com.fenlalio.android.activities.TrimmerActivity;

import org.json.JSONObject;

public final class TrimmerResultCallback implements FileDownloader.DownloadCallback {
  private final TrimmerActivity activity;

  public TrimmerResultCallback(TrimmerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(boolean result, String message, String filePath, double trimmedVideoDuration) {
    long origVideoDuration, videoTrimOffset;
    AnalyticsTracker tracker;
    String assetId;
    JSONObject object;
    origVideoDuration = activity.videoDurationSeconds;
    new MediaUtils();
    // Gets the trimmed length in whole seconds from the local file. Integer division truncates, so
    // 12,500 ms gives 12, and with a 30-second original videoWasTrimmed is true.
    videoTrimOffset = MediaUtils.getDurationMs(activity.internalVideoFilePath) / 1000L;
    tracker = AppState.instance.getPostModel();
    assetId = activity.internalVideoFilePath;
    object = new JSONObject();
    AnalyticsTracker.putLong(object, "videoDurationInSeconds", origVideoDuration);
    AnalyticsTracker.putLong(object, "videoTrimDurationInSeconds", videoTrimOffset);
    AnalyticsTracker.putBoolean("videoWasTrimmed", object, origVideoDuration > videoTrimOffset);
    AnalyticsTracker.putIfNotNull("videoAssetUniqueId", assetId, object);

    tracker.logEventWithProperties("trimVideoEnded",
        object);
    activity.progressView.setVisibility(View.INVISIBLE);
    activity.overlayView.setVisibility(View.INVISIBLE);
    Intent intent = new Intent();
    intent.putExtra("internal_video_file_path", activity.internalVideoFilePath);
    intent.putExtra("remote_trimmed_video_file_path", activity.remoteVideoUrl);
    // convertedRemoteVideoUri must already be set, as onMediaReady does before starting the
    // download; otherwise toString throws a NullPointerException.
    intent.putExtra("converted_remote_video_file_path", activity.convertedRemoteVideoUri.toString());
    intent.putExtra("post_input_media_id", activity.pendingMessage);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
