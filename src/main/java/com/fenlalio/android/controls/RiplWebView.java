/*
 * The editor's WebView. Outside the layout editor it enables JavaScript and file-URL access, turns
 * off zoom controls, exposes a WebBridge to page scripts, and installs a console-reporting chrome
 * client. Scripts can be evaluated from any thread, and a weakly held resize listener is told
 * after each size change. getSnapBitmap renders the current content to a bitmap and scales it from
 * the preview size to the output size taken from AppState's serverModel.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import app.analytics.BitmapUtils;
import app.editor.WebBridge;
import app.state.AppState;

public class RiplWebView extends WebView {
    public WeakReference<ResizeListener> delegateRef;

    /**
     * Each instance gets its own bridge, exposed to page JavaScript under the name
     * "androidInterface".
     */
    public WebBridge jsBridge = new WebBridge();

    public interface ResizeListener {
        void onResized();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public final void evaluateScript(final String script, final ValueCallback callback) {
        // Posting to the main looper lets this be called from any thread, since evaluateJavascript
        // has to run on the UI thread. The script runs later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, callback);
            }
        });
    }

    public RiplWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setAllowFileAccessFromFileURLs(true);
            getSettings().setAllowUniversalAccessFromFileURLs(true);

            getSettings().setDisplayZoomControls(false);
            getSettings().setBuiltInZoomControls(false);

            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);

            setScrollContainer(false);

            addJavascriptInterface(jsBridge, "androidInterface");

            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            setWebChromeClient(new WebConsoleChromeClient());
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // delegateRef stays null until setDelegate is called, and a collected listener is skipped.
        if (delegateRef != null) {
            ResizeListener resizeListener = delegateRef.get();
            if (resizeListener != null) resizeListener.onResized();
        }
    }

    public WebBridge getJavascriptInterface() {
        return jsBridge;
    }


    public Bitmap getSnapBitmap() {
        setDrawingCacheEnabled(true);
        // The snapshot is taken with a software layer so the drawing cache is filled, and the view
        // is switched back to a hardware layer afterwards.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The cached bitmap is copied before the cache is disabled, then drawn over with draw() so
        // the copy holds the current content.
        Bitmap b = Bitmap.createBitmap(getDrawingCache(false));
        setDrawingCacheEnabled(false);

        Canvas c = new Canvas(b);
        draw(c);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        new BitmapUtils();
        // The snapshot is scaled using the preview and output sizes from AppState's serverModel,
        // which must be set before this is called.
        return BitmapUtils.scaleBitmap(
                AppState.instance.serverModel.getPreviewSize(),
                AppState.instance.serverModel.getOutputSize(),
                b);
    }

    /**
     * The caller passes the weak reference itself and must keep its own strong reference to the
     * listener.
     */
    public void setDelegate(WeakReference<ResizeListener> resizeListener) {
        delegateRef = resizeListener;
    }
}
