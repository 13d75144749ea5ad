/*
 * Runs the owner's completion steps for one graph request: it processes the extras, then reports
 * success. A service exception reports failure with the error's type, message and numeric code
 * turned into a string. Any other library exception reports only its message, with null type and
 * code.
 */
package app.callbacks2;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookServiceException;

import app.graph.RequestError;

public final class GraphRequestRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            owner.processExtras(extras, request);
            // onSuccess runs only when processExtras returned without throwing.
            owner.onSuccess(extras, request);
        } catch (FacebookServiceException aException) {
            final RequestError error = aException.requestError;
            owner.onFailure(request, error.errorType, error.getErrorMessage(), String.valueOf(error.errorCode));
        } catch (FacebookException aException) {
            owner.onFailure(request, null, aException.getMessage(), null);
        }
    }

    public final RequestHandler owner;
    public final DesignControlsDelegate.Request request;
    public final Bundle extras;

    // constructor

    public GraphRequestRunnable(RequestHandler owner, DesignControlsDelegate.Request request, Bundle extras) {
        this.owner = owner;
        this.request = request;
        this.extras = extras;
    }
}
