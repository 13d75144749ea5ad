/*
 * Wraps one design's JSON and answers whether it fits a given aspect ratio and set of inputs.
 * Previews are parsed in the constructor and keyed by aspect ratio. The supported, required and
 * aspect-ratio sets are parsed from the JSON on first use by isCompatible and then kept. Custom
 * serialization writes the JSON as a string followed by the four derived fields, so the cached
 * sets survive a round trip.
 */
package design.catalog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.analytics.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Design implements Serializable {
    public JsonObject json;
    /**
     * These three sets start null. The first isCompatible call that needs them fills them from
     * inputs_required, inputs_supported and aspect_ratios_supported, and later calls reuse them.
     */
    public Set<String> requiredInputs;
    public Set<String> supportedInputs;
    public Set<String> aspectRatios;
    /**
     * Keyed by each preview's aspect_ratio; a later preview with the same ratio replaces an
     * earlier one.
     */
    public Map<String, DesignPreview> previews;

    public Design(final JsonObject jsonObject) {
        json = jsonObject;

        previews = new HashMap<>();
        JsonArray previewsArray = JsonUtils.optArray(json, "design_previews");
        for (JsonElement previewElement : previewsArray) {
            // The cast throws ClassCastException if a design_previews element is not a JSON
            // object.
            DesignPreview designPreview = new DesignPreview((JsonObject) previewElement);
            previews.put(designPreview.aspectRatio, designPreview);
        }
    }

    // The JSON object is stored as its string form.
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        Object object = inputStream.readObject();
        String jsonString = object != null ? (String) object : null;
        json = jsonString != null ? JsonParser.parseString(jsonString).getAsJsonObject() : null;

        // These reads must match the writes in writeObject in order and count, or fields
        // deserialize into the wrong slots.
        requiredInputs = (Set<String>) inputStream.readObject();
        supportedInputs = (Set<String>) inputStream.readObject();
        aspectRatios = (Set<String>) inputStream.readObject();
        previews = (Map<String, DesignPreview>) inputStream.readObject();
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        String jsonString = json != null ? json.toString() : null;
        outputStream.writeObject(jsonString);

        outputStream.writeObject(requiredInputs);
        outputStream.writeObject(supportedInputs);
        outputStream.writeObject(aspectRatios);
        outputStream.writeObject(previews);
    }

    public final String getSlug() {
        return JsonUtils.getString(json, "slug");
    }

    /**
     * A null inputs set skips every check and returns true, even for an unsupported aspect ratio.
     * Otherwise all three tests must pass. For example, inputs {headline, image} need both names
     * in inputs_supported, then become {text, image}, which must cover inputs_required such as
     * {text}, and the ratio must also be listed.
     */
    public final boolean isCompatible(String aspectRatio, Set<String> inputs) {
        if (inputs != null) {
            {
                if (supportedInputs == null) {
                    this.supportedInputs = JsonUtils.toStringSet(JsonUtils.optArray(json, "inputs_supported"));
                }

                // This test uses the raw input names, before headline and body are mapped to text.
                if (!supportedInputs.containsAll(inputs)) {
                    return false;
                }
            }
            // Headline and body inputs both count as text.
            Set<String> inputsTranslated = new HashSet<>(0);
            for (String input: inputs) {
                boolean isTranslatedInput = input.equals("headline") || input.equals("body");
                String translatedInput = isTranslatedInput ? "text" : input;
                inputsTranslated.add(translatedInput);
            }
            {

                if (requiredInputs == null) {
                    this.requiredInputs = JsonUtils.toStringSet(JsonUtils.optArray(json, "inputs_required"));
                }

                if (!inputsTranslated.containsAll(requiredInputs)) {
                    return false;
                }
            }

            {

                if (aspectRatios == null) {
                    this.aspectRatios = JsonUtils.toStringSet(JsonUtils.optArray(json, "aspect_ratios_supported"));
                }

                if (!aspectRatios.contains(aspectRatio)) {
                    return false;
                }
            }
        }

        return true;
    }
}
