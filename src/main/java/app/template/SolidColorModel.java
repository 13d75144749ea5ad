package app.template;

import json.j_2;
import json.l_2;
import json.n_2;
import json.o;
import json.p_2;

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

    public transient l_2 json;

    /**
     * Not transient, so default serialization carries the chosen color; only json needs the custom
     * write.
     */
    public String colorValue;

    public SolidColorModel(l_2 json) {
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
        this.json = config != null ? o.b(config).m() : null;
    }

    /**
     * Resolves the color using brand profile.
     *
     * @return the color value
     */
    public final String resolveColor() {
        // A matching brand color wins over the "default" entry.
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            BusinessProfile brandModel = SessionManager.getInstance().getBusinessProfile();
            // Prefer the brand colors if available.
            if ("primary".equals(JsonUtils.optString(json.m(), "brand", null))) {
                if (brandModel.hasPrimaryColor()) {
                    return brandModel.primaryColor;
                }
            } else if ("secondary".equals(JsonUtils.optString(json.m(), "brand", null))) {
                if (brandModel.hasSecondaryColor()) {
                    return brandModel.secondaryColor;
                }
            }
        }
        // resolve the default color value
        l_2 defaultValue = json.m().x("default");
        // Used when "default" is absent or is neither a p_2 nor a j_2.
        String color = "#000000";
        if (defaultValue != null) {
            if (defaultValue instanceof p_2 ) {
                color = defaultValue.p();
            } else if(defaultValue instanceof j_2)  {
                j_2 jsonArray = defaultValue.l();
                int size = jsonArray.size();
                // One array entry is chosen at random. Example: ["#FF0000", "#00FF00"] gives
                // either.
                int randIndex = new Random().nextInt(size);
                color = jsonArray.t(randIndex).p();
            }
        }
        return color;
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
     * Applies the choice(in JSON format) to this model.
     * @param choice the choice to be applied.
     * @return true
     */
    @Override
    public final boolean applyChoice(l_2 choice) {
        // Stores choice.p() as given, replacing the resolved color.
        String colorValue = choice.p();
        this.colorValue = colorValue;
        return true;
    }


    /**
     * Merges the selected color into the specified map.
     *
     * @param map the map
     */
    @Override
    public final void writeTo(n_2 map) {
        String id = getId();
        // The color goes in wrapped in a p_2 under this control's id.
        map.q(new p_2(colorValue), id);
    }

    @Override
    public final boolean isStaticOutputSupported() {
        // Defaults to true when the config omits supportsStaticOutputMode.
        if (json.m().z("supportsStaticOutputMode"))
            return json.m().x("supportsStaticOutputMode").h();
        return true;
    }
}
