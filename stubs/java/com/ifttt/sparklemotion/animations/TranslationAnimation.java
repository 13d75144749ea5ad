// Stand-in for com.ifttt.sparklemotion.animations.TranslationAnimation (SparkleMotion, an old library no registry
// serves): moves the decor view from the start point to the end point as the pager leaves the animation's pages.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class TranslationAnimation extends Animation {
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final boolean absolute;

    /** absolute: the points are positions in the layout; otherwise they are offsets from the view's place. */
    public TranslationAnimation(Page page, float startX, float startY, float endX, float endY, boolean absolute) {
        super(page);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.absolute = absolute;
    }

    @Override
    protected void onAnimate(View view, float fraction) {
        float x = startX + (endX - startX) * fraction;
        float y = startY + (endY - startY) * fraction;
        if (absolute) {
            view.setX(x);
            view.setY(y);
        } else {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
    }
}
