package app.publish;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.analytics.FileUtils;
import app.state.AppState;

import com.fenlalio.android.activities.HardwareRecordingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * This class is responsible for muxing the video and audio tracks
 * produced in separate files into a new single MP4 mux.
 */
public final class MediaFileMuxer {

    /**
     * Not used by the shown code.
     */
    public static final int NO_FLAGS = 0;

    // extractors reading the source video and audio samples
    public MediaExtractor audioExtractor = new MediaExtractor();
    public MediaExtractor videoExtractor = new MediaExtractor();

    // interface for progress callback
    public ProgressCallback progressListener;

    // variables used in the muxing process
    public MediaMuxer muxer;
    public ByteBuffer videoBuffer;
    public ByteBuffer audioBuffer;
    public MediaCodec.BufferInfo videoInfo;
    public MediaCodec.BufferInfo audioInfo;
    /**
     * These must be the indices returned by muxer.addTrack for the two tracks before muxTracks
     * runs, because writeSampleData uses them.
     */
    public int videoTrack;
    public int audioTrack;
    public int audioSampleCount;
    public int videoSampleCount;

    /**
     * Constructor for the muxer - initialises variables.
     */
    public MediaFileMuxer() {
        // sample buffers for the video and audio tracks
        videoBuffer = ByteBuffer.allocate(2097152);
        audioBuffer = ByteBuffer.allocate(2097152);

        videoInfo = new MediaCodec.BufferInfo();
        videoInfo.offset = 0;
        audioInfo = new MediaCodec.BufferInfo();
        audioInfo.offset = 0;

        audioSampleCount = 0;
        videoSampleCount = 0;
    }

    /**
     * Writes all video samples and then the audio samples up to the last video
     * timestamp into the muxer, then releases the extractors and the muxer.
     */
    public static void muxTracks(MediaFileMuxer muxer) {
        // Precondition: muxer has both tracks added but is not started, and each extractor has its
        // track selected. This releases the extractors and the muxer, so it can run only once per
        // instance.
        boolean rline;

        // rewind both extractors and start the muxer
        muxer.videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // Rewinds because the extractors may already have been read, for example while choosing
        // tracks.
        muxer.audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        muxer.muxer.start();

        // Muxer starts, we can transfer sample data to the file
        rline = true;
        while (rline) {
            try {
                // videoInfo.offset stays 0, so each sample is written at the start of the buffer.
                muxer.videoInfo.size = muxer.videoExtractor.readSampleData(muxer.videoBuffer, muxer.videoInfo.offset);
            } catch (IllegalArgumentException e1) {
                muxer.videoInfo.size = -1;
                AppState.instance.getPostModel().logEventToAllSdks("audioHelperVideosizeIllegalArgument");
            }

            // A negative size means the track has no more samples. After this, presentationTimeUs
            // still holds the time of the last video sample written.
            if (muxer.videoInfo.size >= 0) {
                muxer.videoSampleCount++;
                muxer.videoInfo.presentationTimeUs = muxer.videoExtractor.getSampleTime();
                muxer.videoInfo.flags = muxer.videoExtractor.getSampleFlags();
                muxer.muxer.writeSampleData(muxer.videoTrack, muxer.videoBuffer, muxer.videoInfo);
                muxer.videoExtractor.advance();
            } else {
                muxer.videoInfo.size = 0;
                rline = false;
            }
        }

        // Audio stops at the first sample whose time passes the last video sample. That sample is
        // already written, so audio runs at most one sample past the video. With no video samples
        // the limit is 0.
        boolean aline2 = true;
        while (aline2) {
            muxer.audioInfo.size = muxer.audioExtractor.readSampleData(muxer.audioBuffer, muxer.audioInfo.offset);
            if (muxer.audioInfo.size >= 0) {
                muxer.audioSampleCount ++;
                muxer.audioInfo.presentationTimeUs = muxer.audioExtractor.getSampleTime();
                muxer.audioInfo.flags = muxer.audioExtractor.getSampleFlags();
                muxer.muxer.writeSampleData(muxer.audioTrack, muxer.audioBuffer, muxer.audioInfo);
                muxer.audioExtractor.advance();
                // The check follows the write on purpose, so the boundary sample is kept.
                if (muxer.audioInfo.presentationTimeUs > muxer.videoInfo.presentationTimeUs) {
                    aline2 = false;
                }
            } else {
                muxer.audioInfo.size = 0;
                aline2 = false;
            }

        }

        // Cleanup Extractors - not needed anymore
        muxer.videoExtractor.release();
        muxer.audioExtractor.release();

        // Cleanup Muxer
        muxer.muxer.stop();
        muxer.muxer.release();
    }

