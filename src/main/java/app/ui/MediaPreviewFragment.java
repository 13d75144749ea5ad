/*
 * Pops up a preview of one media item passed in the arguments: a stock item, a local video or a
 * local photo, each with its own layout. The path comes from "mediaPreviewPathKey", and the kind
 * comes from "isStockMediaPreview" plus a video check on the path. onCreateView picks the layout,
 * loads the media, then scales and fades the dialog in. dismiss stops any playing video, detaches
 * its prepared listener, and pops the back stack only while the activity is running and not
 * paused.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;
import com.fenlalio.android.views.LazyLoadingMediaView;
import com.fenlalio.android.views.LazyLoadingStockMediaView;

import app.listeners.BaseActivity;
import app.media.MediaUtils;
import app.state.AppState;

public class MediaPreviewFragment extends Fragment {
    public ImageView photoView;
    public String mediaPath;
    public VideoView videoView;
    public View dialogView;
    public View rootView;
    public LazyLoadingStockMediaView stockMediaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stock takes priority over video, so a stock video uses the stock layout.
        if (isStockMedia()) {
            rootView = inflater.inflate(R.layout.fragment_stock_media_preview, container, false);
        } else if (!isStockMedia() && isVideoPreview()) {
            rootView = inflater.inflate(R.layout.fragment_video_preview, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        }
        dialogView = rootView.findViewById(R.id.media_preview_dialog);
        mediaPath = getArguments().getString("mediaPreviewPathKey");

        // This lookup also runs for stock videos. The field is used only in the local-video branch
        // and in dismiss, which checks it for null.
        if (isVideoPreview()) {
            videoView = rootView.findViewById(R.id.video_view);
        }

        if (!isStockMedia() && !isVideoPreview()) {
            photoView = rootView.findViewById(R.id.media_preview_imageview);

            // Glide is given the application context rather than this fragment, so the load does
            // not follow this fragment's lifecycle.
            Glide
                .with(AppState.instance.appContext)
                .load(mediaPath)
                .into(photoView);

        } else if (!isStockMedia() && isVideoPreview()) {
            videoView.setVideoPath(mediaPath);
            // The video starts playing by itself once it is prepared.
            videoView.setOnPreparedListener(new AutoStartOnPreparedListener());

            // The cast assumes margin params. Zero margins with wrap-content size let the video
            // take its own dimensions.
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(params);
        } else if (isStockMedia()) {
            stockMediaView = rootView.findViewById(R.id.media_preview);
            // A stock video passes the thumbnail path first and the video path second. A stock
            // photo passes its path with null.
            if (isStockMedia() && isVideoPreview()) {
                String thumbnail = getArguments().getString("mediaThumbnailPathKey");
                stockMediaView.loadMedia(thumbnail, mediaPath);
            } else {
                stockMediaView.loadMedia(mediaPath, null);
            }
        }

        // Scale goes from 0 to 1 with overshoot and alpha from 0 to 1, each over 350 ms, all
        // started together.
        final Animator scaleXAnimator = createScaleAnimator(dialogView, "scaleX");
        final Animator scaleYAnimator = createScaleAnimator(dialogView, "scaleY");
        scaleXAnimator.start();
        scaleYAnimator.start();
        final Animator fadeInAnimator = ObjectAnimator.ofFloat(dialogView, "alpha", 0F, 1F).setDuration(350);
        fadeInAnimator.start();
        return rootView;
    }

    public ObjectAnimator createScaleAnimator(View view, String dimension) {
        final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, dimension, 0F, 1F);
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        return scaleAnimator;
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a preview without the flag is treated
     * as local.
     */
    public boolean isStockMedia() {
        return getArguments().getBoolean("isStockMediaPreview");
    }

    /**
     * Decided from the path alone.
     */
    public boolean isVideoPreview() {
        return MediaUtils.isVideo(getArguments().getString("mediaPreviewPathKey"));
    }

    /**
     * Both the local and the stock video players are stopped, since either one may exist.
     */
    public void dismiss() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
        }
        LazyLoadingMediaView mediaView = stockMediaView;
        if (mediaView != null && mediaView.videoView != null) {
            mediaView.videoView.stopPlayback();
            mediaView.videoView.setOnPreparedListener(null);
        }

        FragmentManager fm = getParentFragmentManager();
        // Popping is skipped while the host is finishing or paused; the cast requires a
        // BaseActivity.
        if (fm != null
            && getActivity() != null
            && !getActivity().isFinishing()
            && !((BaseActivity) getActivity()).paused) {

            fm.popBackStack();
        }
    }
}
