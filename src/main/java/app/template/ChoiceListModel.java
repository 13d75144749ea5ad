package app.template;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.analytics.JsonUtils;
import app.state.AppState;
import app.storage.DesignDirectory;

/**
 * A template control model that defines a menu of choices; the JSON blob of the
 * selected choice is merged into the model map.
 */

public class ChoiceListModel implements ChoiceItem {

    /**
     * The initial index(0)
     */
    public static final int INITIAL = 0;

    /**
     * The configuration
     */
    public transient JsonElement config;

    /**
     * The supplemental choice
     */
    public transient JsonElement supplementalChoice;

    /**
     * The selected index
     */
    public int selectedIndex;
    /**
     * The thumbnail URL
     */
    public transient Uri thumbnailUri;

    /**
     * A default constructor
     */
    public ChoiceListModel() {
    }

    /**
     * Constructs an instance of {@link ChoiceListModel}
     * @param config the configuration
     * @param thumbnailUri the thumbnail URL
     */
    public ChoiceListModel(JsonElement config, Uri thumbnailUri) {
        this.config = config;
        this.thumbnailUri = thumbnailUri;
        // pickDefaultIndex is virtual, so a subclass override runs here, before the subclass
        // constructor body.
        this.selectedIndex = pickDefaultIndex();
    }

    /**
     * Prefixes a scheme-less URI with the resolved server base URL and "/"; a URI that has a
     * scheme passes through unchanged, and null stays null. Example: "thumbs/a.png" becomes base +
     * "/thumbs/a.png".
     */
    public static Uri addSchemeIfMissing(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (null == scheme) {
            DesignDirectory directory = new DesignDirectory();
            scheme = directory.getDesignDir(AppState.instance.serverModel.getCurrentPageId()) + "/";
        } else scheme = "";
        return Uri.parse(scheme + uri);
    }

    /**
     * The JSON fields are transient and go out as strings after the default fields: config,
     * supplementalChoice, thumbnailUri. readObject must read them in this same order; a null field
     * is written as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(config != null ? config.toString() : null);
        out.writeObject(supplementalChoice != null ? supplementalChoice.toString() : null);
        out.writeObject(thumbnailUri != null ? thumbnailUri.toString() : null);
    }

    /**
     * Reads the three strings in writeObject's order, reusing the local config for each.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config = (String) in.readObject();
        this.config = config != null ? JsonParser.parseString(config).getAsJsonObject() : null;
        config = (String) in.readObject();
        this.supplementalChoice = config != null ? JsonParser.parseString(config).getAsJsonObject() : null;
        config = (String) in.readObject();
        this.thumbnailUri = config != null ? Uri.parse(config) : null;
    }

    /**
     * Returns the choices
     * @return the choices
     */
    public ArrayList getChoices() {
        // A new list is built on every call, so callers may change it freely.
        ArrayList choices = new ArrayList(loadChoices());
        // A set supplemental choice is always appended last, so its index is size - 1. It is added
        // when the model is customized or the config sets supportsSupplementalChoices.
        if (isCustomized()) {
            if (supplementalChoice != null)
                choices.add(supplementalChoice);
        } else if (JsonUtils.optBoolean(config.getAsJsonObject(), "supportsSupplementalChoices", false))
            if (supplementalChoice != null)
                choices.add(supplementalChoice);
        return choices;
    }

    /**
     * Maps a configured default index to a list position; identity here, and FontChoiceModel
     * overrides it.
     */
    public int resolveIndex(int idx) {
        return idx;
    }

    /**
     * Returns the ID
     * @return the ID
     */
    @Override
    public final String getId() {
        // Needs config; the no-argument constructor leaves it null.
        return config.getAsJsonObject().get("id").getAsString();
    }

    /**
     * Returns the default choice index for this model.
     *
     * @return the default choice index
     */
    public int pickDefaultIndex() {
        // Indices here refer to the filtered list from loadChoices, not to the raw "choices"
        // array.
        JsonElement defaultIdx = config.getAsJsonObject().get("default");
        int choicesSize = loadChoices().size();
        // A single JsonPrimitive default is used only when it is below the choice count.
        if ( JsonUtils.isPresent(defaultIdx) && (defaultIdx instanceof JsonPrimitive))
        {
            int idx = defaultIdx.getAsInt();
            if (idx < choicesSize)
            {
                idx = resolveIndex(idx);
                return idx;
            }
        }

        // With a JsonArray default, one entry is picked at random and checked the same way. Example:
        // default [1, 3] with 2 choices uses 1, or falls through when 3 is picked.
        if ( JsonUtils.isPresent(defaultIdx) && (defaultIdx instanceof JsonArray)
                && defaultIdx.getAsJsonArray().size() > 0)
        {
            JsonArray jsonArray = defaultIdx.getAsJsonArray();
            int size = jsonArray.size();
            int randIndex = 0;
            if(size > 0) {
                randIndex = new Random().nextInt(size);
            }
            int idx = jsonArray.get(randIndex).getAsInt();
            if (idx < choicesSize)
            {
                idx = resolveIndex(idx);
                return idx;
            }
        }
        // No usable default: a random index in [0, choicesSize), or 0 when there are no choices.
        if(choicesSize > 0)
            return  new Random().nextInt(choicesSize);
        return 0;
    }

    /**
     * Returns the title
     * @return the title
     */
    @Override
    public final String getTitle() {
        return config.getAsJsonObject().get("title").getAsString();
    }

