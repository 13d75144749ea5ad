package app.editor;

import android.net.Uri;

import app.analytics.JsonUtils;
import app.template.BackgroundMediaControlModel;
import app.template.ChoiceItem;
import app.template.ChoiceListModel;
import app.template.FontChoiceModel;
import app.template.PhotoTemplate;
import app.template.SerializableTemplate;
import app.template.SolidColorModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

/**
 * Holds the controls of one design. rootJson is transient, so after deserialization it is null and
 * findControlsNode returns null.
 */
public final class DesignState implements Serializable {

    public final EditorState screenState;
    public transient JsonElement rootJson;
    public ArrayList<ChoiceItem> elements;
    public ControlsJsonBuilder config;

    public DesignState(ControlsJsonBuilder builder, EditorState state) {
        this.config = builder;
        this.screenState = state;
    }

    /**
     * Maps the element's "type" to a control model, and "type" must be present. Unknown types give
     * null. A color with the suppress key present gives null whatever that key's value is. Linked
     * photos update their selection only while the design has an unselected asset.
     */
    public final ChoiceItem createElement(JsonElement el) {
        Objects.toString(el);
        JsonObject obj = el.getAsJsonObject();
        JsonElement typeEl = obj.get("type");
        String type = typeEl.getAsString();

        if (type.equals("modelLinkedPhotoAsset")) {
            PhotoTemplate pt = new PhotoTemplate(el, getBaseUri());
            EditorState ds = config.design;
            boolean hasUnsel = ds.hasUnselectedAsset();
            if (hasUnsel) {
                pt.updateSelection(ds);
            }
            return pt;
        } else if (type.equals("asset")) {
            ChoiceListModel clm = new ChoiceListModel(el, getBaseUri());
            return clm;
        } else if (type.equals("color")) {
            boolean suppressed = obj.get("suppressWhenHaveReplacementBackgroundMedia") != null;
            if (!suppressed) {
                SolidColorModel scm = new SolidColorModel(el);
                return scm;
            }
        } else if (type.equals("backgroundMedia")) {
            BackgroundMediaControlModel bmcm = new BackgroundMediaControlModel(el);
            return bmcm;
        } else if (type.equals("font")) {
            FontChoiceModel fcm = new FontChoiceModel(el, getBaseUri());
            return fcm;
        } else if (type.equals("media")) {
            SerializableTemplate st = new SerializableTemplate(el);
            return st;
        } else if (type.equals("text")) {
            SerializableTemplate st2 = new SerializableTemplate(el);
            return st2;
        } else if (type.equals("size")) {
            SerializableTemplate st3 = new SerializableTemplate(el);
            return st3;
        } else if (type.equals("brand")) {
            SerializableTemplate st4 = new SerializableTemplate(el);
            return st4;
        }
        return null;
    }

    /**
     * Returns the first element with this id, or null; every element must have a non-null id.
     */
    public final ChoiceItem findElementById(String id) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ChoiceItem item = (ChoiceItem) it.next();
            String itemId = item.getId();
            boolean matches = itemId.equals(id);
            if (matches) {
                return item;
            }
        }
        return null;
    }

    public final Uri getDevModeConfigUri() {
        Uri base = getBaseUri();
        String path = base.getPath();
        return Uri.parse(path + "/controlsConfigDevMode.json");
    }

    // A list of {inputs, controls} entries picks the controls whose inputs match the design's asset types;
    // any other root is itself the controls node
    public final JsonElement findControlsNode() {
        // Only the first entry decides the format; the rest are assumed to match it.
        boolean modern = false;
        if (rootJson != null && rootJson instanceof JsonArray && rootJson.getAsJsonArray().size() > 0) {
            JsonElement first = rootJson.getAsJsonArray().get(0);
            first.getClass();
            if (first instanceof JsonObject) {
                modern = first.getAsJsonObject().has("inputs");
            }
        }
        if (modern) {
            for (JsonElement el : rootJson.getAsJsonArray()) {
                Iterator<JsonElement> it2 = el.getAsJsonObject().get("inputs").getAsJsonArray().iterator();
                boolean match = false;
                while (it2.hasNext()) {
                    JsonElement inputEl = it2.next();
                    EditorState ds = config.design;
                    // Set equality, so {a, b} matches in any order but {a} alone does not.
                    if (JsonUtils.toStringSet(inputEl).equals(ds.getAssetTypes())) {
                        match = true;
                        break;
                    }
                }
                // The first matching entry wins.
                if (match) {
                    JsonObject elObj = el.getAsJsonObject();
                    JsonElement controlsEl = elObj.get("controls");
                    return controlsEl;
                }
            }
            ControlsJsonBuilder cfg = config;
            String cfgId = cfg.id;
            Objects.toString(cfg.design.getAssetTypes());
            // A list with no matching entry yields null rather than the whole root.
            return null;
        }
        return rootJson;
    }

    /**
     * Selection is by a case-sensitive "font" substring, e.g. "fontBody" is taken and
     * "headlineFont" is not. Every matched element must be a FontChoiceModel.
     */
    public final HashSet getFontElements() {
        HashSet fcm = new HashSet();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ChoiceItem item = (ChoiceItem) it.next();
            String itemId = item.getId();
            boolean containsFont = itemId.contains("font");
            if (containsFont) {
                ChoiceItem ci = item;
                FontChoiceModel fcm2 = (FontChoiceModel) ci;
                fcm.add(fcm2);
            }
        }
        return fcm;
    }

    public final Uri getBaseUri() {
        ControlsJsonBuilder cfg = config;
        String folder = cfg.templateFolder;
        return Uri.parse(folder);
    }
}
