/*
 * On each session action, broadcasts the watermark-manipulated event so that any listener for it
 * can react.
 */
package app.listeners;

import app.designs.SessionManager;
import app.events.EventCenter;

public final class WatermarkEventCallback implements SessionManager.SessionListener {
    @Override
    public final void onAction() {
        EventCenter.broadcast("com.fenlalio.android.watermarkManipulatedEvent");
    }
}