    /**
     * Returns the thumbnail URL for the specified index
     * @param index the index
     * @return the thumbanil URL
     */
    public Uri getThumbnailUri(final int index) {
        // An index past the end or a choice without "thumbnail" gives a null URI.
        JsonElement choice = getChoiceAt(index);
        String thumbnail = null;
        if (choice != null) {
            JsonElement thumb = choice.getAsJsonObject().get("thumbnail");
            if (thumb != null)
                thumbnail = thumb.getAsString();
        }
        return addSchemeIfMissing( thumbnail != null ? Uri.parse(thumbnail) : null);
    }

    public JsonElement getUserPickChoice() {
        return config.getAsJsonObject().get("userPickChoice");
    }

    public String getUserPickText() {
        JsonElement userPickChoice = getUserPickChoice();
        // Null when there is no userPickChoice; empty string when it has no "text".
        return userPickChoice != null
                ? userPickChoice.getAsJsonObject().get("text") != null ? userPickChoice.getAsJsonObject().get("text").getAsString() : ""
                : null;
    }

    public boolean isCustomized() {
        // Needs both a userPickChoice and a customizedChoiceTemplate.
        return JsonUtils.isPresent(getUserPickChoice())
                && JsonUtils.isPresent(config.getAsJsonObject().get("customizedChoiceTemplate"));
    }

    /**
     * Selects the choice whose JSON blob equals the specified choice. If none matches and
     * the model supports supplemental choices, the choice is added as the supplemental choice
     * and selected.
     *
     * @param choice the JSON choice
     * @return true if the choice was selected, false otherwise
     */
    @Override
    public boolean applyChoice(JsonElement choice) {
        boolean success = false;

        // Find the choice whose JSON blob matches the specified choice.
        for (int idx=0; idx<getChoices().size(); idx++) {
            // There is no break, so when several blobs match, the last index wins. getChoices is
            // rebuilt on every test.
            JsonElement jsonElement = getJsonBlobAt(idx);
            if ((jsonElement != null) && jsonElement.equals(choice)) {
                selectedIndex = idx;
                success = true;
            }
        }

        // The unmatched choice becomes the "jsonBlob" of a new supplemental entry, with its "text"
        // and "thumbnail" values beside it.
        if (!success) if (JsonUtils.optBoolean(config.getAsJsonObject(), "supportsSupplementalChoices", false)) {
            JsonObject choiceConfig = choice.getAsJsonObject();
            String text = JsonUtils.getString(choiceConfig, "text");
            String thumb = JsonUtils.getString(choiceConfig, "thumbnail");
            choiceConfig = new JsonObject();
            choiceConfig.add("jsonBlob", choice);
            choiceConfig.addProperty("thumbnail", thumb);
            choiceConfig.addProperty("text", text);
            supplementalChoice = choiceConfig;
            // With supportsSupplementalChoices true, both branches of getChoices append
            // supplementalChoice, so the last index selects it.
            selectedIndex = getChoices().size() - 1;
            success = true;
        }

        return success;
    }

    /**
     * Merges the selected choice into the specified map.
     *
     * @param map the map
     */
    @Override
    public final void writeTo(JsonObject map) {
        String choiceId = getId();
        // Null when selectedIndex is past the end of the choice list.
        JsonElement choice = getJsonBlobAt(selectedIndex);
        map.add(choiceId, choice);
    }

    /**
     * Returns the JSON blob for an entry of a choice blob. This should look like below;
     * <p>
     * <code>{
     *  "text":"On Black",
     *  "jsonBlob":{"textcolor":"#FFFFFF"}
     *  }
     * </code>
     * </p>.
     *
     * @param index the index of the choice
     * @return the JSON blob for a choice
     */
    public JsonElement getJsonBlobAt(int index) {
        JsonElement choice = getChoiceAt(index);
        return  choice != null ? choice.getAsJsonObject().get("jsonBlob") : null;
    }

    /**
     * Returns the label for the elements at the specified index
     * @param index the index
     * @return the label
     */
    public String getLabelAt(final int index) {
        // The index must be in range; getChoiceAt returns null past the end.
        JsonElement label = getChoiceAt(index).getAsJsonObject().get("label");
        return label != null ? label.getAsString() : null;
    }

    /**
     * Returns the choice at the supplied index value.
     *
     * @param index the index of the choice to be returned
     * @return The JSON object containing all the required infromation about the choice.
     */
    public final JsonElement getChoiceAt(int index) {
        List choices = getChoices();
        // Returns null for any index at or beyond the current size.
        return choices.size() > index ? (JsonElement)choices.get(index) : null;
    }

    @Override
    public final boolean isStaticOutputSupported() {
        // Defaults to true when the config omits supportsStaticOutputMode.
        if (config.getAsJsonObject().has("supportsStaticOutputMode"))
            return config.getAsJsonObject().get("supportsStaticOutputMode").getAsBoolean();
        return true;
    }

    /**
     * Returns the choices defined by the configuration model
     * @return the choices
     */
    public List<JsonElement> loadChoices() {
        List<JsonElement> choices = new ArrayList(0);
        JsonElement jsonChoices = config.getAsJsonObject().get("choices");
        // A missing or non-array "choices" entry yields an empty list.
        if ((jsonChoices != null) && (jsonChoices instanceof JsonArray)) {
            for (JsonElement element : jsonChoices.getAsJsonArray()) {
                    // Skip the entry if its display font can't be rendered.
                    boolean add = true;
                    // Entries without display_font are always kept.
                    if (element.getAsJsonObject().has("display_font")) {
                        String displayFont = element.getAsJsonObject().get("display_font").getAsString();
                        add = AppState.instance.getGroupModel().getFonts().containsKey(displayFont);
                    }
                    if (add)
                        choices.add(element);
            }
        }

        return choices;
    }

}
