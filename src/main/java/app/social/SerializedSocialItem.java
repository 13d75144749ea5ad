/*
 * Represents a color setting backed by a JSON description. It reads the section name, selected
 * type and selected color from that JSON, holds an edited value, and publishes that value as a hex
 * change to the current design element. The JSON travels as text through Java serialization, while
 * value is serialized as a normal field.
 */
package app.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.state.AppState;
import app.template.ColorSection;

public final class SerializedSocialItem implements Serializable, ColorSection {
    public String value;
    public transient JsonObject response;

    public SerializedSocialItem(JsonObject response) {
        this.response = response;
    }

    // The JSON is stored as its text form, since JsonObject is not Serializable.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        String jsonString = (String) in.readObject();
        response = jsonString != null
                ? JsonParser.parseString(jsonString).getAsJsonObject()
                : null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, which include value; readObject reads in the same
        // order, and null round-trips as null.
        out.writeObject(response != null ? response.toString() : null);
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final boolean isHex() {
        // Checks the type of the selected entry in the JSON, not of the edited value.
        return JsonUtils.getString(JsonUtils.optObject(this.response, "selected"), "type").equals("hex");
    }

    @Override
    public final String getSectionName() {
        return JsonUtils.getString(this.response, "displayName");
    }

    @Override
    public final String getColorValue() {
        return JsonUtils.getString(JsonUtils.optObject(this.response, "selected"), "value");
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final void publish() {
        // Does nothing without a server model. Otherwise it sends a change of type hex carrying
        // the edited value, whatever type the selected entry has, addressed by the style's
        // designElementId and the response's id and type.
        EditorState model = AppState.instance.serverModel;
        if (model != null) {
            String designElementId = model.styleSettings.styles.getParam("designElementId");
            String id = JsonUtils.getString(this.response, "id");
            String type = JsonUtils.getString(this.response, "type");
            String hexValue = this.value;
            JsonObject change = new JsonObject();
            change.addProperty("type", "hex");
            change.addProperty("value", hexValue);
            ElementPropertyChange.broadcastTextPropertyChange(change, designElementId, id, type);
        }
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
