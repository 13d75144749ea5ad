package app.social;

import com.google.gson.JsonObject;
import java.io.Serializable;

import app.analytics.JsonUtils;

/**
 * Link preview fields copied from a JSON object. Every kept field is a String, so it serializes
 * directly.
 */
public final class LinkMetadata implements Serializable {
    public String canonicalUrl;
    public String description;
    public String title;
    public String imageUrl;

    public LinkMetadata(JsonObject paramJsonObject) {
        this.title = JsonUtils.getString(paramJsonObject, "title");
        this.description = JsonUtils.getString(paramJsonObject, "description");
        JsonUtils.getString(paramJsonObject, "siteName");
        this.canonicalUrl = JsonUtils.getString(paramJsonObject, "canonicalUrl");
        this.imageUrl = JsonUtils.getString(paramJsonObject, "imageUrl");
        JsonUtils.optInteger(paramJsonObject, "imageWidth");
        JsonUtils.optInteger(paramJsonObject, "imageHeight");
    }
}
