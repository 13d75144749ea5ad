/*
 * Drives the template preview screen for a video post: the constructor wires the activity's play
 * area, a muted lazy-loading media view, a resizing web preview and a progress view, then starts
 * loading the post's preview image and video. As the EditorCommandSink of its ResizingWebPreview,
 * it relays out the web view on the main thread and finishes the progress view. A
 * PlaybackFinishedReceiver registered with EventCenter listens for the
 * "lazyLoadingVideoPlaybackFinished" broadcast and, once the video ends, shows the play button and
 * media view and hides the web view.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.callbacks2.MultiClickListener;
import app.editor.EditorCommandSink;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.webpreview.ResizingWebPreview;
import app.publish.ProgressListener;
import app.template.PreviewModel;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.controls.RiplResizingWebView;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.lang.ref.WeakReference;

public final class VideoPreviewPresenter implements EditorCommandSink {
   public ImageView playButton;
   public PreviewModel model;
   public LazyLoadingMediaView mediaView;
   public ResizingWebPreview webPreview;
   public final ProgressListener progressView;
   /**
    * Built by the field initializer, so it already exists when the constructor registers it, and
    * it holds the presenter only weakly.
    */
   public final VideoPreviewPresenter.PlaybackFinishedReceiver receiver = new VideoPreviewPresenter.PlaybackFinishedReceiver(this);

   /**
    * Nothing is posted while the web view is hidden or gone; when it is visible, the Handler runs
    * requestLayout on the main thread whichever thread calls this.
    */
   @Override
   public final void postRefresh() {
      boolean visible = false;
      // The refresh is posted to the main looper only while the web view is
      // showing.
      if (this.webPreview.webView.getVisibility() == View.VISIBLE) {
         visible = true;
      }

      if (visible) {
         (new Handler(Looper.getMainLooper())).post(() -> this.webPreview.webView.requestLayout());
      }

   }

   @Override
   public final void hideProgress() {
      // The progress view is a layout view cast to ProgressListener, and onFinish tells it the
      // work is done.
      this.progressView.onFinish();
   }

   public VideoPreviewPresenter(TemplatePreviewActivity activity, PreviewModel model) {
      this.playButton = (ImageView)activity.findViewById(R.id.play_preview_button);
      View playArea = activity.findViewById(R.id.clickable_play_area);
      // Clicks on the play area go to a MultiClickListener built around this presenter.
      playArea.setOnClickListener(new MultiClickListener((VideoPreviewPresenter)this, 2));
      this.model = model;
      LazyLoadingMediaView lazyMediaView = (LazyLoadingMediaView)activity.findViewById(R.id.lazy_media_view);
      this.mediaView = lazyMediaView;
      // The preview video plays muted at volume 0.0, and the view is marked loaded before
      // loadMedia is called below.
      lazyMediaView.setVideoVolume(0.0f);
      this.mediaView.markLoaded();
      RiplResizingWebView webView = (RiplResizingWebView)activity.findViewById(R.id.template_preview_resizing_webview);
      // The play button stays hidden until the playback-finished broadcast shows
      // it.
      this.playButton.setVisibility(View.GONE);
      // Passing this presenter as the sink lets the web preview call back into postRefresh and
      // hideProgress.
      this.webPreview = new ResizingWebPreview(webView, (EditorCommandSink)this);
      // The view found under this id must implement ProgressListener, or the cast throws
      // ClassCastException.
      this.progressView = (ProgressListener)activity.findViewById(R.id.webview_preview_progress_view);
      // model.post must be a SocialPost, or this cast throws ClassCastException.
      SocialPost post = (SocialPost)this.model.post;
      // Starts loading the post's preview image URL together with its video URL.
      this.mediaView.loadMedia(post.getPreviewUrl(), post.videoUrl);
      // Registration comes last, after mediaView, playButton and webPreview are all set, because
      // the receiver reads each of them.
      EventCenter.registerReceiver((BroadcastReceiver)this.receiver, new IntentFilter("lazyLoadingVideoPlaybackFinished"));
   }

   // Shows the play button and hides the web preview once the preview video has finished playing.
   public static final class PlaybackFinishedReceiver extends BroadcastReceiver {
      /**
       * A weak reference, so the registered receiver does not keep the presenter alive; once it is
       * collected, get() returns null and onReceive does nothing.
       */
      public final WeakReference<VideoPreviewPresenter> presenterRef;

      public PlaybackFinishedReceiver(VideoPreviewPresenter presenterRef) {
         this.presenterRef = new WeakReference<>(presenterRef);
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         VideoPreviewPresenter presenter = this.presenterRef.get();
         if (presenter != null) {
            String action = intent.getAction();
            if (action != null) {
               // Only the finished action counts, and only while the media view is visible; a
               // finished broadcast arriving while mediaView is GONE changes nothing.
               boolean isFinished = "lazyLoadingVideoPlaybackFinished".equals(action);
               boolean shouldShow = false;
               if (isFinished) {
                  if (presenter.mediaView.getVisibility() == View.VISIBLE) {
                     shouldShow = true;
                  } else {
                     shouldShow = false;
                  }
               }

               if (shouldShow) {
                  presenter.playButton.setVisibility(View.VISIBLE);
                  LazyLoadingMediaView media = presenter.mediaView;
                  media.setVisibility(View.VISIBLE);
                  // A video still marked pending is revealed now and its flag cleared, so a later
                  // broadcast does not repeat this step.
                  if (media.videoPending) {
                     media.videoPending = false;
                     media.videoView.setVisibility(View.VISIBLE);
                  }

                  ResizingWebPreview preview = presenter.webPreview;
                  // The flag is set together with GONE so the web preview's own state matches what
                  // is on screen.
                  preview.webViewHidden = true;
                  preview.webView.setVisibility(View.GONE);
               }
            }
         }
      }
   }
}
