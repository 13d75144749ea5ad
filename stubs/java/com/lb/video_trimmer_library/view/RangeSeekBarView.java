// Stand-in for the range seek bar of the video trimmer library (com.lb.video_trimmer_library), which no registry
// here serves: a bar with two draggable thumbs; each thumb is a fraction 0..1 of the video, and the listener is told
// of every move.
package com.lb.video_trimmer_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBarView extends View {
    public interface OnRangeSeekBarListener {
        void onSeekStart(RangeSeekBarView view, float left, float right);

        void onSeek(RangeSeekBarView view, float left, float right);

        void onSeekStop(RangeSeekBarView view, float left, float right);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private float left = 0f;
    private float right = 1f;
    private float minDistance = 0f;
    /** 0: left thumb, 1: right thumb, -1: none. */
    private int pressedThumb = -1;
    public OnRangeSeekBarListener listener;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        shadePaint.setColor(0xB1000000);
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    /** Least gap between the thumbs, as a fraction of the bar. */
    public void setMinDistance(float fraction) {
        minDistance = fraction;
    }

    public void setRange(float left, float right) {
        this.left = Math.max(0f, Math.min(left, 1f));
        this.right = Math.max(this.left, Math.min(right, 1f));
        invalidate();
    }

    public float getLeftValue() {
        return left;
    }

    public float getRightValue() {
        return right;
    }

    private float thumbWidth() {
        return getResources().getDisplayMetrics().density * 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tw = thumbWidth();
        float usable = getWidth() - 2 * tw;
        float lx = tw + left * usable;
        float rx = tw + right * usable;
        canvas.drawRect(0, 0, lx, getHeight(), shadePaint);
        canvas.drawRect(rx, 0, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(lx - tw, 0, lx, getHeight(), thumbPaint);
        canvas.drawRect(rx, 0, rx + tw, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float tw = thumbWidth();
        float usable = Math.max(1f, getWidth() - 2 * tw);
        float value = (event.getX() - tw) / usable;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = Math.abs(value - left) <= Math.abs(value - right) ? 0 : 1;
                if (listener != null) {
                    listener.onSeekStart(this, left, right);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 0) {
                    left = Math.max(0f, Math.min(value, right - minDistance));
                } else if (pressedThumb == 1) {
                    right = Math.min(1f, Math.max(value, left + minDistance));
                }
                invalidate();
                if (listener != null) {
                    listener.onSeek(this, left, right);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = -1;
                if (listener != null) {
                    listener.onSeekStop(this, left, right);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
