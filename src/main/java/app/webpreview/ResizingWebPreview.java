package app.webpreview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.editor.AnimatedPreviewEditor;
import app.editor.EditorCommandSink;
import app.editor.EditorState;
import app.events.EventCenter;
import app.template.PreviewModel;

import com.fenlalio.android.controls.RiplResizingWebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The web preview of the template preview screen: a post's design, rendered by the editor's page
 * in a RiplResizingWebView. It starts hidden; the brand style switch shows it.
 */
public final class ResizingWebPreview
    implements AnimatedPreviewEditor.AnimationHandler, RiplResizingWebView.AspectRatioListener {
    public interface LoadListener { void onLoaded(); }

    public final RiplResizingWebView webView;
    public final EditorCommandSink commandSink;
    /** Drives the design page; its design is the rendered post, not the editor's server model. */
    public final AnimatedPreviewEditor playController;
    public PreviewModel model;
    public boolean webViewHidden;
    /** True until the page has drawn the rendered post once. */
    public boolean needsReload = true;
    public final AtomicBoolean playingState = new AtomicBoolean(false);
    public final MutableLiveData<Boolean> loadedFlag = new MutableLiveData<>(Boolean.FALSE);
    /** Hides the progress and lets the brand style switch be used again. */
    public final LoadListener loadListener = new LoadListener() {
        @Override
        public void onLoaded() {
            commandSink.hideProgress();
            EventCenter.broadcast("templatePreviewWebviewPreviewLoaded");
        }
    };

    public ResizingWebPreview(RiplResizingWebView webView, EditorCommandSink commandSink) {
        this.webView = webView;
        this.commandSink = commandSink;
        playController = new AnimatedPreviewEditor(webView.webView);
        playController.handler = this;
        webView.setAspectRatioSetListener(this);
        webViewHidden = true;
        webView.setVisibility(View.GONE);
    }

    /**
     * Loads the editor page with the rendered post, brand styles applied the way the editor applies
     * them to a copy opened with brand styles.
     */
    public final void showDesign(final EditorState state) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                playController.design = state;
                playController.template = state.getCurrentPage();
                state.refreshColorElements();
                state.refreshDynamicElements();
                webView.setMixModel(state);
                webView.updateAspectRatio();
                playController.loadDesign();
            }
        });
    }

    /** The page has drawn the design and starts its animation. */
    @Override
    public final void onInitializationComplete() {
        playingState.set(true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                needsReload = false;
                loadedFlag.setValue(Boolean.TRUE);
                loadListener.onLoaded();
            }
        });
    }

    @Override
    public final void onAnimationComplete() {
        playingState.set(false);
    }

    @Override
    public final void onAspectRatioSet() {
        commandSink.postRefresh();
    }
}
