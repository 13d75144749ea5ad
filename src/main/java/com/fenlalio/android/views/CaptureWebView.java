/*
 * Records what this web view draws into an H.264 MP4 file. startRecording must run first: it
 * snapshots the editor's bitmap into a Picture, builds a VideoEncoder with a fresh temp output
 * file and zeroed counters, then configures and starts an AVC encoder, its input surface and an
 * MP4 muxer. Each drawFrame call paints either that snapshot (at time 0) or the live view into the
 * encoder surface and passes the timestamp to drainEncoder. stopRecording releases codec, surface
 * and muxer and returns the file path. onMeasure sizes the view from the same AppState getters as
 * the video format, so the frames drawn match the encoded size.
 */
package com.fenlalio.android.views;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.AttributeSet;
import android.view.Surface;

import app.posts.EventTracker;

import app.analytics.FileUtils;
import app.analytics.VideoEncoder;
import app.editor.EditorState;
import app.state.AppState;

import com.fenlalio.android.controls.RiplWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import social.oauth.ThumbnailCache;

public class CaptureWebView extends RiplWebView {

    /**
     * Null until startRecording builds an encoder, and set back to null if building one throws;
     * stopRecording releases the encoder's parts but keeps this reference.
     */
    public VideoEncoder capturer;
    /**
     * Snapshot of the editor bitmap, made in startRecording and drawn as the frame at time 0.
     */
    public Picture picture;
    public Object recordingLock = new Object();

    public CaptureWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns without drawing when there is no capturer or its surface is null or invalid, so
     * calls before startRecording or after stopRecording (which nulls the surface) do nothing.
     * isLast is passed on unchanged to drainEncoder.
     */
    public final void drawFrame(final long timeSinceStart, final boolean isLast) throws Exception {
        final Surface surface = capturer != null ? capturer.surface : null;
        if (surface == null || surface.isValid() == false) return;
        if (timeSinceStart == 0) {
            // The locked canvas must be posted back with unlockCanvasAndPost, which hands the
            // drawn frame to the encoder as input.
            final Canvas tmpCanvas = surface.lockHardwareCanvas();
            tmpCanvas.drawPicture(picture);
            surface.unlockCanvasAndPost(tmpCanvas);
            if (capturer instanceof VideoEncoder) {
                ((VideoEncoder) capturer).drainEncoder(0L, isLast);
            }
        } else {
            // Any nonzero time draws the view's current content rather than the snapshot, with the
            // elapsed time passed as the frame time.
            final Canvas tmpCanvas = surface.lockHardwareCanvas();
            this.draw(tmpCanvas);
            surface.unlockCanvasAndPost(tmpCanvas);
            if (capturer instanceof VideoEncoder) {
                ((VideoEncoder) capturer).drainEncoder(timeSinceStart, isLast);
            }
        }
    }

    /**
     * Needs capturer to be set by startRecording. Each part is nulled after release, so a second
     * call skips parts already released.
     */
    public final String stopRecording() throws Exception {
        final VideoEncoder encoder = this.capturer;
        if (encoder.codec != null) {
            encoder.codec.stop();
            encoder.codec.release();
            encoder.codec = null;
        }
        if (encoder.surface != null) {
            encoder.surface.release();
            encoder.surface = null;
        }
        if (encoder.muxer != null) {
            // Releasing in finally frees the muxer even when stop throws, and the exception still
            // reaches the caller.
            try {
                encoder.muxer.stop();
            } finally {
                encoder.muxer.release();
                encoder.muxer = null;
            }
        }
        // outputPath is never cleared here, so the path stays readable after the encoder is shut
        // down.
        return encoder.outputPath;
    }

