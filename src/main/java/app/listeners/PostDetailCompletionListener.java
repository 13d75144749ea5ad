/*
 * Closes the video preview when playback reaches its end. Each completion calls hidePreview, so a
 * finished video does not stay on screen.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.fenlalio.android.activities.PostDetailActivity;

public final class PostDetailCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    private final PostDetailActivity activity;

    public PostDetailCompletionListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        PostDetailActivity a = activity;
        int defaultCode = PostDetailActivity.defaultCode;
        a.hidePreview();
    }
}
