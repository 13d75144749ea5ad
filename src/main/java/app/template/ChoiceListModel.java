package app.template;

import android.net.Uri;

import json.j_2;
import json.l_2;
import json.n_2;
import json.o;
import json.p_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.analytics.JsonUtils;
import app.state.AppState;
import app.util.DesignDirectory;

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
    public transient l_2 config;

    /**
     * The supplemental choice
     */
    public transient l_2 supplementalChoice;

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
    public ChoiceListModel(l_2 config, Uri thumbnailUri) {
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
            DesignDirectory directory = new DesignDirectory(7);
            scheme = directory.resolve(AppState.app.serverModel.baseUrl()) + "/";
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
        this.config = config != null ? o.b(config).m() : null;
        config = (String) in.readObject();
        this.supplementalChoice = config != null ? o.b(config).m() : null;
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
        } else if (JsonUtils.optBoolean(config.m(), "supportsSupplementalChoices", false))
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
        return config.m().x("id").p();
    }

    /**
     * Returns the default choice index for this model.
     *
     * @return the default choice index
     */
    public int pickDefaultIndex() {
        // Indices here refer to the filtered list from loadChoices, not to the raw "choices"
        // array.
        l_2 defaultIdx = config.m().x("default");
        int choicesSize = loadChoices().size();
        // A single p_2 default is used only when it is below the choice count.
        if ( JsonUtils.isPresent(defaultIdx) && (defaultIdx instanceof p_2))
        {
            int idx = defaultIdx.k();
            if (idx < choicesSize)
            {
                idx = resolveIndex(idx);
                return idx;
            }
        }

        // With a j_2 default, one entry is picked at random and checked the same way. Example:
        // default [1, 3] with 2 choices uses 1, or falls through when 3 is picked.
        if ( JsonUtils.isPresent(defaultIdx) && (defaultIdx instanceof j_2))
        {
            j_2 jsonArray = defaultIdx.l();
            int size = jsonArray.size();
            int randIndex = 0;
            if(size > 0) {
                randIndex = new Random().nextInt(size);
            }
            int idx = jsonArray.t(randIndex).k();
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
        return config.m().x("title").p();
    }

    /**
     * Returns the thumbnail URL for the specified index
     * @param index the index
     * @return the thumbanil URL
     */
    public Uri getThumbnailUri(final int index) {
        // An index past the end or a choice without "thumbnail" gives a null URI.
        l_2 choice = getChoiceAt(index);
        String thumbnail = null;
        if (choice != null) {
            l_2 thumb = choice.m().x("thumbnail");
            if (thumb != null)
                thumbnail = thumb.p();
        }
        return addSchemeIfMissing( thumbnail != null ? Uri.parse(thumbnail) : null);
    }

    public l_2 getUserPickChoice() {
        return config.m().x("userPickChoice");
    }

    public String getUserPickText() {
        l_2 userPickChoice = getUserPickChoice();
        // Null when there is no userPickChoice; empty string when it has no "text".
        return userPickChoice != null
                ? userPickChoice.m().x("text") != null ? userPickChoice.m().x("text").p() : ""
                : null;
    }

    public boolean isCustomized() {
        // Needs both a userPickChoice and a customizedChoiceTemplate.
        return JsonUtils.isPresent(getUserPickChoice())
                && JsonUtils.isPresent(config.m().x("customizedChoiceTemplate"));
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
    public boolean applyChoice(l_2 choice) {
        boolean success = false;

        // Find the choice whose JSON blob matches the specified choice.
        for (int idx=0; idx<getChoices().size(); idx++) {
            // There is no break, so when several blobs match, the last index wins. getChoices is
            // rebuilt on every test.
            l_2 jsonElement = getJsonBlobAt(idx);
            if ((jsonElement != null) && jsonElement.equals(choice)) {
                selectedIndex = idx;
                success = true;
            }
        }

        // The unmatched choice becomes the "jsonBlob" of a new supplemental entry, with its "text"
        // and "thumbnail" values beside it.
        if (!success) if (JsonUtils.optBoolean(config.m(), "supportsSupplementalChoices", false)) {
            n_2 choiceConfig = choice.m();
            String text = JsonUtils.getString(choiceConfig, "text");
            String thumb = JsonUtils.getString(choiceConfig, "thumbnail");
            choiceConfig = new n_2();
            choiceConfig.q(choice, "jsonBlob");
            choiceConfig.u("thumbnail", thumb);
            choiceConfig.u("text", text);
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
    public final void writeTo(n_2 map) {
        String choiceId = getId();
        // Null when selectedIndex is past the end of the choice list.
        l_2 choice = getJsonBlobAt(selectedIndex);
        map.q(choice, choiceId);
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
    public l_2 getJsonBlobAt(int index) {
        l_2 choice = getChoiceAt(index);
        return  choice != null ? choice.m().x("jsonBlob") : null;
    }

    /**
     * Returns the label for the elements at the specified index
     * @param index the index
     * @return the label
     */
    public String getLabelAt(final int index) {
        // The index must be in range; getChoiceAt returns null past the end.
        l_2 label = getChoiceAt(index).m().x("label");
        return label != null ? label.p() : null;
    }

    /**
     * Returns the choice at the supplied index value.
     *
     * @param index the index of the choice to be returned
     * @return The JSON object containing all the required infromation about the choice.
     */
    public final l_2 getChoiceAt(int index) {
        List choices = getChoices();
        // Returns null for any index at or beyond the current size.
        return choices.size() > index ? (l_2)choices.get(index) : null;
    }

    @Override
    public final boolean isStaticOutputSupported() {
        // Defaults to true when the config omits supportsStaticOutputMode.
        if (config.m().z("supportsStaticOutputMode"))
            return config.m().x("supportsStaticOutputMode").h();
        return true;
    }

    /**
     * Returns the choices defined by the configuration model
     * @return the choices
     */
    public List<l_2> loadChoices() {
        List<l_2> choices = new ArrayList(0);
        l_2 jsonChoices = config.m().x("choices");
        // A missing or non-array "choices" entry yields an empty list.
        if ((jsonChoices != null) && (jsonChoices instanceof j_2)) {
            for (l_2 element : jsonChoices.l()) {
                    // Skip the entry if its display font can't be rendered.
                    boolean add = true;
                    // Entries without display_font are always kept.
                    if (element.m().z("display_font")) {
                        String displayFont = element.m().x("display_font").p();
                        add = AppState.app.getGroupModel().getFontFamilies().containsKey(displayFont);
                    }
                    if (add)
                        choices.add(element);
            }
        }

        return choices;
    }

}
