package app.ui2;

import android.media.MediaPlayer;

import app.events.EventCenter;
import com.fenlalio.android.controls.MediaPreview;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /** The media preview whose video this is, if any: its end is reported as the preview's. */
    public MediaPreview mediaPreview;

    public VideoCompletionListener() {
    }

    public VideoCompletionListener(MediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
    }

    /**
     * Posts the end of playback as the lazyLoadingVideoPlaybackFinished event.
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        if (mediaPreview != null) {
            MediaPreview.notifyPlaybackCompleted(mediaPreview);
            return;
        }
        EventCenter.broadcast("lazyLoadingVideoPlaybackFinished");
    }
}
