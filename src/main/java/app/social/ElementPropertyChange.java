/*
 * Describes a change to one element property as a JSON payload of id, controlId, type and value.
 * broadcastTextPropertyChange first records a textPropertiesChanged analytics event that carries
 * the property type. It then flattens a new payload into a HashMap of strings, puts that map into
 * a Bundle and sends it on a broadcast Intent.
 */
package app.social;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.events.EventCenter;
import app.state.AppState;

import com.google.gson.JsonObject;

import java.util.HashMap;

public final class ElementPropertyChange {
	public final JsonObject payload;

	public ElementPropertyChange(JsonObject value, String id, String control, String type) {
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("controlId", control);
		json.addProperty("type", type);
		json.add("value", value);
		this.payload = json;
	}

	public static void broadcastTextPropertyChange(JsonObject value, String id, String control, String type) {
		AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
		EditorState serverModel = AppState.instance.serverModel;
		JSONObject eventData = new JSONObject();
		AnalyticsTracker.putIfNotNull("textPropertyType", type, eventData);
		analyticsTracker.trackPostEvent(serverModel, "textPropertiesChanged", eventData);
		Bundle bundle = new Bundle();
		ElementPropertyChange extraChange = new ElementPropertyChange(value, id, control, type);
		HashMap hashMap = new HashMap(0);
		if (ServerCommandUri.isServerCommand(null)) {
			throw null;
		}
		hashMap.put("id", JsonUtils.getString(extraChange.payload, "id"));
		hashMap.put("controlId", JsonUtils.getString(extraChange.payload, "controlId"));
		hashMap.put("type", JsonUtils.getString(extraChange.payload, "type"));
		// The value object is sent as its JSON text, so every map entry is a String and the map
		// can be stored as a Serializable extra.
		hashMap.put("value", JsonUtils.optObject(extraChange.payload, "value").toString());
		// Receivers read the map back under this same extra key.
		bundle.putSerializable("com.fenlalio.android.elementPropertyChangedPayload", hashMap);
		Intent intent = new Intent("com.fenlalio.android.elementPropertyChanged");
		intent.putExtras(bundle);
		EventCenter.sendBroadcast(intent);
	}

}
