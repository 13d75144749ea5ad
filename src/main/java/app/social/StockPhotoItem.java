/*
 * Stock photo item that reads its external id and thumbnail URL from JSON, each defaulting to an
 * empty string. Subclasses may override the media type and the preview URL.
 */
package app.social;

import app.analytics.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StockPhotoItem implements StockMediaConstants {
	public final JsonObject json;

	public StockPhotoItem(JsonElement jsonElement) {
		JsonObject obj = null;
		// A null element throws. A non-object element such as an array becomes an empty object, so
		// the string getters return empty strings.
		if (jsonElement == null) {
			throw new NullPointerException();
		}

		if (jsonElement instanceof JsonObject) {
			obj = jsonElement.getAsJsonObject();
		} else {
			obj = new JsonObject();
		}
		this.json = obj;
	}

	@Override
	public final String getExternalMediaId() {
		return JsonUtils.optStringOrFallback(json, "external_media_id", "");
	}

	@Override
	public StockMediaType getMediaType() {
		return StockMediaType.STOCK_MEDIA_PHOTO;
	}

	@Override
	public String getPreviewUrl() {
		return null;
	}

	@Override
	public final String getThumbnailUrl() {
		return JsonUtils.optStringOrFallback(json, "thumbnail_url", "");
	}

}
