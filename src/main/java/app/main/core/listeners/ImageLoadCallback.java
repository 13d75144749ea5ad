package app.main.core.listeners;

import android.net.Uri;

import com.fenlalio.android.controls.MediaPreview;

import java.io.File;

import app.media.MediaCache;

/**
 * A media preview's image has been downloaded: shows it, then loads the post's video if it has one.
 */
public final class ImageLoadCallback implements MediaCache.MediaLoadCallback {
    public final MediaPreview mediaPreview;

    public ImageLoadCallback(MediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
    }

    @Override
    public final void onLoaded(String path) {
        MediaPreview.getImageView(mediaPreview).setImageURI(Uri.fromFile(new File(path)));
        String videoUrl = mediaPreview.post != null ? mediaPreview.post.getVideoUrl() : mediaPreview.postMediaModel.getVideoUrl();
        if (!videoUrl.isEmpty()) {
            MediaPreview.loadVideo(mediaPreview);
        }
    }
}
