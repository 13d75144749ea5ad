// Stand-in for com.ifttt.sparklemotion.Animation (SparkleMotion, an old library no registry serves): a change of a
// decor view's property driven by how far the pager has scrolled away from the animation's pages.
package com.ifttt.sparklemotion;

import android.view.View;

public abstract class Animation {
    final Page page;

    protected Animation(Page page) {
        this.page = page;
    }

    /** fraction: 0 while a page of the range is shown, 1 once the pager is a whole page away from it. */
    protected abstract void onAnimate(View view, float fraction);
}
