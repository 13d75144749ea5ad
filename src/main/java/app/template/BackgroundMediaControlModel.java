package app.template;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import json.l_2;
import json.n_2;
import json.o;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.social.MediaAsset;

/**
 * A control whose selection is a whole JSON configuration, seeded from the "default" section and
 * brand colors.
 */
public final class BackgroundMediaControlModel implements ChoiceItem, Serializable {

    public transient n_2 config;

    public transient l_2 json;

    public BackgroundMediaControlModel(l_2 json) {
        this.json = json;
        // json must be set first, because buildConfig reads it.
        config = buildConfig();
    }

    public static BackgroundMediaControlModel fromBundle(Bundle bundle) {
        // A null bundle gives null; the key matches the one attachTo uses.
        return bundle != null ? (BackgroundMediaControlModel) bundle.get("backgroundMediaControlModel") : null;
    }

    public static void attachTo(Fragment fragment, BackgroundMediaControlModel model) {
        Bundle pickerBundle = new Bundle();
        pickerBundle.putSerializable("backgroundMediaControlModel", model);
        fragment.setArguments(pickerBundle);
    }

    /**
     * json then config go out as strings after the default fields; readObject reads them back in
     * this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(json != null ? json.toString() : null);
        out.writeObject(config != null ? config.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config = (String) in.readObject();
        this.json = config != null ? o.b(config).m() : null;
        config = (String) in.readObject();
        this.config = config != null ? o.b(config).m() : null;
    }

    @Override
    public final String getId() {
        return json.m().x("id").p();
    }

    @Override
    public final String getTitle() {
        return json.m().x("title").p();
    }

    /**
     * Gets the media config.
     */
    public final MediaAsset getMedia() {
        MediaAsset mediaConfig = null;
        // Null when there is no config or no "media" entry.
        if (config == null) return mediaConfig;
        l_2 mediaJson = config.x("media");
        if (JsonUtils.isPresent(mediaJson))
            mediaConfig = new MediaAsset(mediaJson);
        return mediaConfig;
    }

    @Override
    public final boolean applyChoice(l_2 choice) {
        // Replaces the whole config with the choice and always succeeds.
        config = choice.m();
        return true;
    }

    @Override
    public final void writeTo(n_2 map) {
        String backgroundMediaControlId = getId();
        map.q(config, backgroundMediaControlId);
    }

    @Override
    public final boolean isStaticOutputSupported() {
        if (json.m().z("supportsStaticOutputMode"))
            return json.m().x("supportsStaticOutputMode").h();
        return true;
    }

    /**
     * Builds the configuration using "default" section of the JSON element.
     */
    public final n_2 buildConfig() {
        // With no "default" section the config starts empty.
        n_2 config = this.json.m().y("default");
        if (config != null) {
            String color = null;
            // A brand color applies only when the business is ready, "brand" names primary or
            // secondary, and the profile has that color.
            if (SessionManager.getInstance().isBusinessReady()) {
                String brand = JsonUtils.optString(this.json.m(),"brand",null);
                BusinessProfile brandModel = SessionManager.getInstance().getBusinessProfile();
                if (brandModel !=null) {
                    if (SessionManager.getInstance().getBusinessProfile() != null && "primary".equals(brand) && SessionManager.getInstance().getBusinessProfile().hasPrimaryColor()) {
                        color = brandModel.primaryColor;
                    } else if (SessionManager.getInstance().getBusinessProfile() != null && "secondary".equals(brand) && SessionManager.getInstance().getBusinessProfile().hasSecondaryColor()) {
                        color = brandModel.secondaryColor;
                    }
                }
            }
            // The brand color replaces the "value" of the "color" section, so the default must
            // contain one.
            if (color != null) {
                config = config.e();
                n_2 colorConfig = config.y("color").e();
                colorConfig.u("value", color);
                config.q(colorConfig,"color");
            }
        } else  {
            config = new n_2();
        }
        return config;
    }

    /**
     * Sets the color for the model. Existing media is removed unless it is transparent.
     * @param color the color to be set.
     */
    public final void setColor(String color) {
        // Needs a "color" section in the current config.
        n_2 config = this.config.e();
        n_2 colorConfig = config.y("color").e();
        colorConfig.u("value",color);
        config.q(colorConfig,"color");
        this.config = config;

        // Checked after the color is set, against the media still in config.
        MediaAsset mediaAsset = getMedia();
        if (mediaAsset!=null && !mediaAsset.transparent) {
            config = this.config.e();
            config.q(null,"media");
            this.config = config;
        }
    }
}
