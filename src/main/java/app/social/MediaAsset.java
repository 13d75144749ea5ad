/*
 * Media record built from a JSON object. The constructor keeps the object and copies id, thumbnail
 * URL, transparency (default false) and status into fields. The transient json passes through Java
 * serialization as its JSON string, written after the default fields and parsed back on read, with
 * null kept as null in both directions.
 */
package app.social;

import app.analytics.JsonUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class MediaAsset implements Serializable {
	public transient JsonObject json;
	public Integer mediaId;
	public String thumbnailUrl;
	public boolean transparent;
	public String status;

	public MediaAsset(JsonElement jsonObject) {
		// The element must be a JsonObject; any other JsonElement subtype fails this cast with
		// ClassCastException.
		this.json = (JsonObject) jsonObject;
		this.mediaId = JsonUtils.optInteger(this.json, "id");
		JsonUtils.getString(this.json, "s3_direct_url");
		JsonUtils.getString(this.json, "cdn_url");
		this.thumbnailUrl = JsonUtils.getString(this.json, "thumbnail_url");
		this.transparent = JsonUtils.optBoolean(this.json, "transparent", false);
		this.status = JsonUtils.getString(this.json, "status");
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		Object desiredProperty;
		String jsonStr = (String) ois.readObject();
		if (jsonStr != null) {
			desiredProperty = JsonParser.parseString(jsonStr).getAsJsonObject();
		} else {
			desiredProperty = null;
		}
		this.json = (JsonObject) desiredProperty;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		String jsonAsStr;
		oos.defaultWriteObject();
		if (this.json != null) {
			jsonAsStr = this.json.toString();
		} else {
			jsonAsStr = null;
		}
		oos.writeObject(jsonAsStr);
	}

}
