package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Span that draws a small circle centred below the text line
 */
public final class CircleLineSpan implements LineBackgroundSpan {
    public final int color;

    public CircleLineSpan(int color) {
        this.color = color;
    }

    @Override
    public final void drawBackground(Canvas canvas, Paint paint,
                                    int left, int right, int top, int baseline, int bottom,
                                    CharSequence charSequence,
                                    int start, int end, int lineNumber) {
        final float radius = 10.0f;
        int oldColor = paint.getColor();

        // A color of 0 keeps the paint's current color
        if (color != 0) {
            paint.setColor(color);
        }
        // The circle's top touches the line's bottom edge, so it sits just below the text. The
        // centre x is the integer midpoint of left and right.
        canvas.drawCircle((left + right) / 2, bottom + radius, radius, paint);
        // Restores the original color so later drawing with this paint is unaffected.
        paint.setColor(oldColor);
    }
}
