/*
 * Records an animated design shown in a web view into a video frame by frame, optionally adds a
 * music track, and opens the share screen. Three broadcast receivers, registered with EventCenter
 * in onCreate, drive the capture. The start event calls startRecording. Each frame-ready event
 * draws one frame at 33 ms steps and moves the animation on. The stop event draws the last frame,
 * stops the capture, checks the file and calls processRecording. The receivers and lifecycle
 * methods share the recording flag, frameCount, the timeout handler, webView and recordingBridge.
 * onStart must run before any frame event, because it creates webView and recordingBridge and
 * loads the design.
 */
package com.fenlalio.android.activities;

import android.util.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.views.CaptureWebView;

import app.listeners.FrameTimeoutRunnable;
import app.listeners.HardwareRecordingMaxCallback;
import app.listeners.NoOpClickListener2;
import app.listeners.RecordingErrorActivity;
import app.listeners.RecordingRetryClickListener;

import app.editor.EditorState;
import app.editor.RecordingWebView;

import app.analytics.AnalyticsTracker;
import app.analytics.BaseEncoder;
import app.analytics.FileUtils;
import app.analytics.SharedPrefs;

import app.publish.MediaFileMuxer;
import app.publish.VideoMuxTask;

import app.state.AppState;

import social.oauth.ThumbnailCache;

import app.media.MediaUtils;

