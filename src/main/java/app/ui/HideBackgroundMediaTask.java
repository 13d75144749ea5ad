/*
 * When run, broadcasts hideBackgroundMediaEditingInEditor through EventCenter with no extras.
 */
package app.ui;

import app.events.EventCenter;

public final class HideBackgroundMediaTask implements Runnable {
    @Override
    public final void run() {
        EventCenter.broadcast("hideBackgroundMediaEditingInEditor");
    }
}
