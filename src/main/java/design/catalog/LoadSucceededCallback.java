package design.catalog;

import android.webkit.ValueCallback;

import app.events.EventCenter;

/**
 * Broadcasts loadCatalogSucceeded once a refresh task finishes. The received value is ignored.
 */
public final class LoadSucceededCallback implements ValueCallback {
    public final LoadCatalogCallback owner;

    public LoadSucceededCallback(LoadCatalogCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        owner.manager.getClass();
        EventCenter.broadcast("loadCatalogSucceeded");
    }
}
