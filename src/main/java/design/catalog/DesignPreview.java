/*
 * Pulls the media URL, thumbnail URL and aspect ratio out of one preview's JSON; Design uses the
 * aspect ratio as its map key.
 */
package design.catalog;

import java.io.Serializable;

import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

public final class DesignPreview implements Serializable {

    public String mediaUrl;
    public String thumbnailUrl;
    public String aspectRatio;

    public DesignPreview(JsonObject designPreviewJsonObject) {
        String id = JsonUtils.getString(designPreviewJsonObject, "id");
        String designId = JsonUtils.getString(designPreviewJsonObject, "design_id");
        mediaUrl = JsonUtils.getString(designPreviewJsonObject, "media_url");
        thumbnailUrl = JsonUtils.getString(designPreviewJsonObject, "thumbnail_url");
        aspectRatio = JsonUtils.getString(designPreviewJsonObject, "aspect_ratio");
    }
}
