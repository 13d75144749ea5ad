package app.template;

import android.net.Uri;

import java.util.Map;

import app.editor.EditorState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Handles the generation and querying of a list of templates of a given type.
 */
public class MediaTemplate extends ChoiceListModel {

  public MediaTemplate(JsonElement config, Uri removeLabelsPath) {
    super(config, removeLabelsPath);
  }

  /**
   * If the selection changed and the choice was applied, select the last choice
   */
  public final void updateSelection(final EditorState request) {
    if (isSelectionChanged(request)) {
      if (applyChoice(request)) {
        // The supplemental choice is taken to be the last entry of getChoices, so the selection
        // points at it.
        selectedIndex = getChoices().size() - 1;
      }
    }
  }

  /**
   * Returns true if the selection changed based on the editor state and the current selection.
   * @return true if our selection changed
   */
  public boolean isSelectionChanged(EditorState request) {
    // Base default: every state counts as a change, so updateSelection always tries applyChoice.
    return true;
  }

  /**
   * @return true if a supplemental choice was created for the editor state
   */
  public boolean applyChoice(EditorState request) {
    return false;
  }

  /**
   * Replaces every string containing {imageUrlList} with the given array. Arrays are copied,
   * objects are updated in place.
   */
  public static JsonElement replaceImageUrlList(JsonElement in, JsonArray imageUrls) {
    if (in == null) {
      return in;
    }

    if (in instanceof JsonPrimitive) {
      String p = in.getAsString();
      if (!p.contains("{imageUrlList}")) {
        return in;
      }
      // The whole string is replaced by the array, not spliced into it; e.g. "{imageUrlList}"
      // becomes ["a","b"].
      return imageUrls;

    } else if (in instanceof JsonArray) {
      // Arrays are rebuilt, so the input array is left untouched.
      JsonArray resultObj = new JsonArray();
      JsonArray obj = in.getAsJsonArray();

      for (int ii = 0; ii < obj.size(); ii++) {
        JsonElement value = obj.get(ii);
        resultObj.add(replaceImageUrlList(value, imageUrls));
      }

      return resultObj;

    } else if (in instanceof JsonObject) {

      // Objects are edited in place, so callers holding the input see the change.
      for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) {
        e.setValue(replaceImageUrlList(e.getValue(), imageUrls));
      }
    }

    // Other element kinds and edited objects come back as the same instance.
    return in;
  }
}
