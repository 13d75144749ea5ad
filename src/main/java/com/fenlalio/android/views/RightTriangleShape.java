/*
 * Draws a filled, right-pointing triangle sized from the view width. Its color starts as a navy
 * color resource and can be replaced through setColor.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenlalio.android.R;

public class RightTriangleShape extends View {

    public int color;

    public RightTriangleShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    private int getColor() {
        return color;
    }

    private void setupUI(Context context) {
        color = getContext().getColor(R.color.riplNavy);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses half the width. For width 40, arrowHeight is 20 and the points are (0,0), (0,40)
        // and (20,20): the base lies on the left edge and the tip sits at mid-height. The view's
        // own height is not used.
        int arrowHeight = getWidth() / 2;

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, arrowHeight * 2);
        path.lineTo((float) arrowHeight, (float) arrowHeight);
        path.lineTo(0, 0);
        path.close();

        Paint paint = new Paint();
        paint.setColor(getColor());
        canvas.drawPath(path, paint);
    }

    /**
     * Only stores the value; the new color shows up on the next onDraw.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
