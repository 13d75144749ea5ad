/*
 * Pulls encoded output from a MediaCodec and writes it to a MediaMuxer track. Each written sample
 * is paired with a timestamp queued by a drainEncoder call, and each codec status is tallied in
 * counters. The codec, bufferInfo, the muxer and the three collections must be set before the
 * first call, and the muxer starts only when the codec reports its output format.
 */
package app.analytics;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public final class VideoEncoder extends BaseEncoder {
  public ArrayList<String> writtenTimes;
  /**
   * First-in, first-out queue of times; each written sample consumes the oldest entry.
   */
  public ArrayList<Long> timestamps;
  public HashMap<String, Integer> counters;

  public MediaCodec codec;
  public MediaCodec.BufferInfo bufferInfo;
  public MediaMuxer muxer;
  public int trackIndex;
  public boolean trackAdded;

  public final void drainEncoder(long videoUs, boolean endOfStream) throws Exception {
    // Every call queues one time even when no sample gets written, so times and samples are
    // matched by order, not by call.
    timestamps.add(videoUs);

    final int TIMEOUT_USEC = 100;
    final int MAX_ENDOFSTREAM_MS = 5000;
    long endTimeoutMs = SystemClock.elapsedRealtime() + MAX_ENDOFSTREAM_MS;

    if (endOfStream) {
      codec.signalEndOfInputStream();
    }

    for (; ; ) {
      int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
      if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
        countEvent("InfoTryAgainaterCounter");

        // Without end of stream the drain returns as soon as no output is ready. With it, polling
        // continues until the end-of-stream buffer arrives or 5000 ms pass.
        if (endOfStream) {
          if (SystemClock.elapsedRealtime() > endTimeoutMs) {
            throw new RuntimeException("Encoder stuck");
          }
        } else {
          break;
        }
      } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        countEvent("myInfoOutputFormatChangedCounter");
        if (trackAdded) {
          throw new RuntimeException("format changed twice");
        }
        MediaFormat newFormat = codec.getOutputFormat();
        trackIndex = muxer.addTrack(newFormat);
        muxer.start();
        trackAdded = true;
      } else if (encoderStatus < 0) {
        countEvent("myEncoderStatusLessThan0Counter");
      } else {
        countEvent("myElseCounter");
        ByteBuffer encodedData = codec.getOutputBuffer(encoderStatus);
        if (encodedData == null) {
          throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
          // Codec config data is not muxed as a sample, and zeroing its size skips the write
          // below.
          bufferInfo.size = 0;
        }

        if (bufferInfo.size != 0) {
          if (!trackAdded) {
            throw new RuntimeException("muxer hasn't started");
          }

          long extractTime = timestamps.get(0);
          timestamps.remove(0);

          // The queued value is multiplied by 1000, so a queued 40 becomes presentationTimeUs
          // 40000.
          bufferInfo.presentationTimeUs = extractTime * 1000;

          muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
          writtenTimes.add(String.valueOf(extractTime));
        }

        codec.releaseOutputBuffer(encoderStatus, false);

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          break;
        }
      }
    }
  }

  public final void countEvent(String x) {
    // Each counter name must already be in counters, since a missing key unboxes null and throws
    // NullPointerException.
    int count = counters.get(x);
    counters.put(x, count + 1);
  }
}
