/*
 * Holds a background media control defined by a JSON element, plus the editable config derived
 * from it. The config starts as the element's "default" object, recolored from the current
 * business profile's brand color when one applies. Callers can replace the config with
 * applyChoice, recolor it with setColor, read its media with getMedia and merge it into a model
 * map under the control id with writeTo. The model travels between fragments inside a Bundle, and
 * because both JSON fields are transient, writeObject and readObject store them as JSON text.
 */
package app.template;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.social.MediaAsset;

public final class BackgroundMediaControlModel implements ChoiceItem, Serializable {

    /**
     * Current selection written by writeTo; when no brand color was applied it is the same object
     * as json's "default" member, so changes to it are made on deep copies.
     */
    public transient JsonObject config;

    public transient JsonElement json;

    public BackgroundMediaControlModel(JsonElement json) {
        this.json = json;
        config = buildConfig();
    }

    /**
     * Reads the model that attachTo stored under the same key; returns null for a null bundle or a
     * missing entry.
     */
    public static BackgroundMediaControlModel fromBundle(Bundle bundle) {
        return bundle != null ? (BackgroundMediaControlModel) bundle.get("backgroundMediaControlModel") : null;
    }

    public static void attachTo(Fragment fragment, BackgroundMediaControlModel model) {
        Bundle pickerBundle = new Bundle();
        pickerBundle.putSerializable("backgroundMediaControlModel", model);
        fragment.setArguments(pickerBundle);
    }

    /**
     * Writes json and then config as JSON text, or null for either; readObject must read them back
     * in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(json != null ? json.toString() : null);
        out.writeObject(config != null ? config.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config = (String) in.readObject();
        // The first string restores the json field and is parsed as a JsonObject, so json always
        // comes back as an object.
        this.json = config != null ? JsonParser.parseString(config).getAsJsonObject() : null;
        config = (String) in.readObject();
        this.config = config != null ? JsonParser.parseString(config).getAsJsonObject() : null;
    }

    @Override
    public final String getId() {
        // Expects json to be an object with a string "id"; without one, get returns null and the
        // call throws.
        return json.getAsJsonObject().get("id").getAsString();
    }

    @Override
    public final String getTitle() {
        return json.getAsJsonObject().get("title").getAsString();
    }

    /**
     * Gets the media config.
     */
    public final MediaAsset getMedia() {
        MediaAsset mediaConfig = null;
        // No config means no media; a present media element is wrapped in a MediaAsset, otherwise
        // null is returned.
        if (config == null) return mediaConfig;
        JsonElement mediaJson = config.get("media");
        if (JsonUtils.isPresent(mediaJson))
            mediaConfig = new MediaAsset(mediaJson);
        return mediaConfig;
    }

    @Override
    public final boolean applyChoice(JsonElement choice) {
        // The choice replaces config as given and must be a JSON object, since getAsJsonObject
        // throws otherwise; the method returns true whenever it completes.
        config = choice.getAsJsonObject();
        return true;
    }

    @Override
    public final void writeTo(JsonObject map) {
        String backgroundMediaControlId = getId();
        // Adds the whole config object under the control id, replacing any earlier entry with that
        // key.
        map.add(backgroundMediaControlId, config);
    }

    @Override
    public final boolean isStaticOutputSupported() {
        // A missing "supportsStaticOutputMode" flag means static output is supported.
        if (json.getAsJsonObject().has("supportsStaticOutputMode"))
            return json.getAsJsonObject().get("supportsStaticOutputMode").getAsBoolean();
        return true;
    }

    /**
     * Builds the configuration using "default" section of the JSON element.
     */
    public final JsonObject buildConfig() {
        JsonObject config = this.json.getAsJsonObject().getAsJsonObject("default");
        if (config != null) {
            String color = null;
            // A brand color is used only when a business is current, the element's "brand" is
            // "primary" or "secondary", and the profile has that color; otherwise the default
            // color stays.
            if (SessionManager.getInstance().hasCurrentBusiness()) {
                String brand = JsonUtils.optString(this.json.getAsJsonObject(),"brand",null);
                BusinessProfile brandModel = SessionManager.getInstance().findCurrentBusinessProfile();
                if (brandModel !=null) {
                    if (SessionManager.getInstance().findCurrentBusinessProfile() != null && "primary".equals(brand) && SessionManager.getInstance().findCurrentBusinessProfile().hasPrimaryColor()) {
                        color = brandModel.primaryColor;
                    } else if (SessionManager.getInstance().findCurrentBusinessProfile() != null && "secondary".equals(brand) && SessionManager.getInstance().findCurrentBusinessProfile().hasSecondaryColor()) {
                        color = brandModel.secondaryColor;
                    }
                }
            }
            if (color != null) {
                // Copies before changing "value" so json's own "default" object is left untouched.
                // For example, brand "primary" with primary color "#112233" yields a config whose
                // color.value is "#112233". This path expects "default" to hold a "color" object.
                config = config.deepCopy();
                JsonObject colorConfig = config.getAsJsonObject("color").deepCopy();
                colorConfig.addProperty("value", color);
                config.add("color", colorConfig);
            }
        } else  {
            // With no "default" section the config is an empty object, so getMedia returns null
            // and setColor finds no "color" object.
            config = new JsonObject();
        }
        return config;
    }

    /**
     * Sets the color for the model. Existing media is removed unless it is transparent.
     * @param color the color to be set.
     */
    public final void setColor(String color) {
        // Works on a deep copy and then swaps it in, so a config still shared with json's
        // "default" is never modified; expects config to contain a "color" object.
        JsonObject config = this.config.deepCopy();
        JsonObject colorConfig = config.getAsJsonObject("color").deepCopy();
        colorConfig.addProperty("value",color);
        config.add("color", colorConfig);
        this.config = config;

        // Runs after the new config is stored, so the media check sees the recolored config.
        // Opaque media would hide the color, so it is replaced by JSON null; transparent media is
        // kept.
        MediaAsset mediaAsset = getMedia();
        if (mediaAsset!=null && !mediaAsset.transparent) {
            config = this.config.deepCopy();
            config.add("media", null);
            this.config = config;
        }
    }
}
