/*
 * Caption item backed by a JsonObject: getters read fields from that object and setLabel writes
 * into it. The object is transient, so readObject and writeObject carry it as its JSON string
 * after the default fields, and the two must stay in the same order. Only items whose use key
 * equals the extra caption key report hex and required. Those items are visible only when the
 * current server model is a foundation brand.
 */
package app.social;

import app.analytics.JsonUtils;
import app.state.AppState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class CaptionTextItem implements SocialItem, Serializable {
	public transient JsonObject json;

	public CaptionTextItem(JsonObject json) {
		this.json = json;
	}

	/**
	 * text becomes the text and useKey the use key; id and both replace flags start as empty strings.
	 */
	public CaptionTextItem(String text, String useKey) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", "");
		jsonObject.addProperty("shouldReplaceHeaderText", "");
		jsonObject.addProperty("shouldReplaceBodyText", "");
		jsonObject.addProperty("useKey", useKey);
		jsonObject.addProperty("text", JsonUtils.toSafeString(text));
		this.json = jsonObject;
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		JsonObject parsedJson;
		// Reads the string written by writeObject. A null string restores a null json; anything
		// else is parsed back into an object.
		String jsonStr = (String) ois.readObject();
		if (jsonStr != null) {
			parsedJson = JsonParser.parseString(jsonStr).getAsJsonObject();
		} else {
			parsedJson = null;
		}
		this.json = parsedJson;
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

	@Override
	public String getId() {
		return JsonUtils.getString(this.json, "id");
	}

	@Override
	public String getValue() {
		return JsonUtils.getString(this.json, "useKey");
	}

	@Override
	public boolean isHex() {
		return "extraCaptionTextUseKey".equals(getValue());
	}

	@Override
	public boolean isRequired() {
		return "extraCaptionTextUseKey".equals(getValue());
	}

	@Override
	public String getText() {
		return JsonUtils.getString(this.json, "text");
	}

	@Override
	public void setLabel(String label) {
		// Stored trimmed, so "  Hi " becomes "Hi"; a null label throws.
		String trimmed = label.trim();
		this.json.addProperty("text", trimmed);
	}

	@Override
	public String getLabel() {
		// The label comes from styleId, while setLabel writes text, so a label that was set is
		// read back through getText, not here.
		return JsonUtils.getString(this.json, "styleId");
	}

	@Override
	public boolean isSelected() {
		// Selection reads showOnAllSlides and enablement reads selected, and both default to false
		// when the field is absent.
		return JsonUtils.optBoolean(json, "showOnAllSlides", false);
	}

	@Override
	public boolean isEnabled() {
		return JsonUtils.optBoolean(json, "selected", false);
	}

	@Override
	public boolean isVisible() {
		// Any other use key gives false without consulting the server model.
		return "extraCaptionTextUseKey".equals(getValue())
				? AppState.instance.serverModel.isFoundationBrand()
				: false;
	}

	@Override
	public HashMap getOptions() {
		HashMap hashMap = new HashMap(0);
		if (ServerCommandUri.isServerCommand(null)) {
			throw null;
		}

		// The map ends up with six entries. Both replace flags are always empty strings, whatever
		// the json holds.
		String id = (String) hashMap.put("id", getId());
		String shouldReplaceHeaderText = (String) hashMap.put("shouldReplaceHeaderText", "");
		String shouldReplaceBodyText = (String) hashMap.put("shouldReplaceBodyText", "");
		String useKey = (String) hashMap.put("useKey", getValue());
		String text = (String) hashMap.put("text", getText());
		String styleId = (String) hashMap.put("styleId", getLabel());

		return hashMap;
	}
}
