package app.template;

import android.net.Uri;

import json.j_2;
import json.l_2;
import json.n_2;
import json.p_2;

import java.util.ArrayList;
import java.util.List;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.editor.NamedValue;
import app.engagement.BusinessProfile;
import app.state.AppState;

/**
 * A template control model for fonts.
 */

public final class FontChoiceModel extends ChoiceListModel {

    /**
     * Leaves config null; it must be set before any choice method runs.
     */
    public FontChoiceModel() {
    }

    /**
     * Constructs an instance of {@link FontChoiceModel}
     * @param fontControlConfig the font control configuration
     * @param thumbnailUri the thumbnail URL
     */
    public FontChoiceModel(l_2 fontControlConfig, Uri thumbnailUri) {
        super(fontControlConfig, thumbnailUri);
        // super() already ran this override; this call replaces that result, and the random
        // fallback may choose differently.
        selectedIndex = pickDefaultIndex();
    }

    @Override
    public final l_2 getUserPickChoice() {
        // Always present, so every font model offers a user pick of type "pickFont".
        n_2 userPickChoice = new n_2();
        userPickChoice.u("type", "pickFont");
        return userPickChoice;
    }

    @Override
    public final String getUserPickText() {
        return "More fonts…";
    }

    @Override
    public final boolean isCustomized() {
        // Always true, so getChoices appends supplementalChoice whenever it is set, whatever
        // supportsSupplementalChoices says.
        return true;
    }

    @Override
    public final boolean applyChoice(l_2 choice) {
        // This match compares against blobs rebuilt by getJsonBlobAt, not stored ones.
        boolean success = super.applyChoice(choice);
        if (!success) {
            n_2 fontObj = choice.m();
            String fontFamily = JsonUtils.getString(fontObj, "designFontName");
            String url = JsonUtils.getString(fontObj, "cssUrl");

            // Otherwise any font the group model knows is accepted, using its designFontName and
            // cssUrl; unknown fonts return false.
            if (AppState.app.getGroupModel().getFontFamilies().containsKey(fontFamily)) {
                selectFont(new NamedValue(fontFamily, url));
                success = true;
            }
        }
        return success;
    }

    public final void selectFont(NamedValue font) {
        // Does nothing when the selected font already equals the requested one. selectedIndex must
        // be in range.
        if (!getFontAt(selectedIndex).equals(font)) {
            boolean found = false;
            ArrayList choices = getChoices();
            // Matches on the display_font name only, not the URL; the last match wins.
            for (int idx=0; idx<choices.size(); idx++) {
                n_2 choice = ((l_2) choices.get(idx)).m();
                l_2 choiceFont = choice.x("display_font");
                String choiceFontName = choiceFont != null && (choiceFont instanceof p_2)
                        && (choiceFont.p() != null) ? choiceFont.p() : "";
                if (font.key.equals(choiceFontName)) {
                    selectedIndex = idx;
                    found = true;
                }
            }
            // An unlisted font becomes the supplemental choice, which isCustomized keeps as the
            // last entry.
            if (!found) {
                supplementalChoice = toChoiceConfig(font);
                selectedIndex = getChoices().size() - 1;
            }
        }
    }

    @Override
    public final l_2 getJsonBlobAt(int index) {
        // Built from the choice's display_font and cssUrl rather than from a stored blob.
        return toFontConfig(getFontAt(index));
    }

    @Override
    public final List<l_2> loadChoices() {
        List<l_2> choices = new ArrayList(0);
        l_2 fonts = config.m().x("fonts");
        // Choices follow loadFonts order, so a font's index in loadFonts equals its choice index.
        if (fonts instanceof j_2) {
            List<NamedValue> available = loadFonts();
            for (NamedValue avail : available) {
                n_2 fontConfig = FontChoiceModel.toChoiceConfig(avail);
                choices.add(fontConfig);
            }
        }
        // The list is never empty: with no usable fonts a single OpenSans-Bold choice is used.
        if (choices.isEmpty()) {
            n_2 fontConfig = FontChoiceModel.toChoiceConfig(
                    new NamedValue("OpenSans-Bold"));
            choices.add(fontConfig);
        }
        return choices;
    }

