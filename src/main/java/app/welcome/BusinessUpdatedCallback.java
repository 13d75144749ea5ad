/*
 * Wraps an update callback. On success it broadcasts "userBusinessTypeUpdatedEvent" through
 * EventCenter, then passes the same error and flag on to the wrapped callback if there is one.
 */
package app.welcome;

import app.events.EventCenter;
import app.listeners.EditBusinessTypeErrorCallback;

public final class BusinessUpdatedCallback implements BusinessService.BusinessUpdateCallback {
    public final BusinessService.BusinessUpdateCallback callback;

    public BusinessUpdatedCallback(EditBusinessTypeErrorCallback editBusinessTypeErrorCallback) {
        callback = editBusinessTypeErrorCallback;
    }

    @Override
    public final void onResult(Exception error, boolean success) {
        if (success) {
            EventCenter.broadcast("userBusinessTypeUpdatedEvent");
        }
        BusinessService.BusinessUpdateCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(error, success);
        }
    }
}
