/*
 * Adapts a color JSON object to ColorSection, reading and writing its "type" and "value" members
 * in place, and broadcasts itself through EventCenter when publish is called.
 */
package app.template;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;

import app.events.EventCenter;
import app.social.MediaAsset;

public final class ColorSectionModel implements Serializable, ColorSection {

    public final transient JsonObject config;

    public MediaAsset mediaOption;

    public ColorSectionModel(JsonObject config) {
        this.config = config;
    }

    @Override
    public final String getSectionName() {
        return "Background";
    }

    @Override
    public final boolean isHex() {
        return ((JsonPrimitive) config.get("type")).getAsString().equals("hex");
    }

    @Override
    public final boolean isEnabled() {
        // Editing is allowed when there is no media option or when the media is transparent, which
        // matches setColor in the background model keeping only transparent media.
        return mediaOption == null || mediaOption != null && mediaOption.transparent;
    }

    @Override
    public final String getColorValue() {
        return ((JsonPrimitive) config.get("value")).getAsString();
    }

    @Override
    public final String getValue() {
        return getColorValue();
    }

    @Override
    public final void setValue(String value) {
        // Writes into the object passed to the constructor, so any other holder of that object
        // sees the new value.
        config.addProperty("value",value);
    }

    @Override
    public final void publish() {
        Bundle bundle = new Bundle();
        // Receivers find the model under the "colorSectionModel" key of an intent carrying the
        // action string below.
        bundle.putSerializable("colorSectionModel", this);
        Intent Intent = new Intent("com.fenlalio.android.colorChangedForBackgroundMedia");
        Intent.putExtras(bundle);
        EventCenter.sendBroadcast(Intent);
    }
}
