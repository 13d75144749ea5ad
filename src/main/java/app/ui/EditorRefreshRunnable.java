/*
 * Runnable that broadcasts two events through EventCenter in a fixed order: first the
 * hide-contextual-text-editing event, then the refresh-previews event.
 */
package app.ui;

import app.events.EventCenter;

public final class EditorRefreshRunnable implements Runnable {
    static final String HIDE_EDITOR_EVENT = "hideContextualTextEditingInEditor";
    static final String REFRESH_PREVIEW_EVENT = "com.fenlalio.android.refreshPreviewsForModelChangeEvent";

    public EditorRefreshRunnable() {
    }

    @Override
    public void run() {
        EventCenter.broadcast(HIDE_EDITOR_EVENT);
        EventCenter.broadcast(REFRESH_PREVIEW_EVENT);
    }
}
