package app.auth;

import com.google.gson.JsonObject;

/**
 * Accepts a team invitation for ErrorDialogPresenter; the reply's error text picks the dialog.
 */
public final class ErrorRequestImpl extends PostCallbackHandler<JsonObject> {
    public ErrorRequestImpl(DeleteAccountRequest client) {
        super(client);
    }

    @Override
    public JsonObject createResponse(JsonObject json) {
        return json;
    }
}
