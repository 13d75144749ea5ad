/*
 * Restores an editor from a saved SocialPost. loadConfig parses the post's template input JSON to
 * set the watermark URL and visibility, background media, enabled asset types and default design.
 * When the page cache accepts the design and the catalog version matches, it also reapplies global
 * settings, per-aspect design settings and each stored control value, then reports through the
 * callback. extractBackgroundMedia pulls controlData.backgroundMedia.media out of that JSON, and
 * getPhotoCachePath maps a URL to a file under the app's photos directory. The editor is changed
 * in place, and refreshTemplateIfChanged runs both before and after the asset types are replaced.
 */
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
        /**
         * Receives the editor that was filled in and whether loading succeeded.
         */
        void onLoaded(EditorState context, boolean success);
    }

    /**
     * Each path that returns normally ends by calling the callback with true; exceptions from JSON
     * access propagate instead of reaching the callback.
     */
    public static void loadConfig(LoadCallback callback, SocialPost post, EditorState editor) {
        JsonObject controlValues;
        // When the input is not a JSON object, the watermark block is skipped and inputObject
        // below falls back to an empty object.
        JsonElement inputData = JsonUtils.parseElement(post.templateInputData);
        if (inputData instanceof JsonObject) {
            JsonObject templateObject = (JsonObject) inputData;
            JsonElement logoElement = templateObject.get("fanzoLogoURL");
            // A missing or JSON-null logo leaves the watermark URL null.
            String logoUrl = logoElement == null || logoElement.isJsonNull() ? null : logoElement.getAsString();
            // Local logo URLs are rewritten to the hosted photo location
            if (logoUrl != null && logoUrl.contains("localhost")) {
                String photosHost = "https://photos.partner.example/";
                if (AppHelpers.isStaging()) {
                    photosHost = "https://photos-stg.partner.example/";
                }
                String lastPathSegment = Uri.parse(logoUrl).getLastPathSegment();
                if (lastPathSegment != null) {
                    // Example: last segment "a-b-standard-xyz.png" gives index 4 and split 13, so
                    // prefix "a-b-standard-" and suffix "xyz.png". The dashes in
                    // "photos/images/a-b-standard-" become slashes, giving
                    // "photos/images/a/b/standard/" plus "xyz.png" after the chosen host.
                    int standardIndex = lastPathSegment.indexOf("standard-");
                    if (standardIndex > -1) {
                        // 9 is the length of "standard-", so the prefix keeps that marker and the
                        // suffix starts right after it.
                        int splitIndex = standardIndex + 9;
                        String prefix = lastPathSegment.substring(0, splitIndex);
                        String suffix = lastPathSegment.substring(splitIndex);
                        StringBuilder sb = new StringBuilder();
                        sb.append("photos/images/");
                        sb.append(prefix);
                        String imagePath = sb.toString().replace("-", "/");
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append(photosHost);
                        urlBuilder.append(imagePath);
                        urlBuilder.append(suffix);
                        logoUrl = urlBuilder.toString();
                    } else {
                        // A local URL without the marker cannot be mapped, so the watermark is
                        // cleared rather than left pointing at the local address.
                        logoUrl = null;
                    }
                } else {
                    logoUrl = null;
                }
            }
            editor.watermarkUrl = logoUrl;
            JsonElement hideWatermark = templateObject.get("hideWatermark");
            // A missing hideWatermark counts as false.
            boolean asBoolean = hideWatermark != null && hideWatermark.getAsBoolean();
            // isEnabled ends up true only when the session allows it and hideWatermark is true.
            if (!SessionManager.getInstance().isWatermarkAllowed() || !asBoolean) {
                editor.isEnabled = false;
            } else {
                editor.isEnabled = true;
            }
        }
        JsonElement templateElement = JsonUtils.parseElement(post.templateInputData);
        // The existing templateInfo is kept when the input carries no background media.
        if (extractBackgroundMedia(templateElement) != null) {
            editor.templateInfo = extractBackgroundMedia(templateElement);
        }
        editor.refreshTemplateIfChanged();
        String designSlug = post.designSlug;
        editor.stateHolder.defaultDesign = designSlug;
        // An empty-object fallback lets the later key lookups simply find nothing on non-object
        // input.
        JsonObject inputObject = inputData instanceof JsonObject ? (JsonObject) inputData : new JsonObject();
        String initialInputs = JsonUtils.optString(inputObject, "initialInputs", null);
        Set enabledTypes;
        // No initialInputs keeps the editor's current asset types; a value that is present but not
        // meaningful yields an empty set.
        if (initialInputs == null) {
            enabledTypes = editor.getAssetTypes();
        } else {
            HashSet<String> knownTypes = new HashSet<>();
            if (JsonUtils.isMeaningful(initialInputs)) {
                // The comma-separated list is de-duplicated, and only the five exact names are
                // kept: "image,video,foo" gives {image, video}, and " video" with a leading space
                // is dropped.
                for (String input : new HashSet<>(Arrays.asList(initialInputs.split(",")))) {
                    if (input.equals("image")) {
                        knownTypes.add("image");
                    }
                    if (input.equals("multipleImages")) {
                        knownTypes.add("multipleImages");
                    }
                    if (input.equals("video")) {
                        knownTypes.add("video");
                    }
                    if (input.equals("headline")) {
                        knownTypes.add("headline");
                    }
                    if (input.equals("body")) {
                        knownTypes.add("body");
                    }
                }
            }
            enabledTypes = knownTypes;
        }
        long catalogVersionId = post.catalogVersionId;
        String slug = post.designSlug;
        String globalSettings = post.globalSettings;
        String designSettings = post.designSettings;
        String templateInputData = post.templateInputData;
        editor.enabledAssetTypes = enabledTypes;
        // Refreshed again because enabledAssetTypes changed, and the design URLs are rebuilt after
        // that.
        editor.refreshTemplateIfChanged();
        editor.stateHolder.refreshDesignUrls();
        // Saved settings are restored only when this design fits the chosen types and aspect
        // ratio; otherwise only the default design from above stays set.
        if (AppState.instance.getPageCache().store.isDesignCompatible(slug, enabledTypes, editor.aspectRatio)) {
            editor.stateHolder.defaultDesign = slug;
            // Posts saved under catalog version 6 are also accepted when the current catalog is 7.
            if (catalogVersionId == SessionManager.getInstance().getCatalogVersion()
                    || (catalogVersionId == 6L && SessionManager.getInstance().getCatalogVersion() == 7)) {
                editor.stateJson = globalSettings;
                // Design settings are stored under the current aspect ratio in the current page's
                // cache.
                editor.getCurrentPage().cache.put(editor.aspectRatio, designSettings);
                DesignState designState = editor.getCurrentPage().controls;
                JsonElement controlElement = inputObject.get("controlData");
                JsonObject controlData = controlElement instanceof JsonObject ? controlElement.getAsJsonObject() : new JsonObject();
                boolean replaceBackground = false;
                // A background color is moved only when there is a background media control,
                // controlData has no object for its id, and a color control is tied to it.
                JsonElement controlsNode = designState.findControlsNode();
                if (controlsNode != null) {
                    JsonArray controls = controlsNode.getAsJsonArray();
                    String mediaId = AppHelpers.findBackgroundMediaId(controls);
                    if (mediaId != null) {
                        boolean mediaMissing = controlData.getAsJsonObject(mediaId) == null;
                        String backgroundColorId = AppHelpers.findColorIdForBackground(controls, mediaId);
                        if (mediaMissing && backgroundColorId != null) {
                            replaceBackground = true;
                        }
                    }
                    if (replaceBackground) {
                        // Move the background color value into a media entry for the background control
                        controlValues = controlData.deepCopy();
                        String backgroundMediaId = AppHelpers.findBackgroundMediaId(controls);
                        String colorId = AppHelpers.findColorIdForBackground(controls, backgroundMediaId);
                        JsonElement colorElement = controlValues.get(colorId);
                        String colorValue = colorElement == null || colorElement.isJsonNull() ? null : colorElement.getAsString();
                        controlValues.remove(colorId);
                        JsonObject colorObject = new JsonObject();
                        colorObject.addProperty("value", colorValue);
                        colorObject.addProperty("type", "hex");
                        JsonObject backgroundObject = new JsonObject();
                        backgroundObject.add("color", colorObject);
                        // Gson stores a null element as JSON null. Example: {"bgColor":"#fff"}
                        // becomes
                        // {"bgMedia":{"color":{"value":"#fff","type":"hex"},"media":null}}, keyed
                        // by the background media control's id.
                        backgroundObject.add("media", null);
                        controlValues.add(backgroundMediaId, backgroundObject);
                    } else {
                        controlValues = controlData;
                    }
                } else {
                    controlValues = controlData;
                }
                // Entries whose id matches no element in the design are ignored.
                for (Map.Entry<String, JsonElement> entry : controlValues.entrySet()) {
                    ChoiceItem element = designState.findElementById(entry.getKey());
                    if (element != null) {
                        element.applyChoice(entry.getValue());
                    }
                }
                JsonElement parsedInput = JsonUtils.parseElement(templateInputData);
                if (parsedInput != null && (parsedInput instanceof JsonObject)) {
                    JsonElement designOutputMode = parsedInput.getAsJsonObject().get("designOutputMode");
                    if (designOutputMode != null) {
                        // Set only when designOutputMode is present; otherwise the editor's
                        // animation style is left as it was.
                        editor.animationStyle = designOutputMode.getAsString();
                    }
                }
            }
        }
        // Each load replaces the global mix state with a fresh draft.
        AppState.instance.mixState = new PostDraft();
        editor.caption = post.text;
        callback.onLoaded(editor, true);
    }

    /**
     * Returns null unless the input is an object and controlData, backgroundMedia and media are
     * each present.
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
     * Name is "mix_photo" plus the URL's hashCode plus its extension, so a hash of -12345 with
     * ".jpg" gives "mix_photo-12345.jpg"; URLs with equal hashes share a file.
     */
    public static String getPhotoCachePath(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("mix_photo");
        sb.append(String.valueOf(url.hashCode()));
        String fileName = sb.toString();
        new FileUtils();
        String extension = FileUtils.getExtension(url);
        new FileUtils();
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(FileUtils.getFilesDirPath(AppState.instance.appContext));
        dirPath.append("photos/");
        // The same parsed path serves both for creating the directory and as the prefix of the
        // result.
        Uri dirUri = Uri.parse(dirPath.toString());
        File file = new File(dirUri.getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder result = new StringBuilder();
        result.append(dirUri.getPath());
        result.append(fileName);
        result.append(extension);
        return result.toString();
    }
}
