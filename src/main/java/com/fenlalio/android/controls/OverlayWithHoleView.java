/*
 * Wraps two images from one inflated layout, placed above and below a hole, and lets both images
 * share a single click listener.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

import app.overlay.OnOverlayClickListener;

/**
 * Overlay view made of a top and a bottom image around a hole.
 */
public class OverlayWithHoleView extends LinearLayout
{
    public ImageView bottomView;
    public ImageView topView;

    public OverlayWithHoleView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        View.inflate(context, R.layout.view_overlay_with_hole, this);

        bottomView = (ImageView)findViewById(R.id.overlay_bottom);
        topView = (ImageView)findViewById(R.id.overlay_top);
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it. The listener must also be
     * a View.OnClickListener so it can be passed on. onOverlayClick is called with the top image
     * at once, before any tap.
     */
    public void setOnClickListener(OnOverlayClickListener listener)
    {
        bottomView.setOnClickListener(listener);
        topView.setOnClickListener(listener);
        listener.onOverlayClick(topView);
    }
}
