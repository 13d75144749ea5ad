/*
 * Receives a rendered bitmap for a share, stores it on the share message and then finishes the
 * share through the held callback. When the post has a non-empty video URL it first fetches that
 * media, and ImageUploadCallback copies it and calls back. Otherwise the callback gets result at
 * once.
 */
package app.engagement;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.state.AppState;

public final class BitmapCallback2 implements ValueCallback {

    public final ShareMessage share;
    public final SocialPost engagement;
    public final ValueCallback callback;
    public final ShareMessage result;

    public BitmapCallback2(ShareMessage shareMessage, SocialPost engagement, ValueCallback shareButtonCallback, ShareMessage shareMessage1) {
        this.share = shareMessage;
        this.engagement = engagement;
        this.callback = shareButtonCallback;
        this.result = shareMessage1;
    }

    @Override
    public final void onReceiveValue(Object valueObj) {
        share.bitmap = (Bitmap) valueObj;
        if(engagement.videoUrl != null && !engagement.videoUrl.isEmpty()) {
            AppState.instance.getStatsModel().fetchMedia(engagement.videoUrl, false, new ImageUploadCallback(this));
        } else {
            callback.onReceiveValue(result);
        }
    }
}
