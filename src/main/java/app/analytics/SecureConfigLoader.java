package app.analytics;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Holds the service credentials (the Airship keys). The credential store is not part of this tree,
 * so the config is empty and every key reads as missing.
 */
public final class SecureConfigLoader {
    public final JsonObject config = new JsonObject();

    public SecureConfigLoader(Context context) {
    }
}
