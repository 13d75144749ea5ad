/*
 * Draws one filled shape in a single color, colorPrimary by default, with its geometry taken only
 * from the view's width.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenlalio.android.R;

public class CornerBanner extends View {

    public int color;

    public CornerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    //
    // Getters/Setters
    //

    private int getColor() { return color; }

    //
    // Internal
    //

    private void setupUI(final Context context) {
        color = getContext().getColor(R.color.colorPrimary);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is never used. For a width of 200: cornerLength 50, boxWidth 180, boxHeight
        // 150, and the path runs (50,0) to (180,0) to (200,20) to (200,150) and back to (50,0).
        int cornerLength = this.getWidth() / 4;
        int boxWidth = this.getWidth() - 20;
        int boxHeight = this.getWidth() / 4 * 3;
        Path p = new Path();
        p.moveTo(cornerLength, 0);
        p.lineTo(boxWidth, 0);
        p.lineTo(cornerLength * 4, 20);
        p.lineTo(cornerLength * 4, boxHeight);
        p.lineTo(cornerLength, 0);
        p.close();

        Paint setPaint = new Paint();
        setPaint.setColor(getColor());
        canvas.drawPath(p, setPaint);
    }

    /**
     * No invalidate is called, so a new color shows only at the next redraw.
     */
    public void setColor(int color) { this.color = color; }
}
