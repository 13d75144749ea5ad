package app.main.core.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.fenlalio.android.controls.MediaPreview;

/**
 * A media preview's video fails to play: the preview goes back to showing its image.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaPreview mediaPreview;

    public VideoErrorListener(MediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        MediaPreview.getVideoView(mediaPreview).setVisibility(View.INVISIBLE);
        MediaPreview.getImageView(mediaPreview).setVisibility(View.VISIBLE);
        return true;
    }
}