import app.events.EventCenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class HardwareRecordingActivity extends RecordingErrorActivity {

    /**
     * Set by processRecording from the mix's music URI; when non-null, the video goes through the
     * muxer instead of finishing directly.
     */
    public String musicPath;
    /**
     * Expected video length computed in startRecording from the asset count; reported alongside
     * the actual file duration when recording stops.
     */
    public int maxDurationMs;
    /**
     * Path returned by webView.stopRecording; read by processRecording and openShareScreen.
     */
    public String videoPath;
    public CaptureWebView webView;
    /**
     * Frames drawn so far; a frame's timestamp is frameCount * 33 ms, and the same count drives
     * the progress bar.
     */
    public int frameCount = 0;
    /**
     * Wall-clock start, used to report recordingTimeInSeconds.
     */
    public DateTime recordingStartTime;
    /**
     * Holds the pending 8000 ms FrameTimeoutRunnable; the frame and stop receivers and onStop
     * clear all of its callbacks before doing anything else.
     */
    public Handler handler;
    public RecordingWebView recordingBridge;
    /**
     * True from startRecording until the last frame is drawn; frame and stop events are ignored
     * while it is false.
     */
    public boolean recording;

    /**
     * Built with this activity at field initialisation; registered in onCreate and unregistered in
     * onDestroy.
     */
    public final StartRecordingReceiver startReceiver = new StartRecordingReceiver(HardwareRecordingActivity.this);
    public final StopRecordingReceiver stopReceiver = new StopRecordingReceiver(HardwareRecordingActivity.this);
    public final FrameTickReceiver frameReceiver = new FrameTickReceiver(HardwareRecordingActivity.this);

    /**
     * The receivers are static and only hold a weak reference to this activity.
     */
    public static final class StartRecordingReceiver extends BroadcastReceiver {

        public WeakReference<HardwareRecordingActivity> activityRef;
        /**
         * Static, so one lock serialises onReceive across every StartRecordingReceiver instance.
         */
        public static Object lock = new Object();

        public StartRecordingReceiver(HardwareRecordingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            synchronized (lock) {
                HardwareRecordingActivity activity = activityRef.get();
                // Unregisters itself before starting, so only the first start event begins a
                // recording.
                EventCenter.unregisterReceiver(this);
                if (activity != null) {
                    activity.startRecording();
                }
            }
        }
    }

    public static final class StopRecordingReceiver extends BroadcastReceiver {

        public WeakReference<HardwareRecordingActivity> activityRef;

        public StopRecordingReceiver(HardwareRecordingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            HardwareRecordingActivity activity = activityRef.get();

            if (activity != null) {
                try {
                    if (activity.handler != null) {
                        // Cancels the pending frame timeout so it cannot fire while the recording
                        // is being finished.
                        activity.handler.removeCallbacksAndMessages(null);
                    }
                    // A stop event that arrives when no recording is running does nothing.
                    if (activity.recording) {

                        if (activity.webView != null) {
                            boolean successfulFrame = false;

                            try {
                                // Draw the last frame and end the recording
                                activity.webView.drawFrame(activity.frameCount * 33L, true);
                                successfulFrame = true;
                            }
                            catch (Exception frameError) {
                                // The failure is not rethrown here; successfulFrame stays false
                                // and the "stop record failed on last frame" exception below
                                // reports it.
                                frameError.toString();
                            }

                            if (successfulFrame) {
                                // Cleared before stopping so that any later frame events are
                                // ignored.
                                activity.recording = false;
                                HashMap<String, Integer> logData = new HashMap<>();
                                logData = activity.webView.getLoggerStats();

                                activity.videoPath = activity.webView.stopRecording();

                                // File.length() returns 0 when the file does not exist, so a
                                // missing output is reported with size 0.
                                long fileSize = new File(activity.videoPath).length();
                                new MediaUtils();
                                long videoDurationMs = MediaUtils.getDurationMs(activity.videoPath);
                                int maxDurationMs = activity.maxDurationMs;
                                AppState.instance.getPostModel().trackVideoDuration(maxDurationMs, videoDurationMs, fileSize, activity.frameCount, logData, AppState.instance.mixState);

                                AnalyticsTracker tracker = AppState.instance.getPostModel();
                                String encodedFrames = activity.webView.getEncodedFrames();
                                JSONObject properties = new JSONObject();
                                AnalyticsTracker.putIfNotNull("frameTimestamps", encodedFrames, properties);
                                tracker.logEventWithProperties("videoEncodedFrames", properties);

                                // Output under 6000 ms counts as a failure and goes to
                                // handleRecordingException instead of processRecording.
                                if (videoDurationMs < 6000L) {
                                    throw new Exception("Video too short");
                                }
                                activity.processRecording();
                            } else {
                                throw new Exception("stop record failed on last frame");
                            }
                        } else {
                            throw new Exception("stop record when webview is null");
                        }
                    }
                }
                catch (Exception stopError) {
                    // Catches the exceptions thrown above and any exception from processRecording,
                    // including a missing music file.
                    activity.handleRecordingException(stopError);
                }
            }
        }
    }

    public static final class FrameTickReceiver extends BroadcastReceiver {

        public WeakReference<HardwareRecordingActivity> activityRef;

        public FrameTickReceiver(HardwareRecordingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            HardwareRecordingActivity activity = activityRef.get();

            if (activity != null) {

                // Clears the previous timeout; a new one is posted only after a successful frame,
                // so the 8 s limit measures the gap between frame events.
                if (activity.handler != null) {
                    activity.handler.removeCallbacksAndMessages(null);
                }

                // Frame events before startRecording or after the last frame are ignored.
                if (activity.recording) {

                    if (activity.recordingBridge != null) {

                        boolean successfulFrame = false;

                        // Progress counts frames; startRecording sets the bar's max to duration *
                        // 30.
                        activity.progressBar.setProgress(activity.frameCount);
                        // For example, frame 45 is drawn at 45 * 33 = 1485 ms.
                        long frameTime = activity.frameCount * 33L; // 30 FPS

                        try {
                            activity.webView.drawFrame(frameTime, false);
                            successfulFrame = true;
                        }
                        catch (Exception frameError) {
                            frameError.toString();
                            // After a failed draw, frameCount is not advanced and no new timeout
                            // is posted.
                            activity.handleRecordingException(frameError);
                        }

                        if (successfulFrame) {
                            activity.frameCount++;
                            long nextAnimTime = activity.frameCount * 33L; // 30 FPS
                            // Moves the animation to the next frame's time; after frame 0 it moves
                            // to 33 ms.
                            activity.recordingBridge.setAnimationTime(nextAnimTime);
                            if (activity.handler == null) {
                                activity.handler = new Handler();
                            }
                            // Re-arms the 8000 ms timeout for the next frame event.
                            activity.handler.postDelayed(new FrameTimeoutRunnable(activity), 8000);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void prepareRetry() {
        finish();
    }

    @Override
    public final void retryRecording() {
        // reportRecordingError reports this flag as "recording_was_retry".
        recordingCancelled = true;
        recordingBridge.loadDesign();
    }

    @Override
    public final void reportRecordingError(Exception error) {
        // A fresh tracker instance is used here, unlike the post-model tracker used elsewhere.
        AnalyticsTracker tracker = new AnalyticsTracker();

        // Collect all encoders that support H.264
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        StringBuilder codecList = new StringBuilder();
        // Builds a comma-separated list with a trailing comma, for example "A,B," for two matching
        // encoders; it is empty when no encoder supports video/avc.
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder()) {
                boolean supportsAvc = false;
                for (String type : info.getSupportedTypes()) {
                    if (type.equals("video/avc")) {
                        supportsAvc = true;
                        break;
                    }
                }
                if (supportsAvc) {
                    codecList.append(info.getName());
                    codecList.append(",");
                }
            }
        }
        String codecs = codecList.toString();

        String recordingClass;
        if (webView != null) {
            recordingClass = webView.getRecordingClass();
        } else {
            recordingClass = null;
        }

        BaseEncoder encoder;
        String codecUsed;
        // Falls back to "error_getting_codec" when either the web view or its capturer is null.
        if (webView != null && (encoder = webView.capturer) != null) {
            codecUsed = encoder.name;
        } else {
            codecUsed = "error_getting_codec";
        }

        boolean wasRetry = recordingCancelled;
        JSONObject properties = new JSONObject();
        if (error != null) {
            AnalyticsTracker.putIfNotNull("errorMessage", error.getMessage(), properties);
            AnalyticsTracker.putIfNotNull("stackTrace", Log.getStackTraceString(error), properties);
        }
        if (codecs != null) {
            AnalyticsTracker.putIfNotNull("codecs_list", codecs, properties);
        }
        if (recordingClass != null) {
            AnalyticsTracker.putIfNotNull("recording_class", recordingClass, properties);
        }
        // Reports recordingCancelled, which retryRecording sets to true.
        AnalyticsTracker.putBoolean("recording_was_retry", properties, wasRetry);
        AnalyticsTracker.putIfNotNull("codec_used", codecUsed, properties);
        AnalyticsTracker.putBoolean("recorded_on_server", properties, false);
        tracker.logEventWithProperties("recordingFailed", properties);
    }

    public final void processRecording() throws Exception {
        // Integer division truncates; 12,900 ms elapsed gives 12.
        long recordingTimeSeconds = (new DateTime().getMillis() - recordingStartTime.getMillis()) / 1000;

        TextView recordingText = ((TextView) findViewById(R.id.recording_text));
        ProgressBar recordingProgress = (ProgressBar) findViewById(R.id.recording_progressbar);

        // When the mix has music, the screen switches to the adding-music state with progress
        // reset; the 60000 max stays until the muxer's first progress update sets its own max.
        if (AppState.instance.mixState.music != null) {
            recordingText.setText(R.string.adding_music);
            recordingProgress.setProgress(0);

            recordingProgress.setMax(60000);

            // Get the path to the music file
            Uri musicPathUri = AppState.instance.mixState.music.getAudioUri();
            if (musicPathUri != null) {
                musicPath = musicPathUri.getPath();
            } else {
                // Propagates to the stop receiver's catch, which passes it to
                // handleRecordingException.
                throw new Exception("Unable to find music file");
            }

        }

        // A non-null musicPath sends the video and audio through the muxer into the export
        // directory; otherwise the recording finishes at once.
        if (musicPath != null) {
            new MediaUtils();
            long videoInputDuration = MediaUtils.getDurationMs(videoPath);
            String mixName = AppState.instance.mixState.designName;
            new FileUtils();
            String muxerPath = FileUtils.getExportDir(getApplicationContext()).getPath();
            String outputPath = new File(muxerPath, "movie.mp4").getAbsolutePath();

            MediaFileMuxer fileMuxer = new MediaFileMuxer();
            // Only progress is overridden here; the rest of the completion behaviour belongs to
            // FinishCallback, which gets the output path, input duration, design name and elapsed
            // seconds.
            MediaFileMuxer.ProgressCallback progressCallback = new MediaFileMuxer.FinishCallback(HardwareRecordingActivity.this, outputPath, videoInputDuration, mixName, recordingTimeSeconds) {

                @Override
                public void progress(final int progress, final int max) {
                    // Don't try to update the UI if our activity has been destroyed
                    if (!isFinishing()) {
                        // Progress is posted to the main looper because views may only be touched
                        // on the UI thread.
                        Handler handler = new Handler(getMainLooper());
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                ProgressBar recordingProgress = (ProgressBar) findViewById(R.id.recording_progressbar);
                                recordingProgress.setMax(max);
                                recordingProgress.setProgress(progress);
                            }
                        };
                        handler.post(task);
                    }
                }
            };
            fileMuxer.progressListener = progressCallback;

            // AsyncTask.execute runs the mux task on a background executor, so processRecording
            // returns before muxing ends.
            AsyncTask.execute(new VideoMuxTask(fileMuxer, videoPath, musicPath, outputPath));
        } else {
            new MediaUtils();
            long videoFileDurationMs = MediaUtils.getDurationMs(videoPath);

            // Truncates to whole seconds; 14,967 ms becomes 14.
            finishRecording(recordingTimeSeconds, videoFileDurationMs / 1000);
        }
    }

    public final void finishRecording(long recordingTimeSeconds, long videoDurationSeconds) {

        // Setting purchaseWaiting marks the recording as finished, so onStop will not count it as
        // cancelled.
        purchaseWaiting = true;

        SharedPrefs.incrementCounter("numberOfRecordingsFinished");

        AnalyticsTracker tracker = AppState.instance.getPostModel();
        EditorState editorState = getMixModel();
        JSONObject properties = AnalyticsTracker.buildPostFlowProperties(editorState);
        AnalyticsTracker.putLong(properties, "recordingTimeInSeconds", recordingTimeSeconds);
        AnalyticsTracker.putLong(properties, "videoDurationInSeconds", videoDurationSeconds);
        AnalyticsTracker.putBoolean("recorded_on_server", properties, false);
        tracker.trackPostEvent(editorState, "recordingCompleted", properties);

        if (purchaseWaiting) {
            openShareScreen();
        }
    }

    public final void openShareScreen() {

        if (AppState.instance.mixState != null) {
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            // The recorded file is passed to the next screen through the shared mixState as a file
            // URI, not through the intent.
            File movie = new File(videoPath);
            Uri movieUri = Uri.fromFile(movie);
            AppState.instance.mixState.mediaUri = movieUri;
            startActivity(intent);
        }
        // The activity finishes even when mixState is null, in which case no share screen opens.
        finish();
    }

    public final void startRecording() {

        TextView recordingText = ((TextView) findViewById(R.id.recording_text));
        recordingText.setText(R.string.please_wait);

        recordingStartTime = new DateTime();
        // Resets the frame counter so the first frame is drawn at 0 ms.
        frameCount = 0;
        try {

            int assetCount = getMixModel().getAssetNames().size();

            // Set before the capture starts so the first frame-ready event is accepted.
            recording = true;
            // Marks the recording as in progress; if the activity stops before finishRecording,
            // onStop counts a cancellation.
            purchaseWaiting = false;
            progressBar.setProgress(0);

            webView.startRecording();
            recordingBridge.setAnimationTime(0);
            if (handler == null) {
                handler = new Handler();
            }
            // Arms the first 8000 ms timeout, which the first frame event clears.
            handler.postDelayed(new FrameTimeoutRunnable(HardwareRecordingActivity.this), 8000);

            AppState.instance.getPostModel().trackPostEvent(getMixModel(), "recordingStarted", null);
            SharedPrefs.incrementCounter("numberOfRecordingsStarted");

            int introDurationSeconds = 6;
            float outroDurationSeconds = 3.75f;
            float pageDurationSeconds = 0;
            float nominalPageDurationSeconds = 4.25f;
            // Duration is 6 s intro + 4.25 s for each asset after the first + 3.75 s outro; 3
            // assets give 6 + 8.5 + 3.75 = 18.25 s, and no assets give 6 + 4 + 4 = 14 s.
            if (assetCount > 0) {
                for (int i = 0; i < assetCount - 1; i++) {
                    pageDurationSeconds += nominalPageDurationSeconds;
                }
            } else {
                pageDurationSeconds = 4;
                outroDurationSeconds = 4;
            }
            float recordingDurationSeconds = introDurationSeconds + pageDurationSeconds + outroDurationSeconds;
            maxDurationMs = (int) (recordingDurationSeconds * 1000);

            float targetFps = 30.0f;
            // 18.25 s * 30 gives 547.5, truncated to a progress max of 547 frames; 14 s gives 420.
            int progressMax = (int) (recordingDurationSeconds * targetFps);
            progressBar.setMax(progressMax);

            HardwareRecordingMaxCallback javascriptCallback = new HardwareRecordingMaxCallback(this);
            // Asks the page for its full animation duration; the result is handled by
            // HardwareRecordingMaxCallback.
            recordingBridge.webView.evaluateScript("getFullAnimationDuration()", javascriptCallback);


        }
        catch (Exception error) {

            // Clears the flag so stray frame or stop events take no action after a failed start.
            recording = false;
            handleRecordingException(error);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_hardware_recording);

        findViewById(R.id.wait_view);
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is handled by RecordingRetryClickListener.
        myToolbar.setNavigationOnClickListener(new RecordingRetryClickListener(HardwareRecordingActivity.this));

        previewImage = (ImageView) findViewById(R.id.recording_imageview);
        progressBar = (ProgressBar) findViewById(R.id.recording_progressbar);

        findViewById(R.id.recording_frame).setOnClickListener(new NoOpClickListener2());

        // Each event name maps to one receiver: start, stop and frame-ready.
        EventCenter.registerReceiver(startReceiver, "startRecordingTemplate");
        EventCenter.registerReceiver(stopReceiver, "stopRecordingTemplate");
        EventCenter.registerReceiver(frameReceiver, "frameIsReadyToRecord");

        // A new activity starts as a first attempt, so recording_was_retry reports false until
        // retryRecording runs.
        recordingCancelled = false;
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recording, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // startReceiver may already have unregistered itself after its first event.
        EventCenter.unregisterReceiver(startReceiver);
        EventCenter.unregisterReceiver(stopReceiver);
        EventCenter.unregisterReceiver(frameReceiver);
        // A late callback that still reaches this instance sees recording false and takes no
        // drawing path.
        recording = false;
        webView = null;
        recordingBridge = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen ends the activity; onStop then counts a cancellation unless the
        // recording had finished.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();

        webView = (CaptureWebView) findViewById(R.id.recording_webview);
        // Hardware layer, scale 1, overview mode and wide viewport make the page render at its own
        // viewport width, fitted to the view.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setOffscreenPreRaster(true);

        recordingBridge = new RecordingWebView(webView);
        // An injected interface applies only to pages loaded after the call, so this must come
        // before loadDesign.
        webView.addJavascriptInterface(webView.jsBridge, "androidInterface");

        // When a current page id exists, the bridge targets that page, creating it if absent.
        String pageNumber = getMixModel().getCurrentPageId();
        if (pageNumber != null) {
            recordingBridge.template = recordingBridge.getDesign().getOrCreatePage(pageNumber);
        }
        recordingBridge.loadDesign();

        EditorState editorState = getMixModel();
        // Creates the renderer lazily so a preview bitmap is always available.
        if (editorState.imageRenderer == null) {
            editorState.imageRenderer = new ThumbnailCache();
        }
        previewImage.setImageBitmap(editorState.imageRenderer.getBitmap());
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Drops any pending frame timeout so it cannot fire after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            // Any error from stopping the capture is ignored here.
            webView.stopRecording();
        } catch (Exception stopError) {
            stopError.toString();
        }

        // For an unfinished recording, decreases the stored numberOfRecordingsStarted by one (5
        // becomes 4, or -1 when the key is absent) and logs recordingCanceled.
        if (!purchaseWaiting) {
            int startCount = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getInt("numberOfRecordingsStarted", 0) - 1;
            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putInt("numberOfRecordingsStarted", startCount).apply();
            AppState.instance.getPostModel().trackPostEvent(getMixModel(), "recordingCanceled", null);
        }
    }

}
