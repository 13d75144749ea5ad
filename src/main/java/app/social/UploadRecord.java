package app.social;

import java.io.Serializable;

/**
 * What the session knows about one video input, keyed in SessionCache by internalVideoFilePath:
 * the file it was made from, whether it has sound, and the trim window in milliseconds.
 */
public final class UploadRecord implements Serializable {
    public String mediaPath;
    public int startTimeInMs;
    public final String internalVideoFilePath;
    public boolean hasAudio;
    public int durationInMs;

    public UploadRecord(String mediaPath, int startTimeInMs, String internalVideoFilePath, boolean hasAudio, int durationInMs) {
        this.mediaPath = mediaPath;
        this.startTimeInMs = startTimeInMs;
        this.internalVideoFilePath = internalVideoFilePath;
        this.hasAudio = hasAudio;
        this.durationInMs = durationInMs;
    }
}
