package app.ui;

import events.Analytics;

/**
 * Hides contextual text editing first, then asks previews to refresh.
 */
public final class ContextualEditingRunnable implements Runnable {
    @Override
    public final void run() {
        Analytics.broadcast("hideContextualTextEditingInEditor");
        Analytics.broadcast("com.fenlalio.android.refreshPreviewsForModelChangeEvent");
    }
}
