/*
 * Turns the template's control JSON into ChoiceItem models and answers lookups over them.
 * createElement maps one JSON element to a model by its "type" field. The elements list holds the
 * built models that findElementById and getFontElements search. findControlsNode picks the part of
 * rootJson that holds the controls for the current design. Paths and asset types come from config:
 * getBaseUri parses its templateFolder, and asset types are read from config.design. rootJson is
 * transient, so it is null after deserialization, and findControlsNode then returns null.
 */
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

public final class DesignState implements Serializable {

    public final EditorState screenState;
    public transient JsonElement rootJson;
    public ArrayList<ChoiceItem> elements;
    public ControlsJsonBuilder config;

    public DesignState(ControlsJsonBuilder builder, EditorState state) {
        this.config = builder;
        this.screenState = state;
    }

    public final ChoiceItem createElement(JsonElement el) {
        JsonObject elementJson = el.getAsJsonObject();
        // A missing "type" key leaves typeEl null, and the getAsString call throws.
        JsonElement typeEl = elementJson.get("type");
        String type = typeEl.getAsString();

        if (type.equals("modelLinkedPhotoAsset")) {
            // Photo assets are tied to config.design rather than screenState, and copy its
            // selection only while that design still has an unselected asset.
            PhotoTemplate pt = new PhotoTemplate(el, getBaseUri());
            EditorState ds = config.design;
            boolean hasUnsel = ds.hasUnselectedAsset();
            if (hasUnsel) {
                pt.updateSelection(ds);
            }
            return pt;
        } else if (type.equals("asset")) {
            return new ChoiceListModel(el, getBaseUri());
        } else if (type.equals("color")) {
            // A color element that has the suppress key at all, whatever its value, yields no
            // model and falls through to the null return.
            boolean suppressed = elementJson.get("suppressWhenHaveReplacementBackgroundMedia") != null;
            if (!suppressed) {
                return new SolidColorModel(el);
            }
        } else if (type.equals("backgroundMedia")) {
            return new BackgroundMediaControlModel(el);
        } else if (type.equals("font")) {
            return new FontChoiceModel(el, getBaseUri());
        } else if (type.equals("media")) {
            // "media", "text", "size" and "brand" all use the generic SerializableTemplate. Any
            // other type returns null, so callers must handle null.
            return new SerializableTemplate(el);
        } else if (type.equals("text")) {
            return new SerializableTemplate(el);
        } else if (type.equals("size")) {
            return new SerializableTemplate(el);
        } else if (type.equals("brand")) {
            return new SerializableTemplate(el);
        }
        return null;
    }

    public final ChoiceItem findElementById(String id) {
        // Linear scan that returns the first item whose id equals the argument, or null when none
        // matches; each item's getId must be non-null.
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
        boolean modern = false;
        // The list form is recognised only when the root is a non-empty array whose first entry is
        // an object with "inputs". Any other shape returns rootJson unchanged, even when it is
        // null.
        if (rootJson != null && rootJson instanceof JsonArray && rootJson.getAsJsonArray().size() > 0) {
            JsonElement first = rootJson.getAsJsonArray().get(0);
            first.getClass();
            if (first instanceof JsonObject) {
                modern = first.getAsJsonObject().has("inputs");
            }
        }
        if (modern) {
            for (JsonElement el : rootJson.getAsJsonArray()) {
                Iterator<JsonElement> it = el.getAsJsonObject().get("inputs").getAsJsonArray().iterator();
                boolean match = false;
                while (it.hasNext()) {
                    JsonElement inputEl = it.next();
                    EditorState ds = config.design;
                    // Each input is converted to a string set and must equal the design's asset
                    // types. The first entry with any matching input wins.
                    if (JsonUtils.toStringSet(inputEl).equals(ds.getAssetTypes())) {
                        match = true;
                        break;
                    }
                }
                if (match) {
                    return el.getAsJsonObject().get("controls");
                }
            }
            String cfgId = config.id;
            Objects.toString(config.design.getAssetTypes());
            // No entry matched the design's asset types, so null is returned rather than the whole
            // array.
            return null;
        }
        return rootJson;
    }

    public final HashSet getFontElements() {
        HashSet fontElements = new HashSet();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ChoiceItem item = (ChoiceItem) it.next();
            String itemId = item.getId();
            // Selection is by case-sensitive substring of the id: "font" and "bodyfont" match,
            // "Font" does not. Each match is cast to FontChoiceModel.
            boolean containsFont = itemId.contains("font");
            if (containsFont) {
                fontElements.add((FontChoiceModel) item);
            }
        }
        return fontElements;
    }

    public final Uri getBaseUri() {
        String folder = config.templateFolder;
        return Uri.parse(folder);
    }
}
