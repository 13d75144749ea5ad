/*
 * Takes a JSON string, parses it, and when the result is a JSON object passes it to the
 * SessionManager singleton to update the session.
 */
package com.fenlalio.android.activities;

import android.webkit.ValueCallback;

import app.designs.SessionManager;
import app.analytics.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LinkedInConnectResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        String jsonValue = (String) value;
        if (jsonValue != null) {
            JsonElement je = JsonUtils.parseElement(jsonValue);
            // A null string, a null parse result, or a non-object element such as an array is
            // ignored without error.
            if (je != null && (je instanceof JsonObject)) {
                SessionManager.getInstance().updateFromJson((JsonObject) je);
            }
        }
    }
}
