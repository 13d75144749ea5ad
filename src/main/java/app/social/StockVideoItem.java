/*
 * Stock video item that reuses the photo item's JSON handling. It reports video as its media type
 * and uses preview_video_url as its preview URL, empty when absent.
 */
package app.social;

import app.analytics.JsonUtils;

import com.google.gson.JsonElement;

public final class StockVideoItem extends StockPhotoItem {

	public StockVideoItem(JsonElement jsonObject) {
		super(jsonObject);
	}

	@Override
	public final StockMediaType getMediaType() {
		return StockMediaType.STOCK_MEDIA_VIDEO;
	}

	@Override
	public final String getPreviewUrl() {
		return JsonUtils.optStringOrFallback(this.json, "preview_video_url", "");
	}

}
