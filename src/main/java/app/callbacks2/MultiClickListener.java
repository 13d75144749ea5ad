/*
 * Handles two click jobs chosen by kind. Kind 1 treats the target as the size picker. It maps the
 * clicked button's id to an aspect ratio and, when that differs from the editor's current ratio,
 * it stores it, updates the picker, broadcasts a change event and logs an analytics event with the
 * new and previous ratios. Any other kind treats the target as a video preview presenter. It hides
 * the play button, then plays the web preview if its web view is visible, or else restarts the
 * native video from the beginning.
 */
package app.callbacks2;

import app.analytics.AnalyticsTracker;
import app.analytics.SharedPrefs;
import app.editor.EditorState;
import app.events.EventCenter;
import app.webpreview.ResizingWebPreview;
import app.state.AppState;
import app.ui.SizePickerFragment;
import app.ui2.VideoPreviewPresenter;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.util.Hashtable;

import org.json.JSONObject;

public final class MultiClickListener implements View.OnClickListener {

    /**
     * The target must be of the class that kind expects, or the cast in onClick throws at click
     * time.
     */
    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onClick(View v) {
        switch(kind) {
        case 1:
            final SizePickerFragment sizePicker = (SizePickerFragment)target;
            final EditorState editorState = AppState.instance.serverModel;
            // With no editor state the click does nothing.
            if (editorState != null) {
                final String previousAspectRatio = editorState.aspectRatio;
                // Maps each aspect button id to the ratio it selects.
                final Hashtable aspectRatios = new Hashtable<>();
                // Keys are ids turned into strings, so the lookup must convert the clicked view's
                // id with String.valueOf as well.
                aspectRatios.put(String.valueOf(R.id.square_aspect_button), "square");
                aspectRatios.put(String.valueOf(R.id.portrait_aspect_button), "9:16");
                aspectRatios.put(String.valueOf(R.id.landscape_aspect_button), "16:9");
                final String aspectRatio = (String)aspectRatios.get(String.valueOf(v.getId()));
                // Any other view id gives null and is ignored. The match ignores case, so a click
                // giving "square" while the editor holds "Square" changes nothing.
                if (aspectRatio != null && !aspectRatio.equalsIgnoreCase(previousAspectRatio)) {
                    SharedPrefs.putString2("currentAspectRatio", aspectRatio);
                    editorState.aspectRatio = aspectRatio;
                    sizePicker.updateSelection();
                    EventCenter.broadcast("aspectRatioChanged");
                    final AnalyticsTracker tracker = AppState.instance.getPostModel();
                    final JSONObject properties = new JSONObject();
                    AnalyticsTracker.putIfNotNull("aspectRatio", aspectRatio, properties);
                    AnalyticsTracker.putIfNotNull("aspectRatioPrevious", previousAspectRatio, properties);
                    tracker.logEventWithProperties("changedSizeFromCustomize", properties);
                }
            }
            break;
        default:
            VideoPreviewPresenter thisVideoPreviewPresenter = (VideoPreviewPresenter)target;
            thisVideoPreviewPresenter.playButton.
                    setVisibility(View.GONE);
            // Which player is driven depends only on whether the web view is currently visible.
            final boolean isWebPreviewShowing =
                    thisVideoPreviewPresenter.webPreview.webView.getVisibility()
                            == View.VISIBLE;

            if (isWebPreviewShowing) {
                final ResizingWebPreview webPreview = thisVideoPreviewPresenter.webPreview;
                webPreview.playingState.set(Boolean.TRUE);
                webPreview.playController.play();
            } else {
                final LazyLoadingMediaView mediaView =
                        thisVideoPreviewPresenter.mediaView;
                // Any exception from the video view is caught and dropped, so a failed restart
                // still leaves the play button hidden.
                try {
                    // Seeking to 0 first means every click restarts from the beginning. A video
                    // that is already playing just jumps back, because start is called only when
                    // it is not playing.
                    mediaView.videoView.seekTo(0);
                    if (!mediaView.videoView.isPlaying())
                        mediaView.videoView.start();
                } catch(final Exception aException) {
                    aException.toString();
                }
            }
            break;
        }
    }

    public final int kind;
    public final Object target;
}
