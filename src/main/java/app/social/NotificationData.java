/*
 * Wraps a notification JSON object. The nested unviewed notification is kept, and the viewed and
 * badged flags are parsed from their string forms. Content is parsed from a JSON string on the
 * first lookup and cached.
 */
package app.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.analytics.JsonUtils;

public final class NotificationData {
    public boolean viewed;
    public JsonObject unviewedNotification;
    public JsonObject content;
    public boolean badged;

    public NotificationData(JsonObject jObj) {
        this.unviewedNotification = jObj.getAsJsonObject("unviewed_notification").getAsJsonObject();
        Object value = jObj.get("viewed");
        this.viewed = false;
        // viewed defaults to false and badged to true. Each is replaced only when the string form
        // of its value passes isMeaningful, and any text other than "true" in any case parses as
        // false.
        if (JsonUtils.isMeaningful(String.valueOf(value))) {
            this.viewed = Boolean.valueOf(String.valueOf(value)).booleanValue();
        }
        value = jObj.get("badged");
        this.badged = true;
        if (JsonUtils.isMeaningful(String.valueOf(value))) {
            this.badged = Boolean.valueOf(String.valueOf(value)).booleanValue();
        }
    }
    
    public final String getContentString(String key) {
        JsonObject jObj = this.content;
        if (jObj == null) {
                jObj = JsonParser.parseString(unviewedNotification.get("content").getAsString()).getAsJsonObject();
        }
        this.content = jObj;
        String value = jObj.has(key) && !jObj.get(key).isJsonNull() ? jObj.get(key).getAsString() : "";
        return JsonUtils.isMeaningful(value) ? value : "";
    }
}