    public final void startRecording() throws Exception {

        {
            // Creates the shared image renderer on first use, then records its bitmap at the
            // bitmap's own size into a Picture for drawFrame to replay.
            final EditorState editorState = AppState.instance.serverModel;
            if (editorState.imageRenderer == null) {
                editorState.imageRenderer = new ThumbnailCache();
            }
            final Bitmap bitmap = editorState.imageRenderer.getBitmap();
            picture = new Picture();
            picture.beginRecording(bitmap.getWidth(), bitmap.getHeight()).
                    drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            picture.endRecording();
        }

        // A failed encoder build is reported as a tracked event before the null check below turns
        // it into an exception.
        try {
            capturer = new VideoEncoder();
        } catch (Exception cause) {
            EventTracker.trackEvent(AppState.instance.getPostModel(),
                    "mediaCaptureFallbackErrorMessage", cause.getMessage(),
                    "mediaCaptureFallbackErrored");
            capturer = null;
        }
        if (capturer == null) {
            throw new Exception("Unable to create media capturer");
        }
        FileUtils finder = new FileUtils();
        // The file name is fixed, so each recording replaces the last one; deleting it first
        // leaves the muxer an empty path.
        final File tmpDir = new File(finder.getTmpDir(AppState.instance.appContext).getPath());
        tmpDir.mkdirs();
        final File tmpFile = new File(tmpDir.getPath(), "myRiplVideo.mp4");
        FileUtils.deleteRecursively(tmpFile);
        capturer.outputPath = tmpFile.getPath();

        // Per-recording state is reset here; each of the six counters starts at 0, and
        // getLoggerStats returns a copy of this map.
        capturer.bufferInfo = new MediaCodec.BufferInfo();
        capturer.timestamps = new ArrayList<>();
        capturer.writtenTimes = new ArrayList<>();
        capturer.counters = new HashMap<>();
        final Integer zero = 0;
        capturer.counters.put("InfoTryAgainaterCounter", zero);
        capturer.counters.put("myInfoOutputFormatChangedCounter", zero);
        capturer.counters.put("myEncoderStatusLessThan0Counter", zero);
        capturer.counters.put("myElseCounter", zero);
        capturer.counters.put("myReachedEndOfStreamUnexpectedlyCounter", zero);
        capturer.counters.put("myEndOfStreamCounter", zero);

        final EditorState outputState = AppState.instance.serverModel;
        // Width comes from getPreviewSize and height from getOutputSize, the same pair onMeasure
        // uses. COLOR_FormatSurface is what lets createInputSurface supply the input; the format
        // asks for 2,300,000 bits per second, 30 frames per second and a key frame every 5
        // seconds.
        final MediaFormat format = MediaFormat.createVideoFormat("video/avc",
                outputState.getPreviewSize(), outputState.getOutputSize());
        format.setString("mime", "video/avc");
        format.setInteger("width", outputState.getPreviewSize());
        format.setInteger("height", outputState.getOutputSize());
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", 2300000);
        format.setInteger("frame-rate", 30);
        format.setInteger("capture-rate", 30);
        format.setInteger("i-frame-interval", 5);

        // Collect the encoders that support H.264
        final ArrayList<MediaCodecInfo> avcEncoders = new ArrayList<>(0);
        final ArrayList<MediaCodecInfo> candidates = new ArrayList<>(0);
        // The break after a match adds each encoder at most once, even if it lists the AVC type
        // more than once.
        final int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        codecInfo.getName();
                        avcEncoders.add(codecInfo);
                        break;
                    }
                }
            }
        }

        // Prefer the Google software encoder, otherwise take the first one found
        MediaCodec codec = null;
        // Every AVC encoder becomes a candidate, and a codec is created whenever an encoder's name
        // matches the preferred name.
        for (MediaCodecInfo info : avcEncoders) {
            info.getName();
            candidates.add(info);
            if (info.getName().equalsIgnoreCase("OMX.google.h264.encoder")) {
                codec = MediaCodec.createByCodecName(info.getName());
            }
        }
        // With no candidates the codec stays null and the exception below is thrown before any
        // name is stored.
        if (candidates.size() == 0) {
            codec = null;
        } else {
            if (codec == null) {
                // With no preferred match, the first AVC encoder the codec list reported is used.
                codec = MediaCodec.createByCodecName(candidates.get(0).getName());
            }
            capturer.name = codec != null && codec.getCodecInfo() != null
                    ? codec.getCodecInfo().getName() : "null_codec_info";
        }
        capturer.codec = codec;
        if (codec == null) {
            throw new Exception("Unable to create codec, can't record video!");
        }
        // MediaCodec needs this order: configure, then createInputSurface, then start.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        capturer.surface = capturer.codec.createInputSurface();
        capturer.codec.start();
        // The muxer is created but not started; trackAdded records that.
        capturer.muxer = new MediaMuxer(capturer.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        capturer.trackAdded = false;
    }

    /**
     * Joins writtenTimes with commas; a null entry adds nothing but keeps its comma, so ["0",
     * null, "66"] gives "0,,66". An empty list gives "", a single null entry gives "", and a null
     * list gives null.
     */
    public String getEncodedFrames()
    {
        ArrayList<String> writtenTimes = capturer.writtenTimes;
        if (writtenTimes != null) {
            final Iterator<String> iter = writtenTimes.iterator();
            if (iter != null) {
                if (iter.hasNext()) {
                    //  Not empty
                    final String nextObj = iter.next();
                    if (iter.hasNext()) {
                        StringBuilder builder = new StringBuilder(256);
                        if (nextObj != null) {
                            builder.append(nextObj);
                        }
                        while (iter.hasNext()) {
                            builder.append(',');
                            final String nextObj2 = iter.next();
                            if (nextObj2 != null) {
                                builder.append(nextObj2);
                            }
                        }
                        return builder.toString();
                    } else {
                        //  Only one element, so no separators; just return the element
                        return (nextObj != null) ? nextObj.toString() : "";
                    }
                } else {
                    //  Empty
                    return "";
                }
            } else {
                //  This shouldn't happen
                return null;
            }
        } else {
            return null;
        }
    }

    public HashMap<String, Integer> getLoggerStats()
    {
        // A copy, so callers cannot change the encoder's own counters and later counts do not show
        // in it.
        return new HashMap<>(capturer.counters);
    }

    public String getRecordingClass() {
        return capturer != null ? capturer.toString() : null;
    }

    //
    // View Overrides
    //

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces what the superclass measured with the preview and output sizes from AppState,
        // whatever the parent asked for.
        this.setMeasuredDimension(AppState.instance.serverModel.getPreviewSize(),
                AppState.instance.serverModel.getOutputSize());
    }

}
