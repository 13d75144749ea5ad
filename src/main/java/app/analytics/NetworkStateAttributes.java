package app.analytics;

import android.net.NetworkInfo;

import com.google.gson.JsonObject;

/**
 * The state of one network, as reported in a stalled upload's diagnostics.
 */
public final class NetworkStateAttributes {
    public final NetworkInfo networkInfo;

    public NetworkStateAttributes(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * The network's type, subtype and state; values the network does not report are left out.
     */
    public final JsonObject toPayload() {
        JsonObject payload = new JsonObject();
        if (networkInfo != null) {
            putIfPresent(payload, "typeName", networkInfo.getTypeName());
            putIfPresent(payload, "subtypeName", networkInfo.getSubtypeName());
            putIfPresent(payload, "state", networkInfo.getState());
            putIfPresent(payload, "detailedState", networkInfo.getDetailedState());
            putIfPresent(payload, "reason", networkInfo.getReason());
            putIfPresent(payload, "extraInfo", networkInfo.getExtraInfo());
        }
        return payload;
    }

    public static void putIfPresent(JsonObject payload, String key, Object value) {
        if (value instanceof Boolean) {
            payload.addProperty(key, (Boolean) value);
        } else if (value instanceof Number) {
            payload.addProperty(key, (Number) value);
        } else if (value != null) {
            payload.addProperty(key, value.toString());
        }
    }
}
