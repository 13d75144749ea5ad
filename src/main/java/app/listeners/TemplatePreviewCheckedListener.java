/*
 * Switches the template preview between a rendered web preview and the plain media preview when
 * the toggle changes. Checking hides the media view, then either reloads the web preview by
 * re-editing the post with a load callback, or, when no reload is needed, marks it loaded and
 * fires its load listener at once. The web view is shown after either path. Unchecking stops and
 * hides the web view, shows the media view and restarts its video from the start.
 */
package app.listeners;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import app.engagement.SocialPost;
import app.events.EventCenter;
import app.template.PreviewModel;
import app.ui2.VideoPreviewPresenter;
import app.publish.PostEditor;
import app.publish.WeakListenerHolder;
import app.webpreview.ResizingWebPreview;
import app.webpreview.WebPreviewLoadCallback;
import app.webpreview.WebPreviewStateConsumer;

import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class TemplatePreviewCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final TemplatePreviewActivity activity;

    public TemplatePreviewCheckedListener(TemplatePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VideoPreviewPresenter videoPreviewPresenter = this.activity.previewHelper;
        // The play button is hidden in both branches.
        videoPreviewPresenter.playButton.setVisibility(View.GONE);
        // checked shows the web preview, unchecked goes back to the media preview
        if (isChecked) {
            videoPreviewPresenter.mediaView.setVisibility(View.GONE);
            ResizingWebPreview resizingWebPreview = videoPreviewPresenter.webPreview;
            PreviewModel previewModel = videoPreviewPresenter.model;
            // The progress view is held through WeakListenerHolder, and the activity below through a
            // WeakReference.
            WeakListenerHolder holder = new WeakListenerHolder(videoPreviewPresenter.progressView);
            // The presenter's model is copied onto the web preview before the reload check, so
            // both paths below read the current post.
            resizingWebPreview.model = previewModel;
            Reference reference = new WeakReference<>(this.activity);
            // A reload first broadcasts the loading event and then renders the post; the load
            // callback gets the preview state consumer and the weak progress holder.
            if (resizingWebPreview.needsReload) {
                EventCenter.broadcast("templatePreviewWebviewPreviewLoading");
                WebPreviewStateConsumer imeBackHolder = new WebPreviewStateConsumer(resizingWebPreview);
                PostEditor postRenderer = new PostEditor();
                // A dirty copy takes the business's logo settings.
                postRenderer.progress.dirty = true;
                SocialPost socialPost = resizingWebPreview.model.post;
                WebPreviewLoadCallback loadCallback = new WebPreviewLoadCallback(imeBackHolder, holder);
                // The activity is read from the weak reference at this point and cast to
                // AppCompatActivity for the render call.
                postRenderer.editPost((AppCompatActivity) reference.get(), socialPost, loadCallback);
            } else {
                // Without a reload, loadedFlag is set to true and the load listener fires now, as
                // if loading had just finished.
                resizingWebPreview.loadedFlag.setValue(Boolean.TRUE);
                resizingWebPreview.loadListener.onLoaded();
            }
            ResizingWebPreview shownPreview = videoPreviewPresenter.webPreview;
            shownPreview.webViewHidden = false;
            shownPreview.webView.setVisibility(View.VISIBLE);
            return;
        }
        // Stops the web preview's animation before hiding it so only the media preview plays.
        videoPreviewPresenter.webPreview.playController.stop();
        ResizingWebPreview hiddenPreview = videoPreviewPresenter.webPreview;
        hiddenPreview.webViewHidden = true;
        hiddenPreview.webView.setVisibility(View.GONE);
        LazyLoadingMediaView mediaView = videoPreviewPresenter.mediaView;
        mediaView.setVisibility(View.VISIBLE);
        // A video held back while the media view was hidden is made visible now, and the pending
        // flag is cleared so this happens only once.
        if (mediaView.videoPending) {
            mediaView.videoPending = false;
            mediaView.videoView.setVisibility(View.VISIBLE);
        }
        LazyLoadingMediaView playbackView = videoPreviewPresenter.mediaView;
        try {
            // Playback rewinds to 0 and restarts only if it has stopped. Any exception here is
            // caught and dropped, so the toggle still completes.
            playbackView.videoView.seekTo(0);
            if (!playbackView.videoView.isPlaying()) {
                playbackView.videoView.start();
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
