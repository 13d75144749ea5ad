package app.auth;

import com.google.gson.JsonObject;

/**
 * Team invite requests of RoleDialogHost (cancelling an invite).
 */
public final class RoleRequestImpl extends PostCallbackHandler<JsonObject> {
    public RoleRequestImpl(DeleteAccountRequest client) {
        super(client);
    }

    @Override
    public JsonObject createResponse(JsonObject json) {
        return json;
    }
}
