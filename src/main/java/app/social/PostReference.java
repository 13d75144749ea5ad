/*
 * Reads a post's id and url strings from a JSON element, which must be a JsonObject or the cast
 * fails.
 */
package app.social;

import app.analytics.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PostReference {
	public final String postId;
	public final String url;

	public PostReference(JsonElement json) {
		JsonObject obj = (JsonObject) json;
		this.postId = JsonUtils.getString(obj, "id");
		this.url = JsonUtils.getString(obj, "url");
	}

}
