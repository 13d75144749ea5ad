/*
 * Gets the video frame at the nearest sync point to a time in microseconds, scaled to fit the
 * given width and height.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class MediaFrameExtractor {
    public static Bitmap scaledFrameAt(MediaMetadataRetriever retriever, long timeUs, int dstW, int dstH) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, dstW, dstH);
    }
}
