/*
 * Parses the "media" array of a JSON object into MediaAsset items and keeps the raw array beside
 * them. The constructor does all the work, and items stays an empty list when the array is missing
 * or empty.
 */
package app.engagement;

import java.io.Serializable;
import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.social.MediaAsset;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MediaCollection implements Serializable {

    public JsonArray media;

    public ArrayList<MediaAsset> items;

    public MediaCollection(JsonElement inputsJson) {

        // A non-object input makes this cast throw, and nothing here catches it.
        JsonObject mediaJson = (JsonObject) inputsJson;
        this.media = JsonUtils.optArray(mediaJson, "media");

        this.items = new ArrayList<>();
        if (JsonUtils.isPresent(this.media) && this.media.size() > 0) {

            ArrayList<MediaAsset> list = new ArrayList<>();
            for (JsonElement thisJson : this.media) {
                // Each entry must be a JSON object, or getAsJsonObject throws. Entries that
                // JsonUtils.isAbsent reports are skipped rather than added as null.
                JsonObject itemJson = thisJson.getAsJsonObject();
                MediaAsset asset = JsonUtils.isAbsent(itemJson) ? null : new MediaAsset(itemJson);
                if (asset != null) {
                    list.add(asset);
                }
            }
            // The filled list replaces the empty one only when the array had entries.
            this.items = list;
        }
    }
}
