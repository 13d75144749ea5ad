// Stand-in for the step of the video trimmer library (com.lb.video_trimmer_library), which no registry here serves,
// that runs on the UI thread once ThumbnailCallback has read the frames: the TimeLineView takes them and redraws.
package media;

import android.graphics.Bitmap;

import com.lb.video_trimmer_library.view.TimeLineView;

import java.util.ArrayList;

public final class ThumbnailTask implements Runnable {
    public final TimeLineView view;
    public final ArrayList<Bitmap> thumbnails;

    public ThumbnailTask(TimeLineView view, ArrayList<Bitmap> thumbnails) {
        this.view = view;
        this.thumbnails = thumbnails;
    }

    @Override
    public void run() {
        view.m_Thumbnails.clear();
        view.m_Thumbnails.addAll(thumbnails);
        view.invalidate();
    }
}
