/*
 * Holds one Gson JsonObject in a final field set at construction.
 */
package app.social;

import com.google.gson.JsonObject;

public final class ContentReference {
	public final JsonObject json;

	public ContentReference(JsonObject json) {
		this.json = json;
	}

}
