/*
 * Shows a post's media in an image view and a video view that overlap, switching which one is
 * visible. loadImage and loadVideo take the URL from post when it is set and fall back to
 * postMediaModel. Each then passes the URL to the stats model's media fetch with a callback built
 * on this preview. startVideo later shows the video view over the image.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fenlalio.android.R;

import app.events.EventCenter;
import app.main.core.listeners.ImageLoadCallback;
import app.main.core.listeners.ImageLoadedCallback;
import app.ui2.VideoCompletionListener;
import app.main.core.listeners.VideoErrorListener;
import app.engagement.PostModel;

public class MediaPreview extends FrameLayout {
    public static final String TAG = MediaPreview.class.getName();

    public VideoView videoView;
    public ImageView imageView;
    public PostModel post;
    /**
     * This second source of media URLs is read only when post is null.
     */
    public PostModel postMediaModel;

    public MediaPreview(Context context) {
        this(context, null);
    }

    public MediaPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.media_preview, this);

        imageView = (ImageView) findViewById(R.id.myImageView);
        videoView = (VideoView) findViewById(R.id.myVideoView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resource id 0 removes the drawable, so the image is dropped once the view leaves the
        // window.
        imageView.setImageResource(0);
    }

    public void clearMedia() {
        imageView.setImageResource(0);
        videoView.stopPlayback();
    }
    
    public static ImageView getImageView(MediaPreview mediaPreview) {
        return mediaPreview.imageView;
    }

    public static VideoView getVideoView(MediaPreview mediaPreview) {
        return mediaPreview.videoView;
    }


    public static void startVideo(MediaPreview mediaPreview) {
        mediaPreview.videoView.start();
        mediaPreview.videoView.setVisibility(VISIBLE);
        mediaPreview.imageView.setVisibility(INVISIBLE);
    }


    public static PostModel getPost(MediaPreview mediaPreview) {
        return mediaPreview.post;
    }

    public static PostModel getPostMediaModel(MediaPreview mediaPreview) {
        return mediaPreview.postMediaModel;
    }



    public static void loadVideo(MediaPreview mediaPreview) {
        String videoUrl;
        // One of post or postMediaModel must be set, since the fallback is dereferenced without a
        // check.
        if(mediaPreview.post != null) {
            videoUrl = mediaPreview.post.getVideoUrl();
        }
        else {
            videoUrl = mediaPreview.postMediaModel.getVideoUrl();
        }

        String message = "image loaded, loading video with url: " + videoUrl;
        // Error and completion listeners are attached before the fetch, so they are in place
        // whenever playback is started.
        mediaPreview.videoView.setOnErrorListener(new VideoErrorListener(mediaPreview));
        mediaPreview.videoView.setOnCompletionListener(new VideoCompletionListener(mediaPreview));
        AppState.instance.getStatsModel().fetchMedia(videoUrl, false, new ImageLoadedCallback(mediaPreview));
    }


    public void setPostMediaModel(PostModel postMediaModel) {
        this.postMediaModel = postMediaModel;
    }

    public void setPost(PostModel post) {
        this.post = post;
    }

    public static void notifyPlaybackCompleted(MediaPreview mediaPreview) {
        mediaPreview.trackPlaybackCompleted();
    }

    public final void trackPlaybackCompleted() {
        // Completion is announced as a named broadcast through the event center, not through a
        // listener on this view.
        EventCenter.broadcast("videoPlaybackCompleted");
    }

    public void loadImage() {
        String imageUrl;
        // With neither model set there is no URL, so the call does nothing.
        if (post == null && this.postMediaModel == null) {
            return;
        }

        if (post != null) {
            imageUrl = post.getImageUrl();
        }
        else {
            imageUrl = this.postMediaModel.getImageUrl();
        }

        String message = "loading image with url:" + imageUrl;
        // The URL must be non-null because isEmpty is called on it. An empty URL hides the image,
        // and a non-empty one shows the image view, hides the video view and starts the fetch.
        if(!imageUrl.isEmpty()){
            imageView.setVisibility(VISIBLE);
            videoView.setVisibility(INVISIBLE);
            AppState.instance.getStatsModel().fetchMedia(imageUrl, false, new ImageLoadCallback(this));
        }
        else {
            imageView.setVisibility(INVISIBLE);
        }
    }
}
