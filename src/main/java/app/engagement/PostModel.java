package app.engagement;

import com.google.gson.JsonObject;

import java.io.Serializable;

import app.analytics.JsonUtils;

/**
 * An example post of a business action: its media, the product (social network) it was made for,
 * and the account that has to be connected to use it. Missing keys read as "".
 */
public final class PostModel implements Serializable {
    public final String id;
    public final String imageUrl;
    public final String videoUrl;
    public final String productId;
    public final String accountId;

    public PostModel(JsonObject json) {
        this.id = JsonUtils.getString(json, "id");
        this.imageUrl = JsonUtils.getString(json, "image_url");
        this.videoUrl = JsonUtils.getString(json, "video_url");
        this.productId = JsonUtils.getString(json, "product_id");
        this.accountId = JsonUtils.getString(json, "account_id");
    }

    public final String getId() {
        return id;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getAccountId() {
        return accountId;
    }
}
