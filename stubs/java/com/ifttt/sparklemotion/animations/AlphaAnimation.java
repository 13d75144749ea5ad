// Stand-in for com.ifttt.sparklemotion.animations.AlphaAnimation (SparkleMotion, an old library no registry serves):
// changes the decor view's alpha from the start value to the end value as the pager leaves the animation's pages.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class AlphaAnimation extends Animation {
    private final float startAlpha;
    private final float endAlpha;

    public AlphaAnimation(Page page, float startAlpha, float endAlpha) {
        super(page);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    protected void onAnimate(View view, float fraction) {
        view.setAlpha(startAlpha + (endAlpha - startAlpha) * fraction);
    }
}
