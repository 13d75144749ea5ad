package app.template;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;

/**
 * A template control model for a solid color.
 */

public final class SolidColorModel implements ChoiceItem, Serializable {

    public transient JsonElement json;

    /**
     * Not transient, so default serialization carries the chosen color; only json needs the custom
     * write.
     */
    public String colorValue;

    public SolidColorModel(JsonElement json) {
        this.json = json;
        // Resolved once here; later brand changes do not alter colorValue.
        colorValue = resolveColor();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(json != null ? json.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config = (String) in.readObject();
        this.json = config != null ? JsonParser.parseString(config).getAsJsonObject() : null;
    }

    /**
     * Resolves the color using brand profile.
     *
     * @return the color value
     */
    public final String resolveColor() {
        // A matching brand color wins over the "default" entry.
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            BusinessProfile brandModel = SessionManager.getInstance().findCurrentBusinessProfile();
            // Prefer the brand colors if available.
            if ("primary".equals(JsonUtils.optString(json.getAsJsonObject(), "brand", null))) {
                if (brandModel.hasPrimaryColor()) {
                    return brandModel.primaryColor;
                }
            } else if ("secondary".equals(JsonUtils.optString(json.getAsJsonObject(), "brand", null))) {
                if (brandModel.hasSecondaryColor()) {
                    return brandModel.secondaryColor;
                }
            }
        }
        // resolve the default color value
        JsonElement defaultValue = json.getAsJsonObject().get("default");
        // Used when "default" is absent or is neither a JsonPrimitive nor a JsonArray.
        String color = "#000000";
        if (defaultValue != null) {
            if (defaultValue instanceof JsonPrimitive ) {
                color = defaultValue.getAsString();
            } else if(defaultValue instanceof JsonArray)  {
                JsonArray jsonArray = defaultValue.getAsJsonArray();
                int size = jsonArray.size();
                // One array entry is chosen at random. Example: ["#FF0000", "#00FF00"] gives
                // either.
                int randIndex = new Random().nextInt(size);
                color = jsonArray.get(randIndex).getAsString();
            }
        }
        return color;
    }

    @Override
    public final String getId() {
        return json.getAsJsonObject().get("id").getAsString();
    }

    @Override
    public final String getTitle() {
        return json.getAsJsonObject().get("title").getAsString();
    }

    /**
     * Applies the choice(in JSON format) to this model.
     * @param choice the choice to be applied.
     * @return true
     */
    @Override
    public final boolean applyChoice(JsonElement choice) {
        // Stores choice.getAsString() as given, replacing the resolved color.
        String colorValue = choice.getAsString();
        this.colorValue = colorValue;
        return true;
    }


    /**
     * Merges the selected color into the specified map.
     *
     * @param map the map
     */
    @Override
    public final void writeTo(JsonObject map) {
        String id = getId();
        // The color goes in wrapped in a JsonPrimitive under this control's id.
        map.add(id, new JsonPrimitive(colorValue));
    }

    @Override
    public final boolean isStaticOutputSupported() {
        // Defaults to true when the config omits supportsStaticOutputMode.
        if (json.getAsJsonObject().has("supportsStaticOutputMode"))
            return json.getAsJsonObject().get("supportsStaticOutputMode").getAsBoolean();
        return true;
    }
}
