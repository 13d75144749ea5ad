/*
 * VideoView whose scaleMode, read from its XML attributes, changes measuring. Mode 1 enlarges the
 * view to cover the requested area with the video's aspect ratio kept, and stores offsets so
 * layout centers it. Mode 2 uses the requested size exactly, and any other value keeps VideoView's
 * own measuring.
 */
package com.fenlalio.android.views;

import com.fenlalio.android.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class IntroVideoView extends VideoView {

    public int offsetX;
    public int offsetY;
    public int scaleMode;

    public IntroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IntroVideoView, 0, 0);
        // Index 0 of the styleable, with 0 when unset, so scaleMode falls back to VideoView's
        // default measuring.
        this.scaleMode = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaleMode == 1) {
            final int videoWidth = this.getMeasuredWidth();
            final int videoHeight = this.getMeasuredHeight();
            final int requestedWidth = getDefaultSize(0, widthMeasureSpec);
            final int requestedHeight = getDefaultSize(0, heightMeasureSpec);
            offsetX = 0;
            offsetY = 0;
            // When the superclass already matched the requested width, the height is grown
            // instead. For example, a video measured at 1080x608 in a 1080x1920 request gives a
            // scaled width of 1080/608*1920 = 3410 and offsetX = -(3410-1080)/2 = -1165.
            if (videoWidth == requestedWidth) {
                //  Scale up horizontally
                final int scaledWidth = (int) ((float) videoWidth / videoHeight * requestedHeight);
                this.setMeasuredDimension(scaledWidth, requestedHeight);
                offsetX = -(scaledWidth - requestedWidth) / 2;
            } else {
                //  Scale up vertically
                final int scaledHeight = (int) ((float) videoHeight / videoWidth * requestedWidth);
                this.setMeasuredDimension(requestedWidth, scaledHeight);
                offsetY = -(scaledHeight - requestedHeight) / 2;
            }
        } else if (scaleMode == 2) {
            //  Scale exact
            final int requestedWidth = getDefaultSize(0, widthMeasureSpec);
            final int requestedHeight = getDefaultSize(0, heightMeasureSpec);
            this.setMeasuredDimension(requestedWidth, requestedHeight);
        }
    }

    @Override
    public final void layout(final int l, final int t, final int r, final int b) {
        if (scaleMode == 1) {
            // Shifts the view by the offsets from the latest onMeasure in mode 1, so the enlarged
            // view is centered over the area it was given.
            super.layout(l + offsetX, t + offsetY, r + offsetX, b + offsetY);
        } else {
            super.layout(l, t, r, b);
        }
    }
}
