// Stand-in for the showcase (coach-mark) view of the library the app was built with, which no registry serves:
// an overlay on the activity's window that dims the screen, leaves the target's area clear (a circle or a rounded
// rectangle), shows the configured layout on top and tells the config's listeners. Only the members the app calls.
package app.showcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.config.ShowCaseAnimations;
import app.config.ShowCaseConfig;

/**
 * Adds itself to the activity's decor view filling the window, inflates the configured layout into
 * itself and hands it to the attach listener, then plays any enter animation. Drawing fills the
 * background colour, then clears the target's window bounds shifted into the overlay's own
 * coordinates: a circle whose radius is half the larger side, or a rectangle with 8dp corners. The
 * software layer lets the CLEAR paint erase pixels. The dismissing flag is never reset, so each
 * overlay dismisses once; removal after an exit animation is posted. Every touch is consumed.
 */
public class ShowCaseView extends FrameLayout {
    private final Activity activity;
    private final ShowCaseConfig config;
    private final ShowCaseAnimations animations;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dismissing;

    public ShowCaseView(Activity activity, ShowCaseConfig config, ShowCaseAnimations animations) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.animations = animations;
        setTag("ShowCaseViewTag");
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.layout != 0) {
            View content = LayoutInflater.from(activity).inflate(config.layout, this, false);
            addView(content);
            if (config.attachListener != null) {
                config.attachListener.onViewAttached(content);
            }
        }
        Animation enter = animations == null ? null : animations.enterAnimation;
        if (enter != null) {
            if (animations.animationListener != null) {
                enter.setAnimationListener(animations.animationListener);
            }
            startAnimation(enter);
        }
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        if (config.dismissListener != null) {
            config.dismissListener.onBeforeDismiss();
        }
        Animation exit = animations == null ? null : animations.exitAnimation;
        if (exit == null) {
            removeFromWindow();
            return;
        }
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(ShowCaseView.this::removeFromWindow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(exit);
    }

    /** The vertical center of the focused area, in the overlay's (window) coordinates. */
    public int getFocusCenterY() {
        if (config.target == null) {
            return getHeight() / 2;
        }
        return config.target.getBounds().centerY();
    }

    private void removeFromWindow() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (config.dismissListener != null) {
            config.dismissListener.onDismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(config.backgroundColor);
        if (config.target == null) {
            return;
        }
        Rect bounds = config.target.getBounds();
        int[] offset = new int[2];
        getLocationInWindow(offset);
        bounds.offset(-offset[0], -offset[1]);
        if (config.shape == ShowCaseShape.ROUNDED_RECTANGLE) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(new RectF(bounds), radius, radius, clearPaint);
        } else {
            float radius = Math.max(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.cancelable && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
