// Stand-in for the thumbnail job of the video trimmer library (com.lb.video_trimmer_library), which no registry here
// serves: run on the background thread of ThumbnailLoader, it reads numThumbs frames spread evenly over the video of
// a TimeLineView with MediaMetadataRetriever, crops each to a square of the view's height and posts them to the view.
package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.lb.video_trimmer_library.view.TimeLineView;

import java.util.ArrayList;

public final class ThumbnailCallback implements Runnable {
    public final TimeLineView view;
    public final int numThumbs;
    public final int size;

    public ThumbnailCallback(TimeLineView view, int numThumbs, int size) {
        this.view = view;
        this.numThumbs = numThumbs;
        this.size = size;
    }

    @Override
    public void run() {
        Uri videoUri = view.m_VideoUri;
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        if (videoUri == null || numThumbs <= 0 || size <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(view.getContext(), videoUri);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = (durationText == null ? 0L : Long.parseLong(durationText)) * 1000L;
            long stepUs = durationUs / numThumbs;
            for (int i = 0; i < numThumbs; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                thumbnails.add(frame == null ? null : ThumbnailUtils.extractThumbnail(frame, size, size));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        TimeLineView.postThumbnailTask(view, thumbnails);
    }
}
