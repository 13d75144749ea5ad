/*
 * Loads a stock still image into the inherited image view with Glide and then hands the video URL
 * on, so the video follows the image. While the image loads, the progress bar shows and the video
 * view is blanked and hidden. A failed image load shows an error image and never loads the video.
 * When the video is shown, the video view is first resized on the main thread to the image view's
 * size, then played.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenlalio.android.R;

import app.state.AppState;

/* Custom view that lazily loads a stock media image and then its video. */
public class LazyLoadingStockMediaView extends LazyLoadingMediaView {
    public LazyLoadingStockMediaView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View inflateLayout(Context context) {
        return inflate(context, R.layout.view_lazy_loading_stock_media, this);
    }

    @Override
    public final void showVideo(final String url) {
        // Posting to the main looper makes the resize and playback run on the UI thread, whichever
        // thread calls showVideo, and the image view's size is read only when the runnable runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                // The video view copies the image view's current width and height so it covers the
                // same area; if the image view has not been laid out yet, both values are 0.
                layoutParams.height = imageView.getHeight();
                layoutParams.width = imageView.getWidth();
                videoView.setLayoutParams(layoutParams);
                playVideo(url);
            }
        });
    }

    @Override
    public final void loadMedia(final String imageUrl, final String videoUrl) {
        // An empty or null image URL skips everything, so the previous image, video and progress
        // state stay as they were and no video is loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.rounded_borders);
            progressBar.setVisibility(VISIBLE);
            // The previous video is detached and hidden first, so it cannot stay on screen over
            // the new image.
            videoView.setVideoURI(null);
            videoView.setVisibility(View.INVISIBLE);
            // Clearing the view's pending Glide request stops an earlier load from finishing later
            // and overwriting this one.
            Glide.with(AppState.instance.appContext).clear(imageView);
            RequestBuilder<Drawable> loadImageBuilder = Glide.with(AppState.instance.appContext).load(imageUrl);
            loadImageBuilder.into(new DrawableImageViewTarget(imageView) {
                @Override
                public final void onResourceReady(Drawable resource, Transition transition) {
                    Drawable drawable = (Drawable) resource;
                    progressBar.setVisibility(INVISIBLE);
                    imageView.setImageDrawable(drawable);
                    // The video URL is only requested after the image has arrived, so a failed
                    // image load means no video.
                    loadVideoUrl(videoUrl);
                }

                @Override
                public final void onLoadFailed(Drawable errorDrawable) {
                    // called if there is an error loading image
                    imageView.setImageResource(R.drawable.error_image);
                    progressBar.setVisibility(GONE);
                }
            });
        }
    }
}
