// Stand-in for com.ifttt.sparklemotion.SparkleMotion (SparkleMotion, an old library no registry serves): collects
// animations with animate(...) and hands them, with the decor they drive, to the pager layout with on(decor).
package com.ifttt.sparklemotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SparkleMotion {
    private final SparkleViewPagerLayout layout;
    private final List<Animation> animations = new ArrayList<>();

    private SparkleMotion(SparkleViewPagerLayout layout) {
        this.layout = layout;
    }

    public static SparkleMotion with(SparkleViewPagerLayout layout) {
        return new SparkleMotion(layout);
    }

    public SparkleMotion animate(Animation... animations) {
        Collections.addAll(this.animations, animations);
        return this;
    }

    /** Adds the decor to the layout (once) with the animations collected since the last call. */
    public void on(Decor decor) {
        layout.addDecor(decor, new ArrayList<>(animations));
        animations.clear();
    }
}
