/*
 * Builds link-preview fields from a JSON object, reading the title, description, canonical URL and
 * image URL as strings. Each field is set once here and stays public and mutable afterwards.
 */
package app.social;

import com.google.gson.JsonObject;
import java.io.Serializable;

import app.analytics.JsonUtils;

public final class LinkMetadata implements Serializable {
    public String canonicalUrl;
    public String description;
    public String title;
    public String imageUrl;

    public LinkMetadata(JsonObject json) {
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        JsonUtils.getString(json, "siteName");
        this.canonicalUrl = JsonUtils.getString(json, "canonicalUrl");
        this.imageUrl = JsonUtils.getString(json, "imageUrl");
        JsonUtils.optInteger(json, "imageWidth");
        JsonUtils.optInteger(json, "imageHeight");
    }
}
