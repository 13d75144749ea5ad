/*
 * Drives a bar's grow animation: on each animator frame it writes the animated integer, in pixels,
 * as the height of the bar's inner frame and asks for a new layout.
 */
package com.fenlalio.android.controls;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.fenlalio.android.R;

public final class BarHeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final GoalsGraphBar bar;

    public BarHeightAnimationListener(GoalsGraphBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        GoalsGraphBar view = bar;
        // The cast expects an int animator, such as the ValueAnimator.ofInt one built for each bar
        // in LearnGoalsGraph.
        int value = (Integer) valueAnimator.getAnimatedValue();
        ((FrameLayout) view.findViewById(R.id.goals_graph_bar)).getLayoutParams().height = value;
        view.requestLayout();
        bar.requestLayout();
    }
}
