package app.auth;

import app.callback2.ResultCallback;
import app.dialog.TeamCallback;

/**
 * Hands the result to the owner together with the stored handler and the error.
 */
public final class ProfileCompletionForwarder implements ResultCallback {
    public final ImeBackOwner owner;
    public final ResultCallback completionHandler;

    public ProfileCompletionForwarder(ImeBackOwner profile, TeamCallback completionHandler) {
        this.owner = profile;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        // The result must be a gb.n_2 or null; otherwise the cast throws.
        this.owner.handle((gb.n_2) result, this.completionHandler, error);
    }
}
