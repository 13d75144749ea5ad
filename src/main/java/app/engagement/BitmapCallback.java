package app.engagement;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.editor.PostDraft;
import app.publish.ReshareLaunchCallback;
import app.state.AppState;

/**
 * Stores the received bitmap on the draft, then either hands the post's video URL on
 * or passes the draft to the callback.
 */
public final class BitmapCallback implements ValueCallback {

    public final PostDraft view;
    public final SocialPost post;
    public final ValueCallback callback;

    public BitmapCallback(SocialPost post, PostDraft view, ReshareLaunchCallback callback) {
        this.post = post;
        this.view = view;
        this.callback = callback;
    }

    /**
     * The bitmap is stored on the draft before branching, so the draft holds it on both paths.
     */
    @Override
    public final void onReceiveValue(Object value) {

        // The value must be a Bitmap, or the cast throws.
        Bitmap bitmap = (Bitmap) value;
        this.view.thumbnail.saveBitmap(bitmap);

        String videoUrl = this.post.videoUrl;
        if (videoUrl != null && !videoUrl.isEmpty()) {

            // With a non-empty video URL the callback is not called here; the URL is tracked with
            // a VideoUrlCallback built on this object.
            AppState.instance.getStatsModel().fetchMedia(
                    this.post.videoUrl, false, new VideoUrlCallback(this));
        } else {

            this.callback.onReceiveValue(this.view);
        }
    }
}