    /**
     * Read a big-endian int from the given buffer
     */
    public static int readBigEndianInt(int pos, byte[] data) {
        // Needs pos + 3 < data.length. Bytes 00 00 01 10 give 272. A first byte of 0x80 or above
        // gives a negative int.
        int value = (((data[pos + 0] & 0xff) << 8 | (data[pos + 1] & 0xff)) << 8 | (data[pos + 2] & 0xff)) << 8 | (data[pos + 3] & 0xff);
        return value;
    }

    /**
     * Converts between a buffer of PCM 16bit samples to the number of microseconds they represent
     */
    public static int bufferDurationUs(float sampleRate, int channelCount, ByteBuffer buffer) {
        // 2 bytes per sample, one container for each channel
        return (int) (buffer.capacity() * 1000000f / (sampleRate * channelCount * 2.0f));
    }


    /**
     * Selects a codec for a mime type.
     *
     * @param mimeType  Mime type to find codec for
     * @param isEncoder whether only encoders are considered
     * @return the first matching codec, or null if there is none
     */
    public static MediaCodecInfo findCodec(String mimeType, boolean isEncoder) {
        // REGULAR_CODECS lists codecs usable on this device; the first match in list order wins.
        MediaCodecInfo[] codecInfos = new MediaCodecList(
                MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo codec : codecInfos) {
            // With isEncoder false every codec can match, encoders included.
            if (!isEncoder || codec.isEncoder()) {
                for (String mime : codec.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase(mimeType)) {
                        return codec;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Select the first track matching a substring of mime.
     */
    public static MediaFormat selectTrack(MediaExtractor ex, boolean audio) {
        String audioOrVideo = audio ? "audio" : "video";
        // An extractor with no tracks returns null and selects nothing.
        if (ex.getTrackCount() == 0) {
            return null;
        }
        // If no MIME type contains "audio" or "video", track 0 is selected anyway.
        int selectedTrack = 0;
        for (int t = 0; t < ex.getTrackCount(); t++) {
            MediaFormat tf = ex.getTrackFormat(t);
            String mime = tf.getString(MediaFormat.KEY_MIME);
            if (mime.contains(audioOrVideo)) {
                selectedTrack = t;
                break;
            }
        }
        // Only the chosen track is selected; readSampleData then returns samples from it alone.
        ex.selectTrack(selectedTrack);
        return ex.getTrackFormat(selectedTrack);
    }

    /**
     * Moves the "moov" atom in an MPEG4 file to the beginning of the file
     * so that it can be streamed online.
     *
     * @param in           source video file with moov atom at the end
     * @param out          result file with moov atom at the beginning
     * @param fastStartMov set false to just copy the file without altering it
     * @throws IOException if the file cannot be handled
     */
    public static void makeFastStart(final File in, final String out,
                                      boolean fastStartMov) throws IOException {

        // only make changes if the request was not just to copy the file
        if (fastStartMov) {

            RandomAccessFile source = null;
            FileOutputStream sink = null;

            try {
                // prepare input and output files to read/write
                source = new RandomAccessFile(new File(in.getAbsolutePath()), "r");

                // Offsets are ints, so they only cover files up to Integer.MAX_VALUE bytes.
                int pos = 0;
                int moovPos = 0;
                int moovLen = 0;
                int mdatPos = 0;
                int mdatLen = 0;

                // walk the top-level atoms up to the end of the file,
                // remembering the position and length of moov and mdat
                sink = new FileOutputStream(new File(out));
                byte[] buffer = new byte[4];
                try {
                    // Each atom starts with a 4-byte big-endian size and a 4-byte type. The loop
                    // ends when readInt throws EOFException past the last atom, or on a short type
                    // read.
                    while (true) {
                        int count = source.readInt();
                        if (source.read(buffer) != 4) {
                            AppState.instance.getPostModel().logEventToAllSdks("audioHelperFastplayUnexpectedBytes");
                            break;
                        }
                        String type = new String(buffer, "UTF-8");

                        pos += 8;
                        if (type.equals("moov")) {
                            moovPos = pos - 8;
                            moovLen = count;
                        } else if (type.equals("mdat")) {
                            mdatPos = pos - 8;
                            mdatLen = count;
                        }
                        // skipBytes can skip fewer bytes at end of file; pos advances only by what
                        // was skipped.
                        int bytesToSkip = count - 8;
                        int bytesSkipped = source.skipBytes(bytesToSkip);
                        pos += bytesSkipped;
                    }
                } catch (IOException e) {
                    // reading past the last atom ends the walk
                    AppState.instance.getPostModel().logEventToAllSdks("audioHelperFastplayIoException");
                }

                // found the moov atom, now relocate it to the beginning of the file
                source.seek(moovPos);
                byte[] moovBuffer = new byte[moovLen];
                int count = source.read(moovBuffer);
                if (count != moovLen) {
                    AppState.instance.getPostModel().logEventToAllSdks("audioHelperMoovBoxFail");
                }
                // update stco atoms (chunk offsets) in moov
                for (int i = 0; i < moovBuffer.length - 4; i++) {
                    if (moovBuffer[i] == 's' && moovBuffer[i + 1] == 't' && moovBuffer[i + 2] == 'c'
                            && moovBuffer[i + 3] == 'o') {
                        int ptr = i - 4;
                        // entries follow the size, type, version/flags and entry count fields
                        int entryCount = (readBigEndianInt(ptr, moovBuffer) - 16) / 4;
                        ptr += 16;
                        for (int entry = 0; entry < entryCount; entry++) {
                            int offset = readBigEndianInt(ptr, moovBuffer);
                            // Every chunk offset grows by the moov length because moov is now
                            // written before mdat. Offset 48 with a 1000-byte moov becomes 1048.
                            offset += moovBuffer.length;
                            moovBuffer[ptr + 0] = (byte) ((offset >> 24) & 0xff);
                            moovBuffer[ptr + 1] = (byte) ((offset >> 16) & 0xff);
                            moovBuffer[ptr + 2] = (byte) ((offset >> 8) & 0xff);
                            moovBuffer[ptr + 3] = (byte) (offset & 0xff);
                            ptr += 4;
                        }
                    }
                }

                // write out everything before mdat, followed by the relocated moov atom
                source.seek(0);
                // Holds everything before mdat, then is reused as the mdat copy chunk of mdatPos
                // bytes.
                byte[] buf = new byte[mdatPos];
                source.read(buf);
                sink.write(buf);
                // Only the pre-mdat bytes, the moov and the mdat go to the output, so a moov that
                // followed mdat is not written again.
                sink.write(moovBuffer, 0, moovBuffer.length);

                // now write out the mdat atom which required no changes
                source.seek(mdatPos);
                int done = 0;
                while (done < mdatLen) {
                    int len = mdatLen - done;
                    if (len >= buf.length) {
                        len = buf.length;
                    }
                    int readCount = source.read(buf, 0, len);
                    // A short source ends the copy early instead of looping.
                    if (readCount <= 0) {
                        break;
                    }
                    sink.write(buf, 0, readCount);
                    done += readCount;
                }

            } catch (IOException e) {
                e.getMessage();
                AppState.instance.getPostModel().trackEventWithError("audioHelperFastplayIoException2", e.getMessage());
                throw e;
            } finally {
                // Both streams are closed on every path, including after a logged failure.
                try {
                    if (sink != null) {
                        sink.close();
                    }
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException e) {
                    AppState.instance.getPostModel().trackEventWithError("audioHelperFastplayIoException2", e.getMessage());
                }
            }
        } else {

            // just copy the input file to the output file without modifications
            FileUtils fu = new FileUtils();
            // Unchanged byte copy; atom offsets stay as they are.
            fu.copyFile(in.getAbsolutePath(), out);
        }
    }

    /**
     * Decodes the selected track of ex to PCM and re-encodes it as AAC-LC at 128 kbit/s into an
     * MP4 at path, stopping after about 60 seconds of audio. progressListener must be set; it gets
     * the source time in milliseconds out of 60000.
     */
    public final void transcodeToAac(MediaExtractor ex, MediaFormat format, String path) throws IOException {
        MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        ex.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        MediaCodecInfo mRecorderAACCodecInfo = findCodec(format.getString(MediaFormat.KEY_MIME), false);
        MediaCodecInfo mAACCodecInfo = findCodec(MediaFormat.MIMETYPE_AUDIO_AAC, true);

        // The source audio is decoded to PCM, which is collected and then
        // re-encoded as AAC and written to the muxer.
        if (mRecorderAACCodecInfo == null || mAACCodecInfo == null) {
            muxer.release();
            return;
        }

        MediaCodec decoder = MediaCodec.createByCodecName(mRecorderAACCodecInfo.getName());
        MediaCodec encoder = MediaCodec.createByCodecName(mAACCodecInfo.getName());
        MediaCodec.BufferInfo encoderBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo decoderBufferInfo = new MediaCodec.BufferInfo();
        // Collects decoded PCM until the encoder takes it, 32 KiB at most.
        ByteBuffer pcm = ByteBuffer.allocateDirect(1024 * 32);
        // These stay 0 until the decoder reports its output format.
        int sampleRate = 0;
        int channelCount = 0;
        int encoderTrack = 0;
        long writenUs = 0;
        // Allocated once, at the size of the first encoder chunk. Every later full-chunk transfer
        // moves exactly that many bytes.
        byte[] remainingEncoder = null;
        boolean decoding = true;
        boolean encoding = true;
        boolean decodeSample = true;
        // Set once decoding stops, to feed the PCM still held in pcm.
        boolean encodeSample = false;

        decoder.configure(format, null, null, 0);
        decoder.start();
        MediaCodecInfo mMediaCodecInfo = mAACCodecInfo;
        MediaCodecInfo.CodecCapabilities cc = mMediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat fmt = cc.getDefaultFormat();
        fmt.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // Channel count and sample rate are copied from the source. getInteger throws if the
        // source format lacks them.
        fmt.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        fmt.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        fmt.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        fmt.setInteger(MediaFormat.KEY_AAC_SBR_MODE, 0);
        encoder.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        while (encoding) {
            if (decodeSample) {
                // feed the decoder some encoded data
                int inputBufferIndex = decoder.dequeueInputBuffer(5000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                    if (inputBuffer != null) {
                        int inputBufferSize = ex.readSampleData(inputBuffer, 0);
                        long sampleTime;
                        // At end of stream, an empty input buffer carries the end-of-stream flag
                        // to the decoder.
                        if (inputBufferSize<0) {
                            // we have reached end of stream
                            ex.release();
                            decodeSample = false;
                            inputBufferSize = 0;
                            sampleTime = 0;
                        } else {
                            sampleTime = ex.getSampleTime();
                            // Progress is reported in milliseconds of source time.
                            int time = (int) (sampleTime / 1000);
                            progressListener.progress(time, 60000);
                        }

                        decoder.queueInputBuffer(inputBufferIndex, 0, inputBufferSize,
                                sampleTime, decodeSample?0:MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                        if (decodeSample) {
                            // our extractor now points to the next sample
                            ex.advance();
                        }
                    }
                }
            } // if working on a sample

            int outputBufferIndex = -1;
            if (decoding) {
                outputBufferIndex = decoder.dequeueOutputBuffer(decoderBufferInfo, 5000);
            }
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferIndex);
                if (outputBuffer != null) {
                    int pcmbufsize = (int) (decoderBufferInfo.size - decoderBufferInfo.offset);
                    // Flushes pcm to the encoder before the new output could overflow it, or at
                    // end of stream.
                    if (pcm.remaining() <= pcmbufsize || decoderBufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        // Our decoded buffer was too large for our encoding buffer (or we hit end of stream)
                        // so flush the encoding buffer first.
                        pcm.limit(pcm.position());// # decode sometimes gives us too much to write in one block, so divide
                        pcm.rewind();
                        ByteBuffer encoderInputBuffer = null;
                        int encoderInputBufferIndex;
                        do {
                            encoderInputBufferIndex = encoder.dequeueInputBuffer(5000);
                            if (encoderInputBufferIndex >= 0) {
                                encoderInputBuffer = encoder.getInputBuffer(encoderInputBufferIndex);
                                if (encoderInputBuffer != null) {
                                    encoderInputBuffer.clear();

                                    int amountToWrite = Math.min(encoderInputBuffer.capacity(), pcm.remaining());
                                    if (remainingEncoder == null) {
                                        remainingEncoder = new byte[amountToWrite];
                                    }
                                    int chunk = Math.min(remainingEncoder.length, pcm.remaining());
                                    pcm.get(remainingEncoder, 0, chunk);
                                    encoderInputBuffer.put(remainingEncoder, 0, chunk);

                                    // The duration comes from buffer capacity, not bytes written.
                                    // For example, a 4096-byte buffer at 44100 Hz stereo gives
                                    // 4096*1e6/(44100*2*2) = 23219 µs.
                                    int bufLel = bufferDurationUs(sampleRate, channelCount, encoderInputBuffer);
                                    writenUs += bufLel;
                                    // The timestamp is the running total after this buffer, so the
                                    // first buffer is stamped with its own duration, not 0.
                                    encoder.queueInputBuffer(
                                            encoderInputBufferIndex,
                                            0,
                                            chunk,
                                            writenUs,
                                            0
                                    );
                                }
                            }
                        } while (encoderInputBufferIndex >= 0 && pcm.remaining() >= encoderInputBuffer.capacity());
                        // keep the PCM the encoder did not take, followed by the new decoder output
                        int remainingToEncode = pcm.remaining();
                        byte[] remainingEncoderTmp = null;
                        if (remainingToEncode > 0) {
                            remainingEncoderTmp = new byte[remainingToEncode];
                            pcm.get(remainingEncoderTmp);
                        }
                        pcm.clear();

                        if (remainingToEncode > 0) {
                            pcm.put(remainingEncoderTmp);
                        }
                        pcm.put(outputBuffer);
                        // 60 * 1000 * 1000 µs is 60 seconds; past that, or at end of stream,
                        // decoding stops.
                        if (writenUs > 60 * 1000 * 1000 || decoderBufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) { // stop decoding after 60 seconds
                            pcm.limit(pcm.position());
                            pcm.rewind();
                            decoding = false;
                            encodeSample = true;
                        }
                    } else {
                        pcm.put(outputBuffer);
                    }

                    outputBuffer.clear();
                    decoder.releaseOutputBuffer(outputBufferIndex, false);
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat decformat = decoder.getOutputFormat();
                sampleRate = decformat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = decformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            }
            if (encoding) {
                if (encodeSample) {
                    // feed the PCM left after decoding stopped, the last block ends the stream
                    int encoderInputBufferIndex = encoder.dequeueInputBuffer(5000);
                    if (encoderInputBufferIndex >= 0) {
                        ByteBuffer encoderInputBuffer = encoder.getInputBuffer(encoderInputBufferIndex);
                        if (encoderInputBuffer != null) {
                            encoderInputBuffer.clear();
                            if (!pcm.hasRemaining()) {
                                encoder.queueInputBuffer(encoderInputBufferIndex, 0, 0, writenUs,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                encodeSample = false;
                            } else {
                                int remainingToEncode = pcm.remaining();
                                // The last partial chunk carries the end-of-stream flag, so no
                                // empty end buffer follows it.
                                if (remainingToEncode <= remainingEncoder.length) {
                                    pcm.get(remainingEncoder, 0, remainingToEncode);
                                    encoderInputBuffer.put(remainingEncoder, 0, remainingToEncode);
                                    writenUs += bufferDurationUs(sampleRate, channelCount, encoderInputBuffer);
                                    encoder.queueInputBuffer(encoderInputBufferIndex, 0, remainingToEncode,
                                            writenUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    encodeSample = false;
                                } else {
                                    pcm.get(remainingEncoder);
                                    encoderInputBuffer.put(remainingEncoder);
                                    writenUs += bufferDurationUs(sampleRate, channelCount, encoderInputBuffer);
                                    encoder.queueInputBuffer(encoderInputBufferIndex, 0, encoderInputBuffer.capacity(),
                                            writenUs, 0);
                                }
                            }
                        }
                    }
                }
                // drain the encoder output into the muxer
                while (true) {
                    int encOutputBufferIndex = encoder.dequeueOutputBuffer(encoderBufferInfo, 5000);
                    if (encOutputBufferIndex >= 0) {
                        ByteBuffer encOutputBuffer = encoder.getOutputBuffer(encOutputBufferIndex);
                        // Codec config buffers are not written as samples; the muxer gets that
                        // data from the track format passed to addTrack.
                        if (encOutputBuffer != null && (encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            muxer.writeSampleData(encoderTrack, encOutputBuffer, encoderBufferInfo);
                            encOutputBuffer.clear();
                        }
                        encoder.releaseOutputBuffer(encOutputBufferIndex, false);
                        if (encoderBufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            encoding = false;
                        }
                    } else if (encOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The track is added and the muxer started on the encoder's format change.
                        // That must happen before any writeSampleData call.
                        MediaFormat encformat = encoder.getOutputFormat();
                        encoderTrack = muxer.addTrack(encformat);
                        muxer.start();
                        break;
                    }
                    if (encOutputBufferIndex < 0) {
                        break;
                    }
                }
            }
        }
        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        // Our muxer
        muxer.stop();
        muxer.release();
    }



    public interface ProgressCallback {
        void progress(int progress, int max);
    }

    /**
     * The progress listener of a mux started by HardwareRecordingActivity. When the mux ends,
     * VideoMuxTask reads from it the activity, the output path, the video's duration before the
     * audio was added, the design slug and the recording time in seconds.
     */
    public abstract static class FinishCallback implements ProgressCallback {
        public final HardwareRecordingActivity activity;
        public final String outputPath;
        public final long beforeDuration;
        public final String slug;
        public final long startTime;

        public FinishCallback(HardwareRecordingActivity activity, String outputPath, long beforeDuration, String slug, long startTime) {
            this.activity = activity;
            this.outputPath = outputPath;
            this.beforeDuration = beforeDuration;
            this.slug = slug;
            this.startTime = startTime;
        }
    }

}
