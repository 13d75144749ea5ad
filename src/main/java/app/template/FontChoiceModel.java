/*
 * Turns a font control's "fonts" name list into menu choices. Only fonts present in the group's
 * font map are kept, and when a brand is available the business brand's primary and secondary
 * fonts come first. Each choice carries a display_font, a text taken from the font's sort key and
 * a jsonBlob font config built by toFontConfig, and getJsonBlobAt rebuilds that blob from the
 * choice. The selection can come from a brand font, the configured default, a matching choice or a
 * supplemental choice added by selectFont, which getChoices always appends because isCustomized
 * returns true.
 */
package app.template;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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

    public FontChoiceModel() {
    }

    /**
     * Constructs an instance of {@link FontChoiceModel}
     * @param fontControlConfig the font control configuration
     * @param thumbnailUri the thumbnail URL
     */
    public FontChoiceModel(JsonElement fontControlConfig, Uri thumbnailUri) {
        super(fontControlConfig, thumbnailUri);
        // The superclass constructor has already run this override before this body; calling it
        // again picks anew, which can give a different index when the default falls back to a
        // random choice.
        selectedIndex = pickDefaultIndex();
    }

    @Override
    public final JsonElement getUserPickChoice() {
        JsonObject userPickChoice = new JsonObject();
        userPickChoice.addProperty("type", "pickFont");
        return userPickChoice;
    }

    @Override
    public final String getUserPickText() {
        return "More fonts…";
    }

    @Override
    public final boolean isCustomized() {
        // Always true, so getChoices appends any supplemental choice without needing
        // "supportsSupplementalChoices".
        return true;
    }

    @Override
    public final boolean applyChoice(JsonElement choice) {
        // First tries an exact jsonBlob match. Failing that, the font named by "designFontName" is
        // selected only if the group's font map has it, and its "cssUrl" becomes the selection's
        // URL.
        boolean success = super.applyChoice(choice);
        if (!success) {
            JsonObject fontObj = choice.getAsJsonObject();
            String fontFamily = JsonUtils.getString(fontObj, "designFontName");
            String url = JsonUtils.getString(fontObj, "cssUrl");

            if (AppState.instance.getGroupModel().getFonts().containsKey(fontFamily)) {
                selectFont(new NamedValue(fontFamily, url));
                success = true;
            }
        }
        return success;
    }

    public final void selectFont(NamedValue font) {
        // Does nothing when the selected choice already holds this font. Otherwise the last choice
        // whose display_font equals the font key wins, because the loop does not stop at a match.
        if (!getFontAt(selectedIndex).equals(font)) {
            boolean found = false;
            ArrayList choices = getChoices();
            for (int idx=0; idx<choices.size(); idx++) {
                JsonObject choice = ((JsonElement) choices.get(idx)).getAsJsonObject();
                JsonElement choiceFont = choice.get("display_font");
                String choiceFontName = choiceFont != null && (choiceFont instanceof JsonPrimitive)
                        && (choiceFont.getAsString() != null) ? choiceFont.getAsString() : "";
                if (font.key.equals(choiceFontName)) {
                    selectedIndex = idx;
                    found = true;
                }
            }
            if (!found) {
                // An unlisted font becomes the supplemental choice, which getChoices appends last,
                // so its index is the size minus one.
                supplementalChoice = toChoiceConfig(font);
                selectedIndex = getChoices().size() - 1;
            }
        }
    }

    @Override
    public final JsonElement getJsonBlobAt(int index) {
        return toFontConfig(getFontAt(index));
    }

    @Override
    public final List<JsonElement> loadChoices() {
        List<JsonElement> choices = new ArrayList(0);
        JsonElement fonts = config.getAsJsonObject().get("fonts");
        // Choices mirror loadFonts one to one, so an index into loadFonts is also a choice index.
        // With no usable fonts, a single OpenSans-Bold choice keeps the menu from being empty.
        if (fonts instanceof JsonArray) {
            List<NamedValue> available = loadFonts();
            for (NamedValue avail : available) {
                JsonObject fontConfig = FontChoiceModel.toChoiceConfig(avail);
                choices.add(fontConfig);
            }
        }
        if (choices.isEmpty()) {
            JsonObject fontConfig = FontChoiceModel.toChoiceConfig(
                    new NamedValue("OpenSans-Bold"));
            choices.add(fontConfig);
        }
        return choices;
    }

    @Override
    public final int pickDefaultIndex() {
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            List<NamedValue> fonts = loadFonts();
            BusinessProfile brandModel = SessionManager.getInstance().findCurrentBusinessProfile();
            // Brand fonts come first in loadFonts, so their indexOf is the matching choice index;
            // the config's "brand" decides whether the primary or the secondary font is checked.
            if (isPrimaryFontAvailable() && fonts.contains(brandModel.primaryFont))
                return fonts.indexOf(brandModel.primaryFont);
            if (isSecondaryFontAvailable() && fonts.contains(brandModel.secondaryFont))
                return fonts.indexOf(brandModel.secondaryFont);
        }
        return super.pickDefaultIndex();
    }

    @Override
    public final int resolveIndex(int idx) {
        // Maps an index into the config's "fonts" array to that font's position in the filtered
        // list. Example with no brand fonts: fonts ["A","B","C"] with B missing gives [A, C];
        // default 1 passes the size check, names B, is not found and resolves to 0.
        String tempFont = ((JsonArray) ((JsonObject) config).get("fonts")).get(idx).getAsString();
        List<NamedValue> fonts = loadFonts();
        NamedValue tempValue = new NamedValue(tempFont);
        idx = (fonts.contains(tempValue)) ? fonts.indexOf(tempValue) : 0;
        return idx;
    }

    public final NamedValue getFontAt(int index) {
        // Expects an index within getChoices(); rebuilds the font from display_font and the blob's
        // cssUrl.
        JsonObject choice = getChoiceAt(index).getAsJsonObject();
        String displayName = choice.get("display_font").getAsString();
        String url = JsonUtils.getString(choice.get("jsonBlob").getAsJsonObject(), "cssUrl");
        return new NamedValue(displayName, url);
    }

    public final ArrayList loadFonts() {
        JsonElement jsonFonts = config.getAsJsonObject().get("fonts");
        ArrayList list = new ArrayList();
        // Brand fonts go first, then the config fonts in order; each is kept only when the group's
        // font map has its name, and repeats are skipped.
        if (SessionManager.getInstance().isBusinessReady() && SessionManager.getInstance().isBrandAvailable()) {
            BusinessProfile brand = SessionManager.getInstance().findCurrentBusinessProfile();
            addIfAvailable(list, brand.primaryFont);
            addIfAvailable(list, brand.secondaryFont);
        }
        for (JsonElement element : jsonFonts.getAsJsonArray()) {
            String name = element.getAsString();
            NamedValue font = new NamedValue(name);
            if (AppState.instance.getGroupModel().getFonts().containsKey(name)) {
                if (!list.contains(font)) {
                    list.add(font);
                }
            }
        }
        return list;
    }

    public final boolean isPrimaryFontAvailable() {
        BusinessProfile brandModel = SessionManager.getInstance().findCurrentBusinessProfile();
        // True only when the config "brand" is "primary" and the profile's primary font key is
        // non-empty.
        return ("primary".equals(JsonUtils.optString(config.getAsJsonObject(), "brand", null)))
                && (brandModel != null) && (brandModel.primaryFont.key != null)
                && (brandModel.primaryFont.key.length() != 0);
    }

    public final boolean isSecondaryFontAvailable() {
        BusinessProfile brandModel = SessionManager.getInstance().findCurrentBusinessProfile();
        return ("secondary".equals(JsonUtils.optString(config.getAsJsonObject(), "brand", null)))
                && (brandModel != null) && (brandModel.secondaryFont.key != null)
                && (brandModel.secondaryFont.key.length() != 0);
    }

    public static JsonObject toChoiceConfig(NamedValue font) {
        JsonObject choiceConfig = new JsonObject();
        choiceConfig.addProperty("text", font.sortKey);
        choiceConfig.add("jsonBlob", FontChoiceModel.toFontConfig(font));
        choiceConfig.addProperty("display_font", font.key);
        return choiceConfig;
    }

    public static JsonObject toFontConfig(NamedValue font)
    {
    	// The font key fills both name fields and the single family-name entry, and the
    	// NamedValue's value becomes the cssUrl.
    	String canonical = font.key;
        JsonObject fontConfig = new JsonObject();
        fontConfig.addProperty("myDisplayName", canonical);
        fontConfig.addProperty("designFontName", canonical);
        fontConfig.addProperty("cssUrl", font.value);
        JsonArray fontNames = new JsonArray();
        fontNames.add(canonical);
        fontConfig.add("fontNamesForFamilyName", fontNames);
        return fontConfig;
    }

    public static void addIfAvailable(ArrayList fonts, NamedValue font) {
        boolean exists;
    	String canonical = font.key;
        // Skips null or empty keys, fonts missing from the group font map, and fonts already in
        // the list.
        exists = (canonical != null) && (canonical.length() != 0);
        exists = exists && AppState.instance.getGroupModel().getFonts().containsKey(canonical);
        if (exists && !fonts.contains(font)) {
            fonts.add(font);
        }
    }
}
