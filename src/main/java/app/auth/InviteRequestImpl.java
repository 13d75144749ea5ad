/*
 * Links invite sending to the shared sender; successful reply JSON becomes the result value
 * unchanged.
 */
package app.auth;

import com.google.gson.JsonObject;

/**
 * Sends team invites for TeamInviteSender.
 */
public final class InviteRequestImpl extends PostCallbackHandler<JsonObject> {
    public InviteRequestImpl(DeleteAccountRequest client) {
        super(client);
    }

    @Override
    public JsonObject createResponse(JsonObject json) {
        return json;
    }
}
