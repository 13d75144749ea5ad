/*
 * Plays the post's video in an inline preview once its URL is available, and otherwise shows a
 * loading toast.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

import app.state.AppState;

public final class PostDetailPlayClickListener implements View.OnClickListener {
    private final PostDetailActivity activity;

    public PostDetailPlayClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String p = activity.shareImageUrl;
        boolean hasUrl;
        // A null or empty URL counts as not loaded yet, and no preview is shown.
        hasUrl = p != null && p.length() > 0;
        if (!hasUrl) {
            Toast.makeText(AppState.instance.appContext, R.string.loading, Toast.LENGTH_LONG).show();
            return;
        }
        /* Preview the video. */
        PostDetailActivity detail = this.activity;
        // Both the container and the player have to be shown.
        detail.videoPreview.setVisibility(View.VISIBLE);
        detail.previewVideoView.setVisibility(View.VISIBLE);
        VideoView videoView = detail.previewVideoView;
        Uri uri = Uri.parse(detail.shareImageUrl);
        videoView.setVideoURI(uri);
        // Every click restarts the video from the beginning.
        detail.previewVideoView.seekTo(0);
        // Places the video surface above the window so that other views do not hide it.
        detail.previewVideoView.setZOrderOnTop(true);
        detail.previewVideoView.start();
    }
}
