/*
 * A bordered card holding the editor's RiplWebView, which sizes that web view to the current
 * aspect ratio. The constructor reads a rounded-corners flag and stroke width from XML attributes
 * and takes the initial ratio from an editor state. onSizeChanged and updateAspectRatio both call
 * applySize, which works out the web view's size from the ratio string and posts the layout-params
 * change. An optional listener is told after each change is applied.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.EditActivity;

import app.editor.EditorState;
import app.ripl.helpers.AppHelpers;
import app.listeners.EditResizeListener;
import app.state.AppState;

/**
 * This component is a resizable webview
 */
public class RiplResizingWebView extends LinearLayout {

    public RiplWebView webView;
    public String aspectRatio = "square";
    public EditorState mixModel;
    public AspectRatioListener aspectRatioListener;

    public RiplResizingWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray attrArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.RiplResizingWebView,
                0,
                0);
        // Indexes follow the styleable's attribute order: index 1 is the round-corners flag
        // (default true), and index 0 is the stroke width (default 2).
        final boolean roundCorners = attrArray.getBoolean(1, true);
        final int strokeWidth = attrArray.getInt(0, 2);
        final View rootView = inflate(context, R.layout.ripl_resizing_web_view, this);
        MaterialCardView cardView = (MaterialCardView) findViewById(R.id.card_view);
        Resources resources = getResources();
        cardView.setStrokeColor(resources.getColor(R.color.riplSilver, null));
        cardView.setStrokeWidth(strokeWidth);
        cardView.setCardElevation(0f);

        // In the layout editor the rest is skipped, so the preview needs no app state or web view
        // setup.
        if (isInEditMode()) {
            return;
        }
        float cornerRadius = AppHelpers.dpToPx(5f);
        cardView.setRadius(roundCorners ? cornerRadius : 0f);
        // During construction the mixModel field is still null, so the initial ratio comes from
        // AppState's serverModel.
        EditorState mixModel = getMixModel();
        if (mixModel != null) {
            aspectRatio = mixModel.aspectRatio;
        }
        webView = getWebView();
        webView.getSettings().setAllowFileAccess(true);

        attrArray.recycle();
    }

    /**
     * A model set through setMixModel takes priority; otherwise the shared serverModel from
     * AppState is used.
     */
    private EditorState getMixModel() {
        if (mixModel != null) {
            return mixModel;
        } else {
            return AppState.instance.serverModel;
        }
    }

    public void setMixModel(EditorState mixModel) {
        this.mixModel = mixModel;
    }


    public interface AspectRatioListener {
        void onAspectRatioSet();
    }

    public void setAspectRatioSetListener(AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    /**
     * After the model's aspectRatio changes, calling this re-reads it and resizes the web view
     * within the current bounds.
     */
    public final void updateAspectRatio() {
        EditorState mixModel = getMixModel();
        if (mixModel != null) {
            aspectRatio = mixModel.aspectRatio;
        }
        applySize(getWidth(), getHeight());
    }

    public final void applySize(final int width, final int height) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        int newWidth, newHeight;
        // With 1080×1500 bounds, "16:9" gives 1080×607 and "9:16" gives 843×1500. Any other value,
        // "square" included, gives 1080×1080 from the smaller side.
        if ("16:9".equals(aspectRatio)) {
            newWidth = width;
            newHeight = (int) (width * (9f / 16f));
        } else if ("9:16".equals(aspectRatio)) {
            newHeight = height;
            newWidth = (int) (height * (9f / 16f));
        } else {
            int min = Math.min(width, height);
            newWidth = min;
            newHeight = min;
        }
        final int finalWidth = newWidth;
        final int finalHeight = newHeight;
        // The new size is applied in a posted runnable, outside the current size-change callback.
        // The listener is told only after the layout request has been made.
        post(new Runnable() {
            public void run() {
                webView.getLayoutParams().width = finalWidth;
                webView.getLayoutParams().height = finalHeight;
                webView.requestLayout();
                AspectRatioListener listener = aspectRatioListener;
                if (listener != null) {
                    listener.onAspectRatioSet();
                }
            }
        });
    }

    public RiplWebView getWebView() {
        return (RiplWebView) findViewById(R.id.editor_webview);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySize(w, h);
    }


}
