package app.main.core.listeners;

import com.fenlalio.android.controls.MediaPreview;

import app.media.MediaCache;

/**
 * A media preview's video has been downloaded: plays it in place of the image.
 */
public final class ImageLoadedCallback implements MediaCache.MediaLoadCallback {
    public final MediaPreview mediaPreview;

    public ImageLoadedCallback(MediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
    }

    @Override
    public final void onLoaded(String path) {
        MediaPreview.getVideoView(mediaPreview).setVideoPath(path);
        MediaPreview.startVideo(mediaPreview);
    }
}
