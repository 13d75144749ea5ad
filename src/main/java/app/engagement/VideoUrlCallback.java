package app.engagement;

import android.net.Uri;

import java.io.File;

import app.media.MediaCache;

/**
 * Gets the local copy of a reshared post's video: it becomes the draft's media, and the draft is
 * then passed on to the BitmapCallback's callback.
 */
public final class VideoUrlCallback implements MediaCache.MediaLoadCallback {
    public final BitmapCallback owner;

    public VideoUrlCallback(BitmapCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded(String path) {
        owner.view.mediaUri = Uri.fromFile(new File(path));
        owner.callback.onReceiveValue(owner.view);
    }
}
