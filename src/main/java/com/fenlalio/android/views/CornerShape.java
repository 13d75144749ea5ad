/*
 * View that fills a right triangle in its top-right corner with a single colour, which defaults to
 * an orange-red resource and can be replaced through setColor.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenlalio.android.R;

public class CornerShape extends View {

    /**
     * The field initializer runs after the View constructor has stored the context, so getContext
     * is already usable here.
     */
    public int color = getContext().getColor(R.color.riplOrangeRed);

    public CornerShape(Context context) {
        super(context);
    }

    public CornerShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getColor() {
        return color;
    }

    private void setupUI(Context context) {
        this.color = getContext().getColor(R.color.riplOrangeRed);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Worked example: width 100 gives boxWidth 50 and corners (50,0), (100,0), (100,50), so
        // both legs are half the width and the view's height is ignored; an odd width such as 101
        // leaves the rightmost pixel column unpainted.
        int boxWidth = getWidth() / 2;
        Path triangle = new Path();
        triangle.moveTo(boxWidth, 0);
        triangle.lineTo(boxWidth * 2, 0);
        triangle.lineTo(boxWidth * 2, boxWidth);
        triangle.lineTo(boxWidth, 0);
        triangle.close();

        // A new Paint is made on each draw; its default fill style paints the whole triangle in
        // the current colour.
        Paint p = new Paint();
        p.setColor(getColor());

        canvas.drawPath(triangle, p);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
