/*
 * Combines a video track from one file with an audio track from another into an MP4, using the
 * extractors and muxer held by a MediaFileMuxer. When both tracks exist, it writes an intermediate
 * file in the temp directory. Audio whose MIME is not audio/mp4a-latm is first transcoded to AAC.
 * It then muxes, logs sample counts, applies fast start into outputPath and deletes the temp
 * files. Afterwards, on the main thread, the FinishCallback logs durations and either finishes or
 * rejects the recording. Any exception goes to the activity's handleRecordingException on the main
 * thread.
 */
package app.publish;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenlalio.android.activities.HardwareRecordingActivity;

import java.io.File;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.editor.PostDraft;
import app.media.MediaUtils;
import app.state.AppState;

public final class VideoMuxTask implements Runnable {
    public final MediaFileMuxer owner;
    public final String audioPath;
    public final String videoPath;
    public final String outputPath;

    public VideoMuxTask(MediaFileMuxer owner, String videoPath, String audioPath, String outputPath) {
        this.owner = owner;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
    }

    @Override
    public final void run() {
        try {
            // The extractors belong to the owner, so this task sets up and later replaces the
            // owner's state rather than its own.
            owner.videoExtractor.setDataSource(videoPath);
            owner.audioExtractor.setDataSource(audioPath);
            owner.getClass();
            File transcodedFile = null;
            // The temp directory and the file name are joined by plain string concatenation.
            File intermediateFile = new File(new FileUtils().getTmpDir(AppState.instance.appContext) + "intermediateFile.mp4");

            // The boolean selects an audio track when true and a video track when false.
            MediaFormat videoFormat = MediaFileMuxer.selectTrack(owner.videoExtractor, false);
            MediaFormat audioFormat = MediaFileMuxer.selectTrack(owner.audioExtractor, true);
            boolean needsTranscoding = false;

            // If either track is missing, nothing is written, but the finish step below still runs
            // when a listener is set.
            if (videoFormat != null && audioFormat != null) {
                owner.muxer = new MediaMuxer(intermediateFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                MediaFormat checkedAudioFormat = MediaFileMuxer.selectTrack(owner.audioExtractor, true);

                if (checkedAudioFormat != null) {
                    String audioMime = checkedAudioFormat.getString("mime");
                    AnalyticsTracker formatTracker = new AnalyticsTracker();
                    JSONObject formatProperties = new JSONObject();
                    AnalyticsTracker.putIfNotNull("audioFormat", checkedAudioFormat.toString(), formatProperties);
                    formatTracker.logEventWithProperties("logAudioFormat", formatProperties);
                    // audio/mp4a-latm is the AAC MIME type. Any other MIME, for example
                    // audio/mpeg, is transcoded before muxing.
                    if (!audioMime.equalsIgnoreCase("audio/mp4a-latm")) {
                        needsTranscoding = true;
                    }

                }

                if (needsTranscoding) {
                    videoFormat.toString();
                    audioFormat.toString();
                    owner.getClass();
                    transcodedFile = new File(new FileUtils().getTmpDir(AppState.instance.appContext) + "intermediateAudio.m4a");
                    owner.transcodeToAac(owner.audioExtractor, audioFormat, transcodedFile.getAbsolutePath());
                    // A fresh extractor on the transcoded file replaces the owner's audio
                    // extractor, so muxTracks reads AAC samples.
                    owner.audioExtractor = new MediaExtractor();
                    owner.audioExtractor.setDataSource(transcodedFile.getAbsolutePath());
                    audioFormat = MediaFileMuxer.selectTrack(owner.audioExtractor, true);

                    if (audioFormat == null) {
                        // This exception lands in the catch below and reaches the activity as a
                        // recording error.
                        throw new Exception("Unable to load intermediate audio");
                    }
                }

                // Both tracks must be added before muxing starts; the returned indices are stored
                // on the owner for muxTracks.
                owner.videoTrack = owner.muxer.addTrack(videoFormat);
                owner.audioTrack = owner.muxer.addTrack(audioFormat);
                MediaFileMuxer.muxTracks(owner);

                AnalyticsTracker sampleTracker = new AnalyticsTracker();
                JSONObject sampleProperties = new JSONObject();
                AnalyticsTracker.putDouble(sampleProperties, "audioSamples", owner.audioSampleCount);
                AnalyticsTracker.putDouble(sampleProperties, "videoSamples", owner.videoSampleCount);
                sampleTracker.logEventWithProperties("samplesWritten", sampleProperties);
                MediaFileMuxer owner = this.owner;
                // The third argument tells makeFastStart whether the audio was transcoded.
                owner.makeFastStart(intermediateFile, outputPath, transcodedFile != null);
                FileUtils.deleteRecursively(intermediateFile);
                if (transcodedFile != null) {
                    FileUtils.deleteRecursively(transcodedFile);
                }
            }

            if (owner.progressListener != null) {
                // The finish step touches the activity, so it is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        MediaFileMuxer.FinishCallback callback = (MediaFileMuxer.FinishCallback) owner.progressListener;
                        callback.activity.videoPath = callback.outputPath;
                        HardwareRecordingActivity activity = callback.activity;
                        new MediaUtils();
                        long afterAudioDuration = MediaUtils.getDurationMs(callback.outputPath); // Actual video duration after audio added
                        long beforeAudioDuration = callback.beforeDuration; // Actual video duration before audio added
                        long audioDuration; // Duration of audio track itself
                        String audioPath = activity.musicPath;

                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // The music file's duration comes from its metadata in
                                // milliseconds. Any failure, including a null path or unparseable
                                // value, sets it to -1.
                                retriever.setDataSource(activity, Uri.parse(audioPath));
                                String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                audioDuration = Long.parseLong(timeString);
                            } finally {
                                // The retriever is released even when reading the metadata throws.
                                retriever.release();
                            }
                        }

                        catch (Exception ex) {
                            audioDuration = -1;
                            ex.toString();
                        }

                        long videoSize = new File(activity.videoPath).length();
                        AnalyticsTracker tracker = AppState.instance.getPostModel();
                        String slug = callback.slug;
                        int frameCount = activity.frameCount;
                        PostDraft mixState = AppState.instance.mixState;
                        JSONObject properties = new JSONObject();
                        // Photos are counted as all media minus valid videos. For example, 5 items
                        // with 3 videos logs 2 photos.
                        int mediaCount = mixState.getMediaItems().size();
                        int videoCount = mixState.countValidMedia();
                        AnalyticsTracker.putDouble(properties, "beforeAudioDuration", beforeAudioDuration);
                        AnalyticsTracker.putDouble(properties, "afterAudioDuration", afterAudioDuration);
                        AnalyticsTracker.putDouble(properties, "differenceInDuration", afterAudioDuration - beforeAudioDuration);
                        AnalyticsTracker.putDouble(properties, "audioDuration", audioDuration);
                        AnalyticsTracker.putDouble(properties, "numberOfPhotos", mediaCount - videoCount);
                        AnalyticsTracker.putDouble(properties, "numberOfVideos", videoCount);
                        AnalyticsTracker.putDouble(properties, "totalMedia", mediaCount);
                        // The same slug is logged under two keys.
                        AnalyticsTracker.putIfNotNull("slug", slug, properties);
                        AnalyticsTracker.putIfNotNull("designSlug", slug, properties);
                        AnalyticsTracker.putDouble(properties, "finalVideoSize", videoSize);
                        AnalyticsTracker.putDouble(properties, "finalFrameCounter", frameCount);
                        tracker.logEventWithProperties("videoDurationAfterAudio", properties);

                        activity.getClass();
                        if (afterAudioDuration < 6000) { // Kill and log the recording if it's less than 6 seconds
                            activity.handleRecordingException(new Exception("Video too short after adding audio"));
                        } else {
                            // The duration is passed in whole seconds by integer division. For
                            // example, 12750 ms gives 12.
                            activity.finishRecording(callback.startTime, afterAudioDuration / 1000L);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Every failure above, including the intermediate-audio check, ends here. The activity
            // hears of it only when a progress listener is set.
            ex.toString();
            if (owner.progressListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        MediaFileMuxer.FinishCallback callback = (MediaFileMuxer.FinishCallback) owner.progressListener;
                        callback.activity.handleRecordingException(ex);
                    }
                });
            }
        }
    }
}
