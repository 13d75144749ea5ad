/*
 * Profile image view that draws its loaded bitmap with a SRC_ATOP paint and frames it with four
 * 5-pixel strips in highlightColor. setBackgroundColor sets that highlight color and redraws; it
 * does not change the view's own background.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/**
 * A profile image view drawing a square highlight border whose color can be set.
 *
 */
public class SquareHilightingProfileImageView extends ProfileImageView {
    /**
     * Zero is a fully transparent color int, so no border shows until a color is set.
     */
    public int highlightColor = 0;
    public Paint borderPaint;

    public SquareHilightingProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        imageUrl = null;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Nothing extra is drawn until a bitmap is loaded.
        if (null == image) {
            return;
        }

        borderPaint.setColor(highlightColor);
        canvas.save();
        canvas.drawBitmap(image, 0, 0, paint); // line up with layout
        // The strips run left, top, right and bottom, each 5 pixels thick, and overlap at the
        // corners.
        canvas.drawRect(0, 0, 5, getHeight(), borderPaint);
        canvas.drawRect(0,0, getWidth(), 5, borderPaint);
        canvas.drawRect(getWidth() - 5,0, getWidth(), getHeight(), borderPaint);
        canvas.drawRect(0, getHeight() - 5, getWidth(), getHeight(), borderPaint);
        canvas.restore();
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the view's real background is left unchanged.
        this.highlightColor = color;
        invalidate();
    }
}
