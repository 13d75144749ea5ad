/*
 * Takes the completion of an asynchronous call and passes its error to
 * FacebookAuthHelper.reportError. That shows the Facebook connection error toast only when both
 * the stored event list and the error are non-null; a successful completion shows nothing.
 */
package app.auth;

import com.koushikdutta.async.future.FutureCallback;
import app.events.EventList;

public final class FacebookLoginCallback implements FutureCallback {
    public final FacebookAuthHelper owner;
    public final EventList callback;

    /**
     * Both branches of a() end in reportError.
     */
    public FacebookLoginCallback(FacebookAuthDefaults helper, EventList eventList) {
        this.owner = helper;
        this.callback = eventList;
    }

    @Override
    public final void onCompleted(Exception error, Object result) {
        if (error != null) {
            int i = FacebookAuthHelper.defaultCode;
            error.toString();
            // The event list serves only as reportError's non-null check; it is never called.
            FacebookAuthHelper.reportError(this.owner, this.callback, error);
            return;
        }
        // A null error means reportError shows nothing.
        FacebookAuthHelper.reportError(this.owner, this.callback, null);
    }
}
