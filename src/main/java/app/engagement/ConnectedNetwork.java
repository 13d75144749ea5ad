/*
 * Wraps a channel JSON object and reads its network field as a string on every call.
 */
package app.engagement;

import com.google.gson.JsonObject;

public final class ConnectedNetwork {

    public final JsonObject json;

    public ConnectedNetwork(JsonObject channel) {
        json = channel;
    }

    public final String getNetwork() {
        return json.get("network").getAsString();
    }
}
