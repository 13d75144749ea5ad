/*
 * Shows a preview image with a progress bar and can then play a video over it. loadMedia plays a
 * cached local file right away; otherwise it loads the image with Glide and, once that image is
 * ready, calls loadVideoUrl to fetch the video through MediaCache and hand the path to playVideo.
 * The listeners set in setupUI start playback at the stored volume when the player is ready, and
 * mediaPlayer keeps that player for setVideoVolume. After markLoaded, no further change to the
 * progress bar takes effect.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.analytics.AppRequestBuilder;
import app.analytics.GlideRequestManager;
import app.state.AppState;
import app.ui2.LazyMediaLoadCallback;
import app.ui2.LazyMediaLoadListener;
import app.ui2.VideoCompletionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenlalio.android.R;

import app.media.CachedMedia;
import app.media.MediaCache;

import app.util.StringUtils;

public class LazyLoadingMediaView extends RelativeLayout {

    public View rootView;
    public Context context;

    public VideoView videoView;
    public ProgressBar progressBar;
    public ImageView imageView;
    /**
     * Player errors since the last loadVideoUrl call; the media is fetched again only while this
     * is below 5.
     */
    public int errorCount;
    public Drawable fallbackDrawable;

    /**
     * Non-null only from onPrepared until the next stopPlayback, so setVideoVolume takes effect at
     * once only during that span.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Starts at 1, set in the constructor, and onPrepared applies it to every new player.
     */
    public float videoVolume;
    /**
     * Set when playVideo assigns a path while this view is not VISIBLE; the video view's
     * visibility is then left as it was.
     */
    public boolean videoPending;
    public boolean loadingDone;

    public LazyLoadingMediaView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyLoadingMediaView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, 0);
        this.videoVolume = 1;
        setupUI(context);
    }

    //
    // Internal Helpers
    //

    public void setProgressBarVisibility(final int visibility) {
        // Ignored once loading has finished
        if (loadingDone == false) {
            progressBar.setVisibility(visibility);
        }
    }

    //
    // Inflation
    //

    public View inflateLayout(final Context context) {
        return View.inflate(context, R.layout.view_lazy_loading_media, this);
    }

    //
    // View Logic
    //

    public void showVideo(final String mediaUrl) {
        playVideo(mediaUrl);
    }

    /**
     * Stops any current video and hides the progress bar first, so a null or empty url just ends
     * playback. Otherwise errorCount restarts at 0 and the error listener from setupUI is replaced
     * by the retry listener below.
     */
    public final void loadVideoUrl(final String url) {
        videoView.stopPlayback();
        mediaPlayer = null;
        setProgressBarVisibility(INVISIBLE);
        final boolean isUrl = ((url != null) && (url.isEmpty() == false));
        if (isUrl == true) {
            setProgressBarVisibility(VISIBLE);
            errorCount = 0;
            final MediaCache mediaCache = AppState.instance.getStatsModel();
            {
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Retry fetching the media up to five times
                        if (errorCount < 5) {
                            // The first five errors (counts 0 to 4) each fetch the url again with
                            // true as the second argument, and the sixth error and later ones only
                            // raise the count. Returning false leaves the error to VideoView's own
                            // handling.
                            mediaCache.fetchMedia(url, true,
                                    new MediaCache.MediaLoadCallback() {
                                        @Override
                                        public final void onLoaded(final String path) {
                                            showVideo(path);
                                        }
                                      }
                            );
                        }
                        errorCount += 1;
                        return false;
                    }
                });
            }
            // The first fetch passes false; the loaded path is played through showVideo.
            mediaCache.fetchMedia(url, false,
                    new MediaCache.MediaLoadCallback() {
                        @Override
                        public final void onLoaded(final String path) {
                            showVideo(path);
                        }
                    }
            );
        }
    }

    public final void playVideo(final String mediaUrl) {
        // An empty path does nothing. Otherwise the preview image is hidden and cleared before the
        // old playback stops and the new path is set; playback starts later, in onPrepared.
        if (!StringUtils.isEmpty(mediaUrl)) {
            imageView.setVisibility(INVISIBLE);
            imageView.setImageResource(0);
            try {
                videoView.stopPlayback();
                mediaPlayer = null;
                videoView.setVideoPath(mediaUrl);
                final boolean isVisible = (this.getVisibility() == VISIBLE);
                if (isVisible == true) {
                    videoView.setVisibility(VISIBLE);
                } else {
                    videoPending = true;
                }
            } catch (Exception e) {
                final String err = e.toString();
            }
        }
    }

    public final void loadImage(final String url, final String fallbackUrl) {
        // An empty url only hides the image and leaves the progress bar as it was.
        if (!StringUtils.isEmpty(url)) {
            setProgressBarVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);

            AppRequestBuilder<Drawable> loadUrl = ((GlideRequestManager) Glide
                    .with(context))
                    .load(url)
                    .listener(new LazyMediaLoadListener(this));

            // With a fallback, the fallback request is the main load and the url request runs as
            // its thumbnail, shown until the fallback arrives and then cross-faded over 300 ms.
            if (fallbackUrl != null) {
                AppRequestBuilder<Drawable> loadFallback = ((GlideRequestManager) Glide
                        .with(context))
                        .load(fallbackUrl);
                final DrawableTransitionOptions crossFade = DrawableTransitionOptions.withCrossFade(300);
                loadFallback
                        .transition(crossFade)
                        .thumbnail(loadUrl)
                        .listener(new LazyMediaLoadCallback(this))
                        .into(imageView);
            } else {
                loadUrl.into(imageView);
            }
        } else {
            imageView.setVisibility(INVISIBLE);
        }
    }

    // Lazily load video to screen with glide placeholder
    public void loadMedia(final String mediaUrl, final String stickyMediaUrl) {
        // The rounded border drawable stays as a placeholder until the preview image or the video
        // replaces it.
        if (!StringUtils.isEmpty(mediaUrl) == true) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.rounded_borders);

            final MediaCache mediaCache = AppState.instance.getStatsModel();
            // A cached entry under stickyMediaUrl skips the preview image and plays its local file
            // at once.
            final boolean isSticky = mediaCache.entries.containsKey(stickyMediaUrl);
            if (isSticky == true) {
                final CachedMedia cachedMedia = mediaCache.entries.get(stickyMediaUrl);
                final String localFilePath = cachedMedia.getLocalPath();
                playVideo(localFilePath);

            } else {
                setProgressBarVisibility(VISIBLE);
                // Clears the old video source and hides the video view, and clear stops any
                // earlier Glide load into imageView so it cannot replace the new image.
                videoView.setVideoURI(null);

                videoView.setVisibility(INVISIBLE);

                final RequestManager glideManager = Glide
                        .with(AppState.instance.appContext);
                glideManager.clear(imageView);

                RequestBuilder<Drawable> imageRequest = Glide
                        .with(AppState.instance.appContext)
                        .load(mediaUrl);
                    imageRequest.into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public final void onResourceReady(Drawable resource, Transition transition) {
                        setProgressBarVisibility(INVISIBLE);
                        imageView.setImageDrawable(resource);
                        // The video is fetched only after the preview image is shown, so the image
                        // stays visible while the video loads.
                        loadVideoUrl(stickyMediaUrl);
                    }

                    @Override
                    public final void onLoadFailed(Drawable errorDrawable) {
                        // After a failed image load, no video is requested.
                        imageView.setImageResource(R.drawable.error_image);
                        setProgressBarVisibility(GONE);
                    }
                });
            }

        } else {
            // An empty mediaUrl shows the fallback drawable if one is set, otherwise it hides the
            // image.
            if (fallbackDrawable != null) {
                imageView.setImageDrawable(fallbackDrawable);
            } else {
                imageView.setVisibility(INVISIBLE);
            }
            setProgressBarVisibility(INVISIBLE);
        }
    }

    public final void markLoaded() {
        // Must hide the bar before loadingDone is set, because the helper ignores every call after
        // that.
        setProgressBarVisibility(GONE);
        loadingDone = true;
    }

    //
    // Property Accessors
    //

    public void setFallbackDrawable(final Drawable drawable) {
        fallbackDrawable = drawable;
    }

    public void setImageResourceId(final int drawableId) {
        imageView.setImageResource(drawableId);
        setProgressBarVisibility(GONE);
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
        if (mediaPlayer != null) {
            // Applies at once only while a prepared player exists; otherwise the next onPrepared
            // applies the stored volume.
            mediaPlayer.setVolume(videoVolume, videoVolume);
        }
    }

    //
    // Inflation
    //

    public void setupUI(final Context context) {
        final boolean isEditMode = isInEditMode();
        // In the layout editor nothing is inflated, so all view fields stay null.
        if (isEditMode == false) {
            this.context = context;
            this.rootView = inflateLayout(context);
            if (rootView != null) {
                imageView = (ImageView) rootView.findViewById(R.id.myContentImageView);

                videoView = (VideoView) rootView.findViewById(R.id.video_view);
                MediaController mediaController = new MediaController(this.context);
                mediaController.setAnchorView(videoView);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(final MediaPlayer mp) {
                        // Hide the progress bar, show video, and start playback
                        mp.setVolume(videoVolume, videoVolume);
                        // Keeps the player so setVideoVolume can change the volume during
                        // playback.
                        mediaPlayer = mp;
                        setProgressBarVisibility(GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                    }
                });
                // Default error handling hides both the bar and the video; loadVideoUrl replaces
                // this listener with its retry listener.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        setProgressBarVisibility(GONE);
                        videoView.setVisibility(View.GONE);
                        return false;
                    }
                });
                videoView.setOnCompletionListener(new VideoCompletionListener());

                // Found after the listeners are set; they only run later, once a video loads.
                progressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);
            }
        }
    }
}
