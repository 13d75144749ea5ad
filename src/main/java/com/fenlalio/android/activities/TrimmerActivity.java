/*
 * Runs the video trimming screen. It takes the picked video from the launching intent and, when
 * the intent carries a media model, trims it directly; otherwise it first sends the raw video to a
 * remote conversion service. On save it posts the chosen start and end times to a trim service.
 * Requests run as UploadTask instances started from runnables on AsyncTask's executor, while
 * updateStage and a one-second ProgressWatchdog timer track the active server stage and detect
 * stalls. The shared fields uploadRequest, pollTimer, stage and conversionCallback are written by
 * those runnables and cleared by the back and failure paths, which cancel the timer and the
 * request before finishing.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.FileUtils;
import app.analytics.NetworkStateAttributes;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.listeners.ConvertVideoCallback;
import app.listeners.MixFlowBaseActivity;
import app.listeners.TrimmerCancelClickListener;
import app.listeners.TrimmerLoadedRunnable;
import app.listeners.TrimmerProgressCallback;
import app.listeners.TrimmerProgressListener;
import app.listeners.TrimmerResultCallback;
import app.posting.UploadProgress;
import app.posting.UploadTask;
import app.publish.FileDownloader;
import app.publish.ToastHelper;
import app.social.SessionCache;
import app.social.UploadRecord;
import app.social.VideoAttachment;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.DeterminateProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import com.google.gson.JsonObject;

import app.media.MediaUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpResponse;

import org.json.JSONObject;

import app.overlay.OnOverlayClickListener;

/**
 * Activity for creating/displaying the video trimmer control
 */
public class TrimmerActivity extends MixFlowBaseActivity {
    /**
     * Zero serves as the timer's initial delay, the value the watchdog's stall counter resets to,
     * and a loop start index.
     */
    public static final int NO_VALUE = 0;

    /**
     * onSave reads the committed start and end times from this view, so it has to be set by the
     * time the save button is used.
     */
    public VideoTrimmerView trimmerView;

    /**
     * Set only when the intent carries input_media_file_model. Whether it is null selects the
     * direct-trim path or the conversion path in both onCreate and onStart.
     */
    public VideoAttachment inputMediaFileModel;
    public String videoPath;
    /**
     * Key into the session upload cache, and returned under internal_video_file_path in every
     * cancelled result.
     */
    public String internalVideoFilePath;
    /**
     * Restored from saved state, or else taken from the media model's thumbnailUrl. When present
     * it is sent as the url of a trim request in preference to remoteVideoUrl.
     */
    public Uri convertedRemoteVideoUri;
    public String remoteVideoUrl;

    /**
     * Comes from the cached UploadRecord when one exists, otherwise from the file's
     * METADATA_KEY_HAS_AUDIO value.
     */
    public boolean hasAudio;
    /**
     * Path whose duration feeds updateMixedMediaMessage and trackEditVideoOpened.
     */
    public String mediaPath;

    /**
     * Holds the step plan for trim requests. ProgressWatchdog reads uploadProgress, not this one.
     */
    public UploadProgress trimProgress;
    public UploadProgress uploadProgress;
    /**
     * Server stage last accepted by updateStage. It stays null until the first report, and that
     * report starts the watchdog without advancing any progress.
     */
    public String stage;
    public UploadTask uploadRequest;
    /**
     * Seconds the video may fill, from the available_duration extra. updateMixedMediaMessage
     * compares it with the video length.
     */
    public double availableDuration;
    public CheckBox audioButton;
    public DeterminateProgressView progressView;
    public View overlayView;

    public ToastHelper helper;
    public String pendingMessage;

    /**
     * Whole seconds, truncated from milliseconds in updateMixedMediaMessage, and sent with the
     * editVideoClosed event on save.
     */
    public long videoDurationSeconds;

    /**
     * ConvertVideoCallback on the conversion path and TrimmerResultCallback on the save path. Each
     * is assigned from a background runnable just before its request is built.
     */
    public FileDownloader.DownloadCallback conversionCallback;
    /**
     * Makes onStart launch the conversion only once, even though onStart runs again each time the
     * activity comes back to the foreground.
     */
    public boolean pollingStarted;
    /**
     * One-second fixed-rate timer that drives ProgressWatchdog. It is replaced on each stage
     * change and cancelled on back or failure.
     */
    public Timer pollTimer;

