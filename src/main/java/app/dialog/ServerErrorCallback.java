package app.dialog;

import com.google.gson.JsonObject;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.publish.DeepLinkParser;

/**
 * Result of accepting a team invitation from a link: a server error is shown by the presenter,
 * whose dialog then completes the link; success takes the reply's account (with the team's
 * business) into the session, tells the open screens and completes it at once.
 */
public final class ServerErrorCallback implements ResultCallback {
    public final int kind;
    public final ErrorDialogPresenter presenter;
    public final DeepLinkParser.DeepLinkCallback callback;

    public ServerErrorCallback(int kind, ErrorDialogPresenter presenter, DeepLinkParser.DeepLinkCallback callback) {
        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        PostCallbackHandler.Result aResult = (PostCallbackHandler.Result) result;
        if (aResult.errorMessage != null) {
            this.presenter.showServerError(aResult.errorMessage, this.callback);
        } else {
            SessionManager.getInstance().updateFromJson((JsonObject) aResult.value);
            EventCenter.broadcast("com.fenlalio.android.teamInvitedAccepted");
            if (this.callback != null) {
                this.callback.onAction();
            }
        }
    }
}
