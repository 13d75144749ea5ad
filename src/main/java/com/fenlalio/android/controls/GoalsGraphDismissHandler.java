package com.fenlalio.android.controls;

import android.app.Activity;

import com.fenlalio.android.views.PopoverFragmentDismissLayer;

/**
 * Used by the popover dismiss layer while the goals graph's info overlay is showing; it pops that
 * overlay.
 */
public final class GoalsGraphDismissHandler implements PopoverFragmentDismissLayer.DismissHandler {
    public final GoalsGraph graph;
    public final Activity activity;

    public GoalsGraphDismissHandler(GoalsGraph graph, Activity activity) {
        this.graph = graph;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        GoalsGraph.dismissInfoOverlay(graph, activity);
    }
}
