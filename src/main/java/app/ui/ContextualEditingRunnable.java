/*
 * When run, broadcasts the event that hides contextual text editing, then the event that refreshes
 * previews after a model change.
 */
package app.ui;

import app.events.EventCenter;

public final class ContextualEditingRunnable implements Runnable {
    @Override
    public final void run() {
        EventCenter.broadcast("hideContextualTextEditingInEditor");
        EventCenter.broadcast("com.fenlalio.android.refreshPreviewsForModelChangeEvent");
    }
}