    /**
     * Runs once a second on the Timer's own thread to spot a stalled request. It counts ticks in
     * which neither the stage nor the progress moved. After more than 60 such ticks it gathers
     * request and network diagnostics once and hands itself to TrimmerTimeoutRunnable on the UI
     * thread.
     */
    public final class ProgressWatchdog extends TimerTask {
        /**
         * Public handle to the owning activity, so TrimmerTimeoutRunnable can reach both it and
         * networkDiagnostics through the task instance it receives.
         */
        public final TrimmerActivity activity = TrimmerActivity.this;
        public float lastProgress = 0f;
        public String lastStage;
        public int stalledTicks;
        public HashMap<String, Object> networkDiagnostics;

        @Override
        public final void run() {
            // Always reads uploadProgress, on the trim path as well.
            float progress = uploadProgress.getProgress();
            // Any forward movement records the new progress and the current stage, and clears the
            // stall count.
            if (progress > lastProgress) {
                lastProgress = progress;
                lastStage = stage;
                stalledTicks = NO_VALUE;
            }
            else if (lastStage != null && lastStage.equals(stage) && lastProgress == progress) {
                // A tick counts only while the stage seen at the last advance is still current and
                // progress is exactly unchanged. Before the first advance lastStage is null, so
                // nothing counts. Example: stuck at 0.4 in "converting" for 61 ticks gives
                // stalledTicks 61, which trips the check below.
                stalledTicks++;
            }
            // More than 60 one-second ticks means about a minute with no movement. The null check
            // on networkDiagnostics limits the report to once per watchdog instance after
            // diagnostics are stored.
            if (stalledTicks > 60 && networkDiagnostics == null) {
                HashMap<String, Object> diagnostics = null;

                // Reads the field into a local once, because the back and failure paths can set it
                // to null on the UI thread while this tick runs.
                UploadTask request = uploadRequest;
                if (request != null) {
                    diagnostics = new HashMap<String, Object>();
                    // Method, content type and any proxy host and port describe how the upload is
                    // being sent.
                    diagnostics.put("requestMethod", request.uploadRequest.getMethod());
                    diagnostics.put("requestContentType", request.uploadRequest.getHeaders().get("content-type"));
                    if (request.uploadRequest.getProxyHost() != null) {
                        diagnostics.put("requestProxyHost", request.uploadRequest.getProxyHost());
                        diagnostics.put("requestProxyPort", request.uploadRequest.getProxyPort());
                    }
                    // Snapshot of the device's current connectivity, taken when the stall is
                    // detected.
                    ConnectivityManager cm = (ConnectivityManager) AppState.instance.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    NetworkStateAttributes networkAttr = new NetworkStateAttributes(activeNetwork);
                    JsonObject jObject = new JsonObject();
                    // With no active network the payload stays an empty JsonObject, so
                    // "activeNetwork" is recorded as "{}".
                    if (activeNetwork != null) {
                        jObject = networkAttr.toPayload();
                        NetworkStateAttributes.putIfPresent(jObject, "isFailover", activeNetwork.isFailover());
                        NetworkStateAttributes.putIfPresent(jObject, "isAvailable", activeNetwork.isAvailable());
                        NetworkStateAttributes.putIfPresent(jObject, "isConnected", activeNetwork.isConnected());
                        NetworkStateAttributes.putIfPresent(jObject, "isConnectedOrConnecting", activeNetwork.isConnectedOrConnecting());
                        NetworkStateAttributes.putIfPresent(jObject, "isRoaming", activeNetwork.isRoaming());
                        NetworkStateAttributes.putIfPresent(jObject, "isMetered", cm.isActiveNetworkMetered());
                    }
                    diagnostics.put("activeNetwork", jObject.toString());
                    // Collects the other networks in CONNECTED state that differ from the active
                    // one.
                    ArrayList<NetworkStateAttributes> connectedButNotActiveNetworks = new ArrayList<NetworkStateAttributes>();
                    NetworkInfo[] networks = cm.getAllNetworkInfo();
                    if (networks != null) {
                        for (int i = 0; i < networks.length; i++) {
                            NetworkInfo networkInfo = networks[i];
                            if (networkInfo != null) {
                                NetworkStateAttributes networkAttrLocal = new NetworkStateAttributes(networkInfo);
                                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                                    // Networks count as the same when both type and subtype match,
                                    // so a second connection with the same type and subtype is not
                                    // listed.
                                    boolean sameNetwork = networkInfo.getType() == networkAttr.networkInfo.getType() &&
                                            networkInfo.getSubtype() == networkAttr.networkInfo.getSubtype();
                                    if (!sameNetwork) {
                                        connectedButNotActiveNetworks.add(networkAttrLocal);
                                    }
                                }
                            }
                        }
                    }
                    // Each extra network is stored under network0, network1 and so on, in the
                    // order the system returned them.
                    for (int i = NO_VALUE; i < connectedButNotActiveNetworks.size(); i++) {
                        NetworkStateAttributes attr = connectedButNotActiveNetworks.get(i);
                        String key = "network" + i;
                        JsonObject payload = attr.toPayload();
                        String value = payload.toString();
                        diagnostics.put(key, value);
                    }
                }
                // Stored before posting, so later ticks skip this whole block.
                networkDiagnostics = diagnostics;
                // TimerTask runs off the main thread, so the timeout handling is posted to the UI
                // thread.
                runOnUiThread(new TrimmerTimeoutRunnable(this));
            }
        }
    }

    /**
     * The first report only records the stage and starts a fresh watchdog. A later non-null stage
     * that differs also advances the given progress one step and restarts the watchdog, and the
     * new instance begins with zero stall ticks. A repeated or null stage changes nothing and
     * leaves the running timer alone. Example: null→"connecting" starts the timer, "connecting"
     * again is ignored, and "converting" advances and restarts it.
     */
    public static void updateStage(TrimmerActivity currentActivity, String newStage, UploadProgress progress) {
        if (currentActivity.stage == null) {
            currentActivity.stage = newStage;
            if (currentActivity.pollTimer != null) {
                currentActivity.pollTimer.cancel();
                currentActivity.pollTimer = null;
            }
            currentActivity.pollTimer = new Timer();
            // No initial delay, then one tick every 1000 ms.
            currentActivity.pollTimer.scheduleAtFixedRate(currentActivity.new ProgressWatchdog(), (long) NO_VALUE, 1000);
        }
        else if (newStage != null && newStage.equals(currentActivity.stage) == false) {
            currentActivity.stage = newStage;
            // Advances the UploadProgress passed in by the caller, which need not be this
            // activity's uploadProgress.
            progress.advance();
            if (currentActivity.pollTimer != null) {
                currentActivity.pollTimer.cancel();
                currentActivity.pollTimer = null;
            }
            currentActivity.pollTimer = new Timer();
            currentActivity.pollTimer.scheduleAtFixedRate(currentActivity.new ProgressWatchdog(), (long) NO_VALUE, 1000);
        }
    }

    /**
     * A TimeoutException without a message is treated as "failed to contact server". That text and
     * "Connection refused" both map to the connection error string. Any other message, including
     * null, maps to the processing error string.
     */
    public static String errorMessageFor(TrimmerActivity currentActivity, Exception ex) {
        String errorMessage = ex.getMessage();
        if (errorMessage == null && ex instanceof TimeoutException) {
            errorMessage = "failed to contact server";
        }
        String errorText;
        if ("Connection refused".equals(errorMessage)) {
            errorText = currentActivity.getString(R.string.error_connecting_to_video_conversion_text);
        }
        else if ("failed to contact server".equals(errorMessage)) {
            errorText = currentActivity.getString(R.string.error_connecting_to_video_conversion_text);
        }
        else {
            errorText = currentActivity.getString(R.string.error_processing_video_text);
        }
        return errorText;
    }

    /**
     * Reports the exception wrapped with a fixed label, then records an error event named after
     * the stage, carrying the raw message, which may be null.
     */
    public static void logError(String stage, Exception ex) {
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        Exception wrapped = MediaUtils.wrapException("Recording Activity Error", ex);
        AnalyticsTracker.reportException(wrapped);
        analyticsTracker.trackEventWithError(stage, ex.getMessage());
    }

    /**
     * Returns the reason under video_conversion_failure_reason along with the file path. The
     * watchdog is stopped first so it cannot post a timeout after exit. The method then hides the
     * progress view and overlay, cancels the request's timers and its in-flight HTTP future, and
     * clears uploadRequest before finishing.
     */
    public final void finishWithFailure(String reason) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("internal_video_file_path", internalVideoFilePath);
        returnIntent.putExtra("video_conversion_failure_reason", reason);
        setResult(Activity.RESULT_CANCELED, returnIntent);

        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        this.progressView.setVisibility(View.INVISIBLE);
        this.overlayView.setVisibility(View.INVISIBLE);

        UploadTask request = this.uploadRequest;
        if (request != null) {
            request.cancelTimers();
            Future<AsyncHttpResponse> pendingCall = this.uploadRequest.uploadHandle;
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            this.uploadRequest = null;
        }

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the converted URI across recreation. Further down in onCreate, a media model's
        // thumbnailUrl overrides it when present.
        if (savedInstanceState != null) {
            String savedVideoUri = savedInstanceState.getString("myConvertedRemoteVideoUri");
            if (savedVideoUri != null) {
                this.convertedRemoteVideoUri = Uri.parse(savedVideoUri);
            }
        }

        this.helper = new ToastHelper();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.inputMediaFileModel = (VideoAttachment) bundle.get("input_media_file_model");
            // Bundle.get returns an Object, so the extra is cast and unboxed to a double.
            this.availableDuration = (double) bundle.get("available_duration");
            if (this.inputMediaFileModel != null) {
                // The resolved id becomes the cache key used in onCreate and onSave.
                this.internalVideoFilePath = new MediaPickerActivity().resolveMediaId(inputMediaFileModel.url, true);

                SessionCache imageUploadCache = getMixModel().getInteractionState();
                String videoKey = this.internalVideoFilePath;
                UploadRecord uploadRecord = imageUploadCache.cache.get(videoKey);
                // A cached record from an earlier edit supplies hasAudio and mediaPath. Otherwise
                // the media URL is used, and audio presence is read from its metadata.
                if (uploadRecord != null) {
                    this.hasAudio = uploadRecord.hasAudio;
                    this.mediaPath = uploadRecord.mediaPath;
                }
                else {
                    this.mediaPath = inputMediaFileModel.url;

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(AppState.instance.appContext, Uri.parse(this.mediaPath));
                    String hasAudioValue = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    // Release failures are ignored, because the metadata value has already been
                    // read.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        // Nothing further to free.
                    }
                    // A missing metadata value compares unequal to "yes", so hasAudio becomes
                    // false.
                    this.hasAudio = "yes".equals(hasAudioValue);
                }
                if (inputMediaFileModel.thumbnailUrl != null) {
                    this.convertedRemoteVideoUri = Uri.parse(inputMediaFileModel.thumbnailUrl);
                }
            }
            else {
                // Conversion path: mediaPath becomes the files directory's untrimmed/ folder plus
                // the last path segment that FileUtils derives from the internal path.
                this.internalVideoFilePath = bundle.getString("internal_video_file_path");

                new FileUtils();
                new FileUtils();
                String nameForCopy = FileUtils.getLastPathSegment2(this.internalVideoFilePath);

                Context context = AppState.instance.appContext;
                String filesDirPath = FileUtils.getFilesDirPath(context);
                Uri uri = Uri.parse(filesDirPath + "untrimmed/");

                // Ensure uri exists
                new FileUtils();
                FileUtils.ensureDirectory(uri);

                String path = uri.getPath();
                // Plain concatenation works because the parsed URI path keeps the trailing slash
                // from "untrimmed/".
                path = path + nameForCopy;
                this.mediaPath = path;

                // videoPath is the source that onStart's conversion runnable reads.
                this.videoPath = bundle.getString("video_path");
                this.internalVideoFilePath = bundle.getString("internal_video_file_path");
            }
        }

        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_trimmer);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Remove the default title
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        // The toolbar's up arrow reaches the cancel listener through the overlay listener that
        // wraps it.
        TrimmerCancelClickListener cancelClickListener = new TrimmerCancelClickListener(this);
        OnOverlayClickListener overlayClickListener = new OnOverlayClickListener(cancelClickListener);
        myToolbar.setNavigationOnClickListener(overlayClickListener);
        overlayClickListener.attachTo(myToolbar);

        this.progressView = findViewById(R.id.convert_progress_view);

        // The transparent overlay blocks any clicks on the UI while a conversion is in progress.
        this.overlayView = findViewById(R.id.transparent_overlay);
        this.overlayView.setOnClickListener(new NoOpClickListener());

        // Both step plans are built before any request can report a stage.
        initUploadProgress();
        initTrimProgress();

        this.audioButton = findViewById(R.id.audio_button);
        this.audioButton.setVisibility(View.INVISIBLE);

        updateMixedMediaMessage();
    }

    /**
     * Conversion stages in order: "connecting" is added as a plain step of 100, and the remaining
     * four are weighted 3, 3, 0.2 and 0.5.
     */
    public final void initUploadProgress() {
        this.uploadProgress = new UploadProgress();
        this.uploadProgress.addStep(100, "connecting");
        this.uploadProgress.addWeightedStep(3f, "receiving_file");
        this.uploadProgress.addWeightedStep(3f, "converting");
        this.uploadProgress.addWeightedStep(.2f, "s3_uploading");
        this.uploadProgress.addWeightedStep(.5f, "downloading");
    }

    /**
     * Trim stages: two plain steps of 100, then weighted steps of 3, 0.2 and 0.5.
     */
    public final void initTrimProgress() {
        this.trimProgress = new UploadProgress();
        this.trimProgress.addStep(100, "connecting");
        this.trimProgress.addStep(100, "s3_downloading");
        this.trimProgress.addWeightedStep(3f, "trimming");
        this.trimProgress.addWeightedStep(.2f, "s3_uploading");
        this.trimProgress.addWeightedStep(.5f, "downloading");
    }

    /**
     * Shows the mixed-media notice when the available duration is shorter than the video, with the
     * video length capped at 60 s. Example: a 90 s video with 45 s available gives min(90, 60) =
     * 60 and 45 < 60, so the notice shows. A 30 s video with 45 s available gives 45 < 30, which
     * is false, so it is hidden.
     */
    public final void updateMixedMediaMessage() {
        final TextView mixedMessage = findViewById(R.id.mixed_media_message);

        MediaUtils mediaUtils = new MediaUtils();
        // Integer division truncates, so 59,900 ms becomes 59.
        long duration = mediaUtils.getDurationMs(mediaPath) / 1000; // ms to seconds
        this.videoDurationSeconds = duration;

        Boolean shouldShowMixMessage = availableDuration < Math.min(duration, 60);

        if (shouldShowMixMessage) {
            mixedMessage.setVisibility(View.VISIBLE);
        }
        else {
            mixedMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest one. onCreate does
        // not run again for it.
        setIntent(intent);
    }

    /**
     * Logs a close with reason changeVideo and returns a cancelled result with the file path.
     * Unlike onBackPressed, it does not stop the timer or the request.
     */
    public void changeVideo(View view){
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("reasonClosed", "changeVideo", properties);
        analyticsTracker.logEventWithProperties("editVideoClosed", properties);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("internal_video_file_path", internalVideoFilePath);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Same teardown as finishWithFailure, minus the failure reason, plus an editVideoClosed event
     * with reason cancelled.
     */
    @Override
    public final void onBackPressed() {
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("reasonClosed", "cancelled", properties);
        analyticsTracker.logEventWithProperties("editVideoClosed", properties);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("internal_video_file_path", internalVideoFilePath);
        setResult(Activity.RESULT_CANCELED, returnIntent);

        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        this.progressView.setVisibility(View.INVISIBLE);
        this.overlayView.setVisibility(View.INVISIBLE);

        UploadTask request = this.uploadRequest;
        if (request != null) {
            request.cancelTimers();
            Future<AsyncHttpResponse> pendingCall = this.uploadRequest.uploadHandle;
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            this.uploadRequest = null;
        }

        finish();
    }

    /**
     * Only the converted URI is persisted. onCreate reads it back from the same key.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.convertedRemoteVideoUri != null) {
            String videoUri = this.convertedRemoteVideoUri.toString();
            outState.putString("myConvertedRemoteVideoUri", videoUri);
        }
    }

    /**
     * Commits the trim and shows the blocking overlay. It then updates the cached record or
     * creates one, logs the save, and runs the trim request off the main thread.
     */
    public void onSave(View view) {
        trimmerView.commitTrim();

        progressView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);

        HeaderTextView titleView = findViewById(R.id.title_text_view);
        titleView.setText(R.string.trimming_video_title_text);

        View saveButton = findViewById(R.id.save_button);
        saveButton.setVisibility(View.INVISIBLE);

        SessionCache imageUploadCache = getMixModel().getInteractionState();
        String videoKey = this.internalVideoFilePath;
        UploadRecord entry = imageUploadCache.cache.get(videoKey);

        int startTimeInMs = trimmerView.getMyStartTimeInMs();
        int endTimeInMs = trimmerView.getMyEndTimeInMs();

        // End minus start in milliseconds. For example, 2000 to 9500 gives 7500.
        int durationInMs = endTimeInMs - startTimeInMs;

        if (entry != null) {
            entry.startTimeInMs = startTimeInMs;
            entry.durationInMs = durationInMs;
        }
        else {
            entry = new UploadRecord(this.mediaPath, startTimeInMs, this.internalVideoFilePath, this.hasAudio, durationInMs);
        }

        // Stored under the entry's own internalVideoFilePath, so an existing record is written
        // back under the key it was found with.
        getMixModel().getInteractionState().cache.put(entry.internalVideoFilePath, entry);

        long videoDurationInSeconds = this.videoDurationSeconds;
        String videoAssetUniqueId = this.internalVideoFilePath;

        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("reasonClosed", "videoSaved", properties);
        AnalyticsTracker.putLong(properties, "videoDurationInSeconds", videoDurationInSeconds);
        AnalyticsTracker.putIfNotNull("videoAssetUniqueId", videoAssetUniqueId, properties);
        analyticsTracker.logEventWithProperties("editVideoClosed", properties);

        // Runs on AsyncTask's serial executor and reads the trim times from trimmerView again.
        Runnable saveRunner = new Runnable() {
            @Override
            public void run() {
                int startTimeInMs;
                int endTimeInMs;

                String mixId = getMixModel().getSourceId();

                startTimeInMs = trimmerView.getMyStartTimeInMs();
                endTimeInMs = trimmerView.getMyEndTimeInMs();

                String videoUrlString = null;

                JsonObject payload = new JsonObject();
                
                JsonObject trimData = new JsonObject();
                trimData.addProperty("start", startTimeInMs);
                trimData.addProperty("end", endTimeInMs);
                payload.add("trimData", trimData);

                // The converted URI takes precedence over remoteVideoUrl. If neither is set, the
                // payload holds only trimData, for example {"trimData":{"start":2000,"end":9500}}.
                if (convertedRemoteVideoUri != null) {
                    videoUrlString = convertedRemoteVideoUri.toString();
                }
                else if (remoteVideoUrl != null) {
                    videoUrlString = remoteVideoUrl;
                }

                if (videoUrlString != null) {
                    payload.addProperty("url", videoUrlString);
                }

                String json = payload.toString();

                String authorizationHeader = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
                String commonHeaders = ApiUrlBuilder.commonQueryParams();

                String baseUrl;
                // Staging builds target a separate recording host.
                if(AppHelpers.isStaging()){
                    baseUrl = "https://recording-stg.studio.example";
                }else{
                    baseUrl = "https://recording.studio.example";
                }
                // The auth and common parameters are appended as ready-made query segments after
                // post_id.
                String path = String.format("%s/trimVideoAndUploadToS3?post_id=%s&%s&%s", baseUrl, mixId, authorizationHeader, commonHeaders);

                progressView.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);

                // Assigned before the request object is built and started.
                conversionCallback = new TrimmerResultCallback(TrimmerActivity.this);

                TrimmerProgressListener listener = new TrimmerProgressListener(TrimmerActivity.this);
                uploadRequest = new UploadTask(path, json, listener);
                uploadRequest.startUpload();
            }
        };

        // The network work runs on AsyncTask's shared serial executor, not on the UI thread.
        AsyncTask.execute(saveRunner);
    }

    /**
     * Finishes when the mix model is missing. With a media model, it logs the open and posts
     * TrimmerLoadedRunnable. Otherwise it starts the conversion once, guarded by pollingStarted.
     */
    @Override
    public final void onStart() {
        super.onStart();

        if (isMixModelMissing()) {
            toString();
            finish();
            return;
        }

        // Runs on every onStart, so each return to the foreground logs editVideoOpened again.
        if (inputMediaFileModel != null) {
            trackEditVideoOpened();

            Runnable loadedRunner = new TrimmerLoadedRunnable(this);
            runOnUiThread(loadedRunner);
        }
        else if (!pollingStarted) {
            pollingStarted = true;

            progressView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);

            Runnable querying = new Runnable() {
                @Override
                public void run() {
                    String sourceVideoPath = videoPath;
                    conversionCallback = new ConvertVideoCallback(TrimmerActivity.this);
                    File file = new File(sourceVideoPath);

                    boolean isRemote;

                    // A remote source is sent as a url in a JSON body, while a local file is
                    // uploaded as the request body. Only the local branch starts a watchdog here.
                    Uri uri = Uri.parse(sourceVideoPath);
                    isRemote = MediaUtils.isRemoteUri(uri);
                    if (isRemote) {
                        String path = buildConversionUrl();
                        JsonObject payload = new JsonObject();
                        payload.addProperty("url", sourceVideoPath);
                        String json = payload.toString();

                        TrimmerProgressCallback listener = new TrimmerProgressCallback(TrimmerActivity.this);
                        uploadRequest = new UploadTask(path, json, listener);
                        uploadRequest.startUpload();
                    }
                    else {
                        String path = buildConversionUrl();
                        TrimmerProgressCallback listener = new TrimmerProgressCallback(TrimmerActivity.this);
                        uploadRequest = new UploadTask(path, file, listener);

                        // The watchdog is scheduled before startUpload, so stall counting covers
                        // the whole upload.
                        pollTimer = new Timer();
                        pollTimer.scheduleAtFixedRate(new ProgressWatchdog(), (long)0, 1000); // ms

                        uploadRequest.startUpload();
                    }
                }
            };

            AsyncTask.execute(querying);
        }
    }

    /**
     * Builds the conversion endpoint for the current mix, on the staging or production host, with
     * post_id, auth and common query parameters.
     */
    public final String buildConversionUrl() {
        String authorizationHeader;
        String commonHeaders;
        String mixId = getMixModel().getSourceId();

        String baseUrl;
        if(AppHelpers.isStaging()){
            baseUrl = "https://recording-stg.studio.example";
        }else{
            baseUrl = "https://recording.studio.example";
        }

        authorizationHeader = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        commonHeaders = ApiUrlBuilder.commonQueryParams();
        String path = String.format("%s/convertVideoAndUploadToS3?post_id=%s&%s&%s", baseUrl, mixId, authorizationHeader, commonHeaders);

        return path;
    }

    /**
     * Recomputes the duration from mediaPath as truncated whole seconds, without reading
     * videoDurationSeconds, and logs it with the asset id.
     */
    public final void trackEditVideoOpened() {
        MediaUtils mediaUtils = new MediaUtils();
        long videoDurationInSeconds = mediaUtils.getDurationMs(mediaPath) / 1000;
        String videoAssetUniqueId = this.internalVideoFilePath;

        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putLong(properties, "videoDurationInSeconds", videoDurationInSeconds);
        AnalyticsTracker.putIfNotNull("videoAssetUniqueId", videoAssetUniqueId, properties);
        analyticsTracker.logEventWithProperties("editVideoOpened", properties);
    }
}