    @Override
    public final int pickDefaultIndex() {
        // Brand fonts come first: the config's "brand" selects primary or secondary, and that font
        // must appear in loadFonts.
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            List<NamedValue> fonts = loadFonts();
            BusinessProfile brandModel = SessionManager.getInstance().getBusinessProfile();
            if (isPrimaryFontAvailable() && fonts.contains(brandModel.primaryFont))
                return fonts.indexOf(brandModel.primaryFont);
            if (isSecondaryFontAvailable() && fonts.contains(brandModel.secondaryFont))
                return fonts.indexOf(brandModel.secondaryFont);
        }
        return super.pickDefaultIndex();
    }

    @Override
    public final int resolveIndex(int idx) {
        // Maps a position in the raw "fonts" array to its position in loadFonts, which puts brand
        // fonts first and drops unknown names. Example: fonts ["A","B"] with known brand font "C"
        // gives [C, A, B], so 1 becomes 2.
        String tempFont = ((j_2) ((n_2) config).a.get("fonts")).t(idx).p();
        List<NamedValue> fonts = loadFonts();
        NamedValue tempValue = new NamedValue(tempFont);
        // A name missing from loadFonts falls back to 0.
        idx = (fonts.contains(tempValue)) ? fonts.indexOf(tempValue) : 0;
        return idx;
    }

    public final NamedValue getFontAt(int index) {
        // Requires display_font and jsonBlob entries, which toChoiceConfig sets.
        n_2 choice = getChoiceAt(index).m();
        String displayName = choice.x("display_font").p();
        String url = JsonUtils.getString(choice.x("jsonBlob").m(), "cssUrl");
        return new NamedValue(displayName, url);
    }

    /**
     * Order: brand primary, brand secondary, then configured fonts the group model knows. A
     * configured font already in the list (by equals) is skipped. Expects a "fonts" entry in
     * config.
     */
    public final ArrayList loadFonts() {
        l_2 jsonFonts = config.m().x("fonts");
        ArrayList list = new ArrayList();
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            BusinessProfile brand = SessionManager.getInstance().getBusinessProfile();
            addIfAvailable(list, brand.primaryFont);
            addIfAvailable(list, brand.secondaryFont);
        }
        for (l_2 element : jsonFonts.l()) {
            String name = element.p();
            NamedValue font = new NamedValue(name);
            if (AppState.app.getGroupModel().getFontFamilies().containsKey(name)) {
                if (!list.contains(font)) {
                    list.add(font);
                }
            }
        }
        return list;
    }

    public final boolean isPrimaryFontAvailable() {
        BusinessProfile brandModel = SessionManager.getInstance().getBusinessProfile();
        // True only when the config's "brand" is "primary" and the profile has a non-empty primary
        // font name.
        return ("primary".equals(JsonUtils.optString(config.m(), "brand", null)))
                && (brandModel != null) && (brandModel.primaryFont.key != null)
                && (brandModel.primaryFont.key.length() != 0);
    }

    public final boolean isSecondaryFontAvailable() {
        BusinessProfile brandModel = SessionManager.getInstance().getBusinessProfile();
        return ("secondary".equals(JsonUtils.optString(config.m(), "brand", null)))
                && (brandModel != null) && (brandModel.secondaryFont.key != null)
                && (brandModel.secondaryFont.key.length() != 0);
    }

    /**
     * Shape: text = sortKey, display_font = key, jsonBlob = toFontConfig(font).
     */
    public static n_2 toChoiceConfig(NamedValue font) {
        n_2 choiceConfig = new n_2();
        choiceConfig.u("text", font.sortKey);
        choiceConfig.q(FontChoiceModel.toFontConfig(font), "jsonBlob");
        choiceConfig.u("display_font", font.key);
        return choiceConfig;
    }

    public static n_2 toFontConfig(NamedValue font)
    {
    	// The family name fills myDisplayName, designFontName and a one-element
    	// fontNamesForFamilyName; cssUrl comes from the font's value.
    	String canonical = font.key;
        n_2 fontConfig = new n_2();
        fontConfig.u("myDisplayName", canonical);
        fontConfig.u("designFontName", canonical);
        fontConfig.u("cssUrl", font.value);
        j_2 fontNames = new j_2();
        fontNames.s(canonical);
        fontConfig.q(fontNames,"fontNamesForFamilyName");
        return fontConfig;
    }

    public static void addIfAvailable(ArrayList fonts, NamedValue font) {
        boolean exists;
    	String canonical = font.key;
        // Null or empty names, and families the group model lacks, are not added.
        exists = (canonical != null) && (canonical.length() != 0);
        exists = exists && AppState.app.getGroupModel().getFontFamilies().containsKey(canonical);
        if (exists && !fonts.contains(canonical)) {
            fonts.add(font);
        }
    }
}
