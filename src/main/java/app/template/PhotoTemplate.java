/*
 * Builds and queries the photo choice list. isSelectionChanged compares the image paths of the
 * selected choice with the editor's asset names. When the editor has an unselected asset,
 * applyChoice fills a copy of "customizedChoiceTemplate" with those files and stores it as the
 * supplemental choice; otherwise it clears the supplemental choice and falls back to the default
 * index. getPhotoPaths and resolvePath turn a choice's image entries into paths, with relative
 * entries resolved under thumbnailUri.
 */
package app.template;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.editor.EditorState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.util.StringUtils;

/**
 * Handles the generation and querying of a list of templates of a photo type.
 */
public final class PhotoTemplate extends MediaTemplate {

  public PhotoTemplate(JsonElement config, Uri removeLabelsPath) {
    super(config, removeLabelsPath);
  }

  @Override public boolean isSelectionChanged(EditorState request) {
    ArrayList<String> oldPaths = getPhotoPaths(selectedIndex);
    ArrayList<String> newPaths = request.getAssetNames();
    // List equality depends on order, so the same photos in a different order count as a change.
    return !oldPaths.equals(newPaths);
  }

  @Override public boolean applyChoice(EditorState request) {
    JsonElement choice = null;

    if (request.hasUnselectedAsset()) {
      ArrayList<String> paths = request.getAssetNames();
      ArrayList<String> encodedFileList = new ArrayList<>();
      for (String path : paths) {
        new FileUtils();
        if (!path.startsWith("file://")) {
          path = StringUtils.concat("file://", path);
        }
        encodedFileList.add(path);
      }

      // The first asset becomes the single image URL, so at least one asset name is required here.
      String imageUrl = encodedFileList.get(0);
      String numberOfPhotos = String.valueOf(encodedFileList.size());

      // For three photos this gives "3" and "s"; for one photo it gives "1" and an empty suffix.
      String pluralize = (encodedFileList.size()>1? "s" : "");

      JsonElement jsonObject = config.getAsJsonObject().get("customizedChoiceTemplate");
      if(jsonObject == null){
        jsonObject = null;
      }
      else {
        // Parsing the template's text again gives an independent copy, so the in-place edits below
        // leave the config unchanged.
        jsonObject = JsonUtils.parseElement(jsonObject.toString());
      }

      choice = replaceStringInTree(jsonObject, "{imageUrl}", imageUrl);

      choice = replaceStringInTree(choice, "{numberOfPhotos}", numberOfPhotos);

      choice = replaceStringInTree(choice, "{pluralize}", pluralize);

      JsonArray imageUrls = new JsonArray();
      for (String url : encodedFileList) {
        imageUrls.add(url);
      }

      // This runs after the string replacements; any string containing {imageUrlList} is replaced
      // whole by the array of all file URLs.
      choice = replaceImageUrlList(choice, imageUrls);

      supplementalChoice = choice;

      return true;
    } else {
      supplementalChoice = null;
      selectedIndex = pickDefaultIndex();
      return false;
    }
  }

  public String resolvePath(final String path) {
    new FileUtils();
    if (!path.startsWith("file://")) {
      // A relative entry such as "img/a.jpg" becomes thumbnailUri + "/img/a.jpg"; file URLs are
      // returned unchanged.
      return thumbnailUri + "/" + path;
    } else {
      return path;
    }
  }

  public ArrayList<String> getPhotoPaths(final int index) {
    ArrayList<String> paths = new ArrayList<>();
    JsonArray fullSizeUrls = JsonUtils.optArray(getChoiceAt(index).getAsJsonObject(), "fullSizeImageList");
    // A non-empty "fullSizeImageList" takes precedence; otherwise the single "fullSize" value
    // gives a one-element list.
    if (fullSizeUrls.size()>0) {
      for (JsonElement fullSizeUrl : fullSizeUrls) {
        // getPath drops the scheme, so the result holds plain paths.
        paths.add(Uri.parse(resolvePath(fullSizeUrl.getAsString())).getPath());
      }
    } else {
      paths.add(Uri.parse(resolvePath(JsonUtils.getString(getChoiceAt(index).getAsJsonObject(), "fullSize"))).getPath());
    }
    return paths;
  }

  /**
   * Only the matching substring is replaced. Arrays are rebuilt, objects are edited in place, and
   * a changed primitive becomes a new string, so a number such as 5 can match "5" and come back as
   * a string.
   */
  public static JsonElement replaceStringInTree(JsonElement in, String template, String sub) {
    if (in == null) {
      return in;
    }

    if (in instanceof JsonPrimitive) {
      String p = in.getAsString();
      if (!p.contains(template)) {
        return  in;
      }
      return new JsonPrimitive(p.replace(template, sub));

    } else if (in instanceof JsonArray) {
      JsonArray resultObj = new JsonArray();
      JsonArray obj = in.getAsJsonArray();

      for (int ii = 0; ii < obj.size(); ii++) {
        JsonElement value = obj.get(ii);
        resultObj.add(replaceStringInTree(value, template, sub));
      }

      return resultObj;

    } else if (in instanceof JsonObject) {

      for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) {
        e.setValue(replaceStringInTree(e.getValue(), template, sub));
      }
    }

    return in;
  }
}
