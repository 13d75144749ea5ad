/*
 * Drives one server-side recording of the current post. beginRecording uploads custom music for
 * mixState, stores the returned image_url as serverModel.templateName and refreshes the draft's
 * recordingPayload. For a video-like draft without media, it logs an event and calls
 * startServerRecording, which sends the template JSON through an UploadTask. Later calls report
 * recordingCompleted once both timings are nonzero. A failed music upload sets failed and is
 * forwarded to the listener.
 */
package app.publish;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.format.ModelFormatter;
import app.ripl.helpers.AppHelpers;
import app.music.MusicTrack;
import app.posting.UploadTask;
import app.state.AppState;
import app.state.UiStrings;
import app.util.StringUtils;
import org.json.JSONObject;

public final class RecordingSession {
  public UploadTask request;
  public boolean started;
  /**
   * Neither recordingTime nor videoDuration is assigned in this class. Both must be nonzero before
   * a repeated beginRecording reports completion.
   */
  public double recordingTime;
  public double videoDuration;
  public UploadTask.UploadListener listener;

  public boolean failed = false;

  public RecordingSession(UploadTask.UploadListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the inside of a JSON object without braces, so callers add the braces themselves. Its
   * four values are already-formatted JSON texts. A null previewSettings makes musicSettings the
   * literal null, because %s formats null as "null".
   */
  public static String buildTemplateJson(EditorState data) {
    String inputData = ModelFormatter.formatJson(data, data.getCurrentPage().buildJson(true));
    String templateSettings = ModelFormatter.formatJson(data, data.getCurrentPage().getCachedJson(data.aspectRatio));
    String globalSettings = ModelFormatter.formatJson(data, data.stateJson);
    MusicTrack settings = data.previewSettings;
    String musicSettings = settings == null ? null : settings.toJsonObject().toString();
    return String.format("\"templateInputData\": %s," +
        "\"templateSettings\":%s," +
        "\"globalSettings\":%s," +
        "\"musicSettings\":%s", inputData, templateSettings, globalSettings, musicSettings);
  }

  public final void sendRecordingCompleted() {
    // The counter is increased on each call, before the event is tracked.
    SharedPrefs.incrementCounter("numberOfRecordingsFinished");
    AnalyticsTracker tracking = AppState.instance.getPostModel();
    EditorState state = AppState.instance.serverModel;

    // Math.round rounds half up to a long; for example, 12.5 becomes 13.
    long recordingTimeInSeconds = Math.round(recordingTime);
    long videoDurationInSeconds = Math.round(videoDuration);

    JSONObject props = AnalyticsTracker.buildPostFlowProperties(state);
    AnalyticsTracker.putLong(props, "recordingTimeInSeconds", recordingTimeInSeconds);
    AnalyticsTracker.putLong(props, "videoDurationInSeconds", videoDurationInSeconds);
    AnalyticsTracker.putBoolean("recorded_on_server", props, true);
    tracking.trackPostEvent(state, "recordingCompleted", props);
  }

  public final void startServerRecording() {
    EditorState state = AppState.instance.serverModel;
    String postId = state.getSourceId();
    String aspectRatio = state.aspectRatio;
    String baseUrl = AppHelpers.isStaging() ?
        "https://recording-stg.videoapp.example" : "https://recording.videoapp.example";
    String auth = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
    // The resolution sent is landscapeWidth for video or text media and fullWidth otherwise.
    int width = state.isVideoOrTextMedia() ? UiStrings.landscapeWidth : UiStrings.fullWidth;
    String resolution = Integer.toString(width);
    String commonParams = ApiUrlBuilder.commonQueryParams();
    String url = String.format("%s/record?aspect_ratio=%s&post_id=%s&%s&%s&resolution=%s",
        baseUrl, aspectRatio, postId, auth, commonParams, resolution);

    EditorState s2 = AppState.instance.serverModel;
    // Quotes turn templateName into a JSON string. A null name becomes the literal null through
    // %s.
    String imgUrl = s2.templateName != null ?
        StringUtils.concat("\"",s2.templateName,"\"") : null;

    String templateJson = buildTemplateJson(s2);
    // The result is one JSON object holding the four template keys plus imageUrl.
    String payload = String.format("{%s,\"imageUrl\":%s}", templateJson, imgUrl);

    // request holds the running UploadTask, and this session's listener is handed to it.
    request = new UploadTask(url, payload, listener);
    request.startUpload();
  }

  /** Begins the recording process by uploading current data to the server. */
  public final void beginRecording() {
    // started makes the music upload and recording run at most once per session. Later calls can
    // only report completion.
    if (!started) {
      started = true;
      AppState.instance.getNotifier().resetQueue();
      AppState.instance.getNotifier().uploadCustomMusic(AppState.instance.mixState, new PostUploader.UploadResultCallback() {
        @Override
        public final void onResult(Exception error, Response<JsonObject> result) {
          if (error == null && result != null) {
            // A missing image_url yields an empty string. It is stored as templateName and later
            // sent as an empty quoted string.
            String newUrl = JsonUtils.optString(result.getResult(), "image_url", "");
            AppState.instance.serverModel.templateName = newUrl;
            PostDraft postData = AppState.instance.mixState;
            EditorState current = AppState.instance.serverModel;
            String recordingPayload;
            if (current == null) {
              recordingPayload = null;
            } else {
              recordingPayload = String.format("{%s}", buildTemplateJson(current));
            }
            if (recordingPayload != null) {
              // A changed payload invalidates any previously rendered media
              if (!recordingPayload.equals(postData.recordingPayload) || postData.payloadInvalidated) {
                postData.mediaUri = null;
                postData.recordingPayload = recordingPayload;
                postData.payloadInvalidated = false;
              }
            }
            PostDraft draft = AppState.instance.mixState;
            // Recording starts only for a video-like draft with no mediaUri. So an unchanged
            // payload whose media still exists skips the server recording.
            boolean needsRender = draft.isVideoLike() && draft.mediaUri == null;
            if (needsRender) {
              AnalyticsTracker tracker = new AnalyticsTracker();
              EditorState state = AppState.instance.serverModel;
              JSONObject props = new JSONObject();
              int totalMedia = state.getAssetNames().size();
              EditorState latest = AppState.instance.serverModel;
              int videoCount = latest != null ? latest.countSelectedAssets() : 0;
              // Photos are counted as total assets minus selected assets. For example, 5 assets
              // with 2 selected gives 3 photos and 2 videos.
              int photoCount = totalMedia - videoCount;
              AnalyticsTracker.putLong(props, "numberOfPhotos", photoCount);
              AnalyticsTracker.putLong(props, "numberOfVideos", videoCount);
              AnalyticsTracker.putLong(props, "totalMedia", totalMedia);
              String id = state.getSourceId();
              AnalyticsTracker.putIfNotNull("postId", id, props);
              tracker.logEventWithProperties("serverSideRecordingStarted", props);
              startServerRecording();
            }
          } else {
            // A thrown error and a missing result both count as failure. When only the result is
            // missing, onError receives null.
            failed = true;
            new AnalyticsTracker().trackServerRecordingFailed(error, false);
            if (listener != null) {
              listener.onError(error);
            }
          }
        }
      });
    } else if (recordingTime != 0 && videoDuration != 0) {
      // Completion is reported only by a call made after the session has started, and only when
      // both timings are nonzero.
      sendRecordingCompleted();
    }
  }

  /**
   * With this constructor, listener stays null. Errors are then only tracked, and UploadTask
   * receives a null listener.
   */
  public RecordingSession() {}
}
