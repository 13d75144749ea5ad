package app.publish;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.net.Uri;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.editor.DesignState;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.engagement.SocialPost;
import app.ripl.helpers.AppHelpers;
import app.social.MediaAsset;
import app.state.AppState;
import app.template.ChoiceItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ConfigLoader {
    public ConfigHolder holder;

    public interface ConfigHolder {
    }

    public interface LoadCallback {
        void onLoaded(EditorState context, boolean success);
    }

    /**
     * Fills the editor from a saved post, then always calls callback.onLoaded with true, even when
     * the saved design settings are skipped. callback must not be null.
     */
    public static void loadConfig(LoadCallback callback, SocialPost post, EditorState editor) {
        JsonObject jsonObject;
        JsonElement parseElement = JsonUtils.parseElement(post.templateInputData);
        if (parseElement instanceof JsonObject) {
            JsonObject templateObject = (JsonObject) parseElement;
            JsonElement logoElement = templateObject.get("fanzoLogoURL");
            String asString = logoElement == null || logoElement.isJsonNull() ? null : logoElement.getAsString();
            // Local logo URLs are rewritten to the hosted photo location
            if (asString != null && asString.contains("localhost")) {
                String str = "https://photos.partner.example/";
                if (AppHelpers.isStaging()) {
                    str = "https://photos-stg.partner.example/";
                }
                String lastPathSegment = Uri.parse(asString).getLastPathSegment();
                if (lastPathSegment != null) {
                    // Example: segment "x-standard-a-b.png" becomes the hosted base plus
                    // "photos/images/x/standard/a-b.png". Only hyphens up to and including
                    // "standard-" become slashes. A segment without "standard-", or no segment at
                    // all, leaves watermarkUrl null.
                    int indexOf = lastPathSegment.indexOf("standard-");
                    if (indexOf > -1) {
                        int i = indexOf + 9;
                        String substring = lastPathSegment.substring(0, i);
                        String substring2 = lastPathSegment.substring(i);
                        StringBuilder sb = new StringBuilder();
                        sb.append("photos/images/");
                        sb.append(substring);
                        String replace = sb.toString().replace("-", "/");
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(str);
                        sb2.append(replace);
                        sb2.append(substring2);
                        asString = sb2.toString();
                    } else {
                        asString = null;
                    }
                } else {
                    asString = null;
                }
            }
            editor.watermarkUrl = asString;
            JsonElement hideWatermark = templateObject.get("hideWatermark");
            boolean asBoolean = hideWatermark != null && hideWatermark.getAsBoolean();
            // The watermark is enabled only when the session allows it and hideWatermark is
            // present and true.
            if (!SessionManager.getInstance().isWatermarkAllowed() || !asBoolean) {
                editor.isEnabled = false;
            } else {
                editor.isEnabled = true;
            }
        }
        JsonElement templateElement = JsonUtils.parseElement(post.templateInputData);
        // Keeps the current templateInfo when the post has no backgroundMedia.media.
        if (extractBackgroundMedia(templateElement) != null) {
            editor.templateInfo = extractBackgroundMedia(templateElement);
        }
        editor.refreshTemplateIfChanged();
        String designSlug = post.designSlug;
        editor.stateHolder.defaultDesign = designSlug;
        JsonObject asJsonObject = parseElement instanceof JsonObject ? (JsonObject) parseElement : new JsonObject();
        String optString = JsonUtils.optString(asJsonObject, "initialInputs", null);
        Set enabledTypes;
        // Without initialInputs, the editor's own asset types are used. Otherwise only the five
        // known names are kept, matched exactly. For example, "image,video,foo" gives {image,
        // video}, and "image, video" keeps only image. A value that is not meaningful gives an
        // empty set.
        if (optString == null) {
            enabledTypes = editor.getAssetTypes();
        } else {
            HashSet<String> hashSet = new HashSet<>();
            if (JsonUtils.isMeaningful(optString)) {
                for (String input : new HashSet<>(Arrays.asList(optString.split(",")))) {
                    if (input.equals("image")) {
                        hashSet.add("image");
                    }
                    if (input.equals("multipleImages")) {
                        hashSet.add("multipleImages");
                    }
                    if (input.equals("video")) {
                        hashSet.add("video");
                    }
                    if (input.equals("headline")) {
                        hashSet.add("headline");
                    }
                    if (input.equals("body")) {
                        hashSet.add("body");
                    }
                }
            }
            enabledTypes = hashSet;
        }
        long catalogVersionId = post.catalogVersionId;
        String slug = post.designSlug;
        String globalSettings = post.globalSettings;
        String designSettings = post.designSettings;
        String templateInputData = post.templateInputData;
        editor.enabledAssetTypes = enabledTypes;
        // Refreshed again because enabledAssetTypes changed after the first refresh.
        editor.refreshTemplateIfChanged();
        editor.stateHolder.refreshDesignUrls();
        // Saved settings are applied only when the template is valid for this slug, types and
        // aspect ratio, and the catalog version equals the tier id or is 6 with tier 7.
        if (AppState.instance.getPageCache().store.isDesignCompatible(slug, enabledTypes, editor.aspectRatio)) {
            editor.stateHolder.defaultDesign = slug;
            if (catalogVersionId == SessionManager.getInstance().getCatalogVersion()
                    || (catalogVersionId == 6L && SessionManager.getInstance().getCatalogVersion() == 7)) {
                editor.stateJson = globalSettings;
                editor.getCurrentPage().cache.put(editor.aspectRatio, designSettings);
                DesignState designState = editor.getCurrentPage().controls;
                JsonElement controlElement = asJsonObject.get("controlData");
                JsonObject controlData = controlElement instanceof JsonObject ? controlElement.getAsJsonObject() : new JsonObject();
                boolean replaceBackground = false;
                JsonElement findControlsNode = designState.findControlsNode();
                if (findControlsNode != null) {
                    JsonArray controls = findControlsNode.getAsJsonArray();
                    String findBackgroundMediaId = AppHelpers.findBackgroundMediaId(controls);
                    if (findBackgroundMediaId != null) {
                        boolean mediaMissing = controlData.getAsJsonObject(findBackgroundMediaId) == null;
                        String findColorIdForBackground = AppHelpers.findColorIdForBackground(controls, findBackgroundMediaId);
                        // Conversion happens only when the background media id has no entry but a
                        // color control exists for the background.
                        if (mediaMissing && findColorIdForBackground != null) {
                            replaceBackground = true;
                        }
                    }
                    if (replaceBackground) {
                        // Move the background color value into a media entry for the background control
                        jsonObject = controlData.deepCopy();
                        String backgroundMediaId = AppHelpers.findBackgroundMediaId(controls);
                        String colorId = AppHelpers.findColorIdForBackground(controls, backgroundMediaId);
                        JsonElement colorElement = jsonObject.get(colorId);
                        String colorValue = colorElement == null || colorElement.isJsonNull() ? null : colorElement.getAsString();
                        jsonObject.remove(colorId);
                        JsonObject colorObject = new JsonObject();
                        colorObject.addProperty("value", colorValue);
                        colorObject.addProperty("type", "hex");
                        JsonObject backgroundObject = new JsonObject();
                        backgroundObject.add("color", colorObject);
                        backgroundObject.add("media", null);
                        jsonObject.add(backgroundMediaId, backgroundObject);
                    } else {
                        jsonObject = controlData;
                    }
                } else {
                    jsonObject = controlData;
                }
                // Entries whose id matches no element in the design are ignored.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    ChoiceItem findElementById = designState.findElementById(entry.getKey());
                    if (findElementById != null) {
                        findElementById.applyChoice(entry.getValue());
                    }
                }
                JsonElement parsedInput = JsonUtils.parseElement(templateInputData);
                // designOutputMode is read only when the input parses to a JSON object.
                if (parsedInput != null && (parsedInput instanceof JsonObject)) {
                    JsonElement designOutputMode = parsedInput.getAsJsonObject().get("designOutputMode");
                    if (designOutputMode != null) {
                        editor.animationStyle = designOutputMode.getAsString();
                    }
                }
            }
        }
        // Starts a new draft before handing the editor back.
        AppState.instance.mixState = new PostDraft();
        editor.caption = post.text;
        callback.onLoaded(editor, true);
    }

    /**
     * Returns the background media only when controlData.backgroundMedia.media exists, and null
     * otherwise.
     */
    public static MediaAsset extractBackgroundMedia(JsonElement jsonElement) {
        if (JsonUtils.isPresent(jsonElement) && (jsonElement instanceof JsonObject)) {
            JsonObject controlData = JsonUtils.optObject(jsonElement.getAsJsonObject(), "controlData");
            if (JsonUtils.isPresent(controlData)) {
                JsonObject backgroundMedia = JsonUtils.optObject(controlData, "backgroundMedia");
                if (JsonUtils.isPresent(backgroundMedia)) {
                    JsonObject media = JsonUtils.optObject(backgroundMedia, "media");
                    if (!JsonUtils.isAbsent(media)) {
                        return new MediaAsset(media);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same input string gives the same path: "mix_photo", then the string's hashCode (which may be
     * negative), then its extension. Different strings can share a hash and so a path.
     */
    public static String getPhotoCachePath(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("mix_photo");
        sb.append(String.valueOf(str.hashCode()));
        String fileName = sb.toString();
        new FileUtils();
        String extension = FileUtils.getExtension(str);
        new FileUtils();
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(FileUtils.getFilesDirPath(AppState.instance.appContext));
        // Joined directly to the files directory path with no separator added.
        dirPath.append("photos/");
        Uri parse = Uri.parse(dirPath.toString());
        File file = new File(parse.getPath());
        // Creates the photos directory on first use.
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder result = new StringBuilder();
        result.append(parse.getPath());
        result.append(fileName);
        result.append(extension);
        return result.toString();
    }
}
