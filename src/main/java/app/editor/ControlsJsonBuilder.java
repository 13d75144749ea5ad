/*
 * Builds the editor's list of controls for one design and turns the design, business profile,
 * feature flags and control state into one JSON string. The constructor makes a DesignState, loads
 * its controls config from a dev-mode file or the template folder, and then fills
 * controls.elements in a fixed order: media, text, the configured controls, linked music, size and
 * brand. buildJson reads the design's text, assets and attachments, the business profile and
 * shared app singletons. Last, it asks each control in that same order to write itself into
 * controlData. getCachedJson only reads the cache map, falling back to an empty object.
 */
package app.editor;

import android.net.Uri;

import com.fenlalio.android.R;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.music.MusicTrack;
import app.social.VideoAttachment;
import app.state.AppState;
import app.template.ChoiceItem;
import app.template.MusicTemplate;
import app.flags.FeatureFlags;
import design.catalog.Design;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.music.MusicLinks;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ControlsJsonBuilder
    implements Serializable
{
    public final String id;
    public final String templateFolder;
    /**
     * Editor state that buildJson reads for text, assets, attachments, watermark and preview
     * settings.
     */
    public EditorState design;
    /**
     * DesignState created in the constructor; its elements list is the ordered set of controls
     * that buildJson serializes.
     */
    public DesignState controls;
    /**
     * Maps keys to JSON strings that getCachedJson returns, cast to String on read.
     */
    public HashMap cache;
    
    /**
     * The order of the elements.add calls below sets the order in which buildJson later calls
     * writeTo on each control.
     */
    public ControlsJsonBuilder(String id, String templateFolder, EditorState design) {
        super();
        this.cache = new HashMap();
        this.id = id;
        this.templateFolder = templateFolder;
        this.design = design;
        final DesignState controls = new DesignState(this, design);
        this.controls = controls;
        // The template config path is the base URI's path with "/controlsConfig.json" appended.
        final Uri configUri = Uri.parse(controls.getBaseUri().getPath() + "/controlsConfig.json");
        final Uri devConfigUri = controls.getDevModeConfigUri();
        // In dev mode an existing local controls config takes precedence over the template's one.
        boolean useDevConfig = false;
        // The dev config is chosen only when dev mode is on, getDevModeConfigUri is non-null and a
        // file exists at its path.
        if (SessionManager.getInstance().isDevMode()) {
            final Uri devUri = controls.getDevModeConfigUri();
            useDevConfig = devUri != null && new File(devUri.getPath()).exists();
        }
        // A config that fails to read is silently ignored, so controlsConfig keeps whatever
        // DesignState already held. When neither file exists, no config is loaded at all.
        if (useDevConfig) {
            try {
                controls.rootJson = JsonUtils.readJsonFile(devConfigUri.getPath());
                Objects.toString(controls.rootJson);
            } catch (Exception e) {
                e.toString();
            }
        } else if (configUri != null && new File(configUri.getPath()).exists()) {
            try {
                controls.rootJson = JsonUtils.readJsonFile(configUri.getPath());
                Objects.toString(controls.rootJson);
            } catch (Exception e) {
                e.toString();
            }
        }
        // The element list is replaced with an empty one here, before any built-in control is
        // added.
        controls.elements = new ArrayList<>(0);
        // Media and text are always the first two controls; their thumbnails are drawable resource
        // ids stored as numbers, not image paths.
        final JsonObject mediaJson = new JsonObject();
        mediaJson.addProperty("id", "media");
        mediaJson.addProperty("type", "media");
        mediaJson.addProperty("title", "Media");
        mediaJson.addProperty("thumbnail", R.drawable.media_control_button);
        final ChoiceItem mediaControl = controls.createElement(mediaJson);
        controls.elements.add(mediaControl);
        final JsonObject textJson = new JsonObject();
        textJson.addProperty("id", "text");
        textJson.addProperty("type", "text");
        textJson.addProperty("title", "Text");
        textJson.addProperty("thumbnail", R.drawable.text_control_button);
        final ChoiceItem textControl = controls.createElement(textJson);
        controls.elements.add(textControl);
        // Configured controls follow media and text. A null node adds nothing, the node must be a
        // JSON array because getAsJsonArray is called on it, and any entry for which createElement
        // returns null is skipped.
        final JsonElement configured = controls.findControlsNode();
        if (configured != null) {
            for (final JsonElement entry : configured.getAsJsonArray()) {
                final ChoiceItem control = controls.createElement(entry);
                if (control != null) {
                    controls.elements.add(control);
                }
            }
        }
        // A music control is built only when the page cache has a design for controls.config.id;
        // otherwise musicControl stays null and no music entry is added.
        final Design linkedDesign = AppState.instance.getPageCache().getDesign(controls.config.id);
        final Uri templateUri = controls.getBaseUri();
        final EditorState controlsDesign = controls.screenState;
        MusicTemplate musicControl;
        if (linkedDesign == null) {
            musicControl = null;
        }
        else {
            // Index 0 of choices is always the "no music" entry, so a default of 0 means music off
            // and 1 means the first listed track.
            final JsonArray choices = new JsonArray();
            final JsonObject noMusic = new JsonObject();
            noMusic.addProperty("thumbnail", "../../common/img/thumbnails/audioOff.png");
            noMusic.addProperty("text", MusicLinks.getNoMusicTitle());
            noMusic.addProperty("riplMusicId", "");
            final JsonObject noMusicBlob = new JsonObject();
            noMusicBlob.addProperty("riplMusicId", "");
            noMusicBlob.addProperty("title", MusicLinks.getNoMusicTitle());
            noMusic.add("jsonBlob", noMusicBlob);
            choices.add(noMusic);
            final JsonArray defaults = new JsonArray();
            // The default index follows the screen state's music flag: enabled gives [1], disabled
            // or a missing screen state gives [0].
            if (controlsDesign != null && controlsDesign.isMusicEnabled()) {
                defaults.add(new JsonPrimitive(Integer.valueOf(1)));
            }
            else {
                defaults.add(new JsonPrimitive(Integer.valueOf(0)));
            }
            // Free tracks are appended before premium ones, and ids the track model cannot find
            // are dropped. For example, free ids [a, b] and premium [c], all found, give choices
            // [none, a, b, c]. Free entries are passed the label "FREE", premium ones null.
            for (final String musicId : JsonUtils.getStringList(JsonUtils.optArray(linkedDesign.json, "free_music_ids"))) {
                final MusicTrack track = AppState.instance.getTrackModel().findTrackById(musicId);
                if (track != null) {
                    choices.add(MusicLinks.createChoice(track.getId(), false, track.getTitle(), "FREE"));
                }
            }
            for (final String musicId : JsonUtils.getStringList(JsonUtils.optArray(linkedDesign.json, "premium_music_ids"))) {
                final MusicTrack track = AppState.instance.getTrackModel().findTrackById(musicId);
                if (track != null) {
                    choices.add(MusicLinks.createChoice(track.getId(), true, track.getTitle(), null));
                }
            }
            final JsonObject musicJson = new JsonObject();
            musicJson.addProperty("id", "modelLinkedMusic");
            musicJson.addProperty("type", "modelLinkedMusicAsset");
            musicJson.addProperty("title", "Music");
            // userPickChoice adds an entry of type "pickMusic" whose text comes from the
            // more_music_text string resource.
            final JsonObject pickChoice = new JsonObject();
            pickChoice.addProperty("thumbnail", "../../common/img/thumbnails/musicLibrary.png");
            pickChoice.addProperty("text", AppState.instance.appContext.getResources().getString(R.string.more_music_text));
            pickChoice.addProperty("type", "pickMusic");
            musicJson.add("userPickChoice", pickChoice);
            // The customized choice template holds brace placeholder strings for title, id, music
            // type, persistent id and start time rather than actual values.
            final JsonObject choiceTemplate = new JsonObject();
            choiceTemplate.addProperty("text", "{riplMusicTitle}");
            choiceTemplate.addProperty("thumbnail", "../../common/img/thumbnails/musicOn.png");
            choiceTemplate.addProperty("riplMusicId", "{riplMusicId}");
            choiceTemplate.addProperty("music_type", "{musicType}");
            choiceTemplate.addProperty("persistentId", "{persistentId}");
            choiceTemplate.addProperty("startTimeInSeconds", "{startTimeInSeconds}");
            final JsonObject templateBlob = new JsonObject();
            templateBlob.addProperty("riplMusicId", "{riplMusicId}");
            templateBlob.addProperty("title", "{riplMusicTitle}");
            choiceTemplate.add("jsonBlob", templateBlob);
            musicJson.add("customizedChoiceTemplate", choiceTemplate);
            musicJson.add("default", defaults);
            musicJson.add("choices", choices);
            musicControl = new MusicTemplate(musicJson, templateUri);
            // request ties the music control to the screen state whose music flag chose the
            // default. selectedIndex is set to 1 on the same condition, so the two agree.
            musicControl.request = controlsDesign;
            if (controlsDesign != null && controlsDesign.isMusicEnabled()) {
                musicControl.selectedIndex = 1;
            }
        }
        // applyChoice runs only when the owning design has previewSettings. The music control is
        // appended after the configured controls either way.
        if (musicControl != null) {
            final EditorState ownerDesign = controls.config.design;
            if (ownerDesign.previewSettings != null) {
                musicControl.applyChoice(ownerDesign);
            }
            controls.elements.add(musicControl);
        }
        // Size and brand are always the last two controls.
        final JsonObject sizeJson = new JsonObject();
        sizeJson.addProperty("id", "size");
        sizeJson.addProperty("type", "size");
        sizeJson.addProperty("title", "Size");
        sizeJson.addProperty("thumbnail", R.drawable.size_control_button);
        final ChoiceItem sizeControl = controls.createElement(sizeJson);
        controls.elements.add(sizeControl);
        final JsonObject brandJson = new JsonObject();
        brandJson.addProperty("id", "brand");
        brandJson.addProperty("type", "brand");
        brandJson.addProperty("title", "Brand slide");
        brandJson.addProperty("thumbnail", 2131230837);
        final ChoiceItem brandControl = controls.createElement(brandJson);
        controls.elements.add(brandControl);
    }
    
    /**
     * Every string value in buildJson goes through here and JsonUtils.toSafeString. Numbers,
     * booleans and nested objects are added with addProperty or add directly instead.
     */
    public static void putEscaped(final JsonObject jsonObject, final String name, final String value) {
        jsonObject.addProperty(name, JsonUtils.toSafeString(value));
    }
    
    /**
     * When forServer is true, asset ids and attachment names are used instead of asset names and URLs, and
     * font values may replace font keys.
     */
    public final String buildJson(final boolean forServer) {
        final JsonObject jsonObject = new JsonObject();
        putEscaped(jsonObject, "originalText", design.bodyText);
        putEscaped(jsonObject, "originalHeadlineText", design.headlineText);
        // Local output uses asset names and server output uses asset ids. The first entry becomes
        // originalImageUrl; an empty list gives "" and an empty array.
        List<String> list = (List<String>)design.getAssetNames();
        if (forServer) {
            list = (List<String>)design.getAssetIds();
        }
        String originalImageUrl;
        if (list.size() > 0) {
            originalImageUrl = list.get(0);
        }
        else {
            originalImageUrl = "";
        }
        final JsonArray array = new JsonArray();
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            array.add((String)iterator.next());
        }
        putEscaped(jsonObject, "originalImageUrl", originalImageUrl);
        jsonObject.add("originalImageUrlList", array);
        // Each media item's index is its position in assetList.items. thumbnail_url and
        // reduced_for_editor_url are always written as empty strings.
        final JsonArray mediaList = new JsonArray();
        final ArrayList<VideoAttachment> elements = this.design.assetList.items;
        for (int i = 0; i < elements.size(); ++i) {
            final VideoAttachment attachment = elements.get(i);
            final JsonObject mediaItem = new JsonObject();
            mediaItem.addProperty("index", Integer.valueOf(i));
            if (forServer) {
                mediaItem.addProperty("media_url", attachment.name);
            }
            else {
                mediaItem.addProperty("media_url", attachment.url);
            }
            mediaItem.addProperty("thumbnail_url", "");
            mediaItem.addProperty("reduced_for_editor_url", "");
            mediaItem.addProperty("is_video", Boolean.valueOf(attachment.isVideo()));
            mediaItem.addProperty("post_input_media_id", attachment.id);
            mediaList.add(mediaItem);
        }
        jsonObject.add("mediaList", mediaList);
        // Asset types are joined with commas and one trailing comma is cut off, so "photo,video,"
        // becomes "photo,video"; no types leaves "".
        String initialInputs = "";
        final Iterator assetTypeIterator = design.getAssetTypes().iterator();
        while (assetTypeIterator.hasNext()) {
            initialInputs = StringUtils.concat(initialInputs, (String)assetTypeIterator.next(), ",");
        }
        if (initialInputs.endsWith(",")) {
            initialInputs = initialInputs.substring(0, initialInputs.length() - 1);
        }
        putEscaped(jsonObject, "initialInputs", initialInputs);
        putEscaped(jsonObject, "originalPosterScreenName", "");
        putEscaped(jsonObject, "fanzoLogoURL", design.getWatermarkPath());
        final boolean enabled = design.isEnabled;
        // Flags such as hideWatermark are written as the strings "true" or "false", while
        // maxVideoDuration is written as the number 60.
        putEscaped(jsonObject, "hideWatermark", enabled ? "true" : "false");
        putEscaped(jsonObject, "designOutputMode", design.animationStyle);
        putEscaped(jsonObject, "isRiplPro", String.valueOf(SessionManager.getInstance().isPro()));
        jsonObject.addProperty("maxVideoDuration", 60);
        // Business name and type need only a profile; fonts and colors are added only for pro
        // sessions.
        if (this.getBusinessProfile() != null) {
            putEscaped(jsonObject, "businessName", this.getBusinessProfile().getBusinessName());
            putEscaped(jsonObject, "businessType", this.getBusinessProfile().businessType.id);
            if (SessionManager.getInstance().isPro()) {
                final NamedValue primaryFont = this.getBusinessProfile().primaryFont;
                // The font key is written first. For server output, a meaningful font value
                // replaces it under the same property name, because addProperty overwrites an
                // existing key.
                putEscaped(jsonObject, "primaryFont", primaryFont.key);
                if (forServer && JsonUtils.isMeaningful(primaryFont.value)) {
                    putEscaped(jsonObject, "primaryFont", primaryFont.value);
                }
                final NamedValue secondaryFont = this.getBusinessProfile().secondaryFont;
                putEscaped(jsonObject, "secondaryFont", secondaryFont.key);
                if (forServer && JsonUtils.isMeaningful(secondaryFont.value)) {
                    putEscaped(jsonObject, "secondaryFont", secondaryFont.value);
                }
            }
            if (SessionManager.getInstance().isPro()) {
                final String primaryColor = this.getBusinessProfile().primaryColor;
                final String secondaryColor = this.getBusinessProfile().secondaryColor;
                putEscaped(jsonObject, "primaryColor", primaryColor);
                putEscaped(jsonObject, "secondaryColor", secondaryColor);
            }
        }
        // hasMusic is "true" exactly when the design has preview settings, written as a string.
        jsonObject.addProperty("hasMusic", String.valueOf(this.design.previewSettings != null));
        final BusinessProfile businessProfile = this.getBusinessProfile();
        putEscaped(jsonObject, "showEndCard", design.hasWatermark ? "true" : "false");
        String showEndCardInEditor;
        // showEndCardInEditor is "false" only for a pro session with no business profile. For
        // example, pro with a profile gives "true", and non-pro always gives "true".
        if (businessProfile != null || !SessionManager.getInstance().isPro()) {
            showEndCardInEditor = "true";
        }
        else {
            showEndCardInEditor = "false";
        }
        putEscaped(jsonObject, "showEndCardInEditor", showEndCardInEditor);
        // endCardData first takes its colors from the profile. The server model's accent and text
        // colors then overwrite color1 and color2 when present.
        if (businessProfile != null) {
            final JsonObject endCardData = new JsonObject();
            String showLogo;
            if (businessProfile.logoFlag) {
                showLogo = "true";
            }
            else {
                showLogo = "false";
            }
            putEscaped(endCardData, "showLogo", showLogo);
            putEscaped(endCardData, "tagline", businessProfile.tagline);
            putEscaped(endCardData, "contact", businessProfile.contact);
            putEscaped(endCardData, "color1", businessProfile.endCardColorOne);
            putEscaped(endCardData, "color2", businessProfile.endCardColorTwo);
            putEscaped(endCardData, "font1", businessProfile.endCardFontOne.key);
            putEscaped(endCardData, "fontCSSUrl1", businessProfile.endCardFontOne.value);
            putEscaped(endCardData, "font2", businessProfile.endCardFontTwo.key);
            putEscaped(endCardData, "fontCSSUrl2", businessProfile.endCardFontTwo.value);
            final EditorState serverModel = AppState.instance.serverModel;
            if (serverModel != null) {
                if (serverModel.accentColor != null) {
                    putEscaped(endCardData, "color1", serverModel.accentColor.value);
                }
                if (serverModel.textColor != null) {
                    putEscaped(endCardData, "color2", serverModel.textColor.value);
                }
            }
            putEscaped(endCardData, "shouldShowEndCardImprovements", "true");
            jsonObject.add("endCardData", endCardData);
        }
        // launchState on the shared AppState is created here when null, so building JSON can set
        // global state.
        final AppState instance = AppState.instance;
        if (instance.launchState == null) {
            instance.launchState = new FeatureFlags();
        }
        final boolean presetTextEnabled = instance.launchState.isPresetTextEnabled();
        final JsonObject featureJson = new JsonObject();
        putEscaped(featureJson, "supportExtraCaptions", "true");
        putEscaped(featureJson, "supportBackgroundMediaControl", "true");
        // shouldEnablePresetText is left out entirely rather than written as "false" when preset
        // text is off.
        if (presetTextEnabled) {
            putEscaped(featureJson, "shouldEnablePresetText", "true");
        }
        jsonObject.add("featureFlags", featureJson);
        jsonObject.addProperty("devMode", !SessionManager.getInstance().isDevMode() ? "false" : "true");
        putEscaped(jsonObject, "templateFolder", this.templateFolder);
        final JsonObject controlData = new JsonObject();
        // All controls write into one shared object, in the order the constructor added them.
        for (final ChoiceItem control : this.controls.elements) {
            control.writeTo(controlData);
        }
        jsonObject.add("controlData", controlData);
        return jsonObject.toString();
    }
    
    /**
     * The design's own templateData takes precedence; otherwise the session's current profile is
     * used. The result may be null, and buildJson checks for that before use.
     */
    public final BusinessProfile getBusinessProfile() {
        final BusinessProfile templateData = this.design.templateData;
        if (templateData != null) {
            return templateData;
        }
        return SessionManager.getInstance().findCurrentBusinessProfile();
    }
    
    /**
     * A missing key yields "{}", so callers always get a JSON object string. A non-String value
     * stored in cache would fail the cast.
     */
    public final String getCachedJson(final String key) {
        final String cachedJson = (String)this.cache.get(key);
        if (cachedJson == null) {
            return "{}";
        }
        return cachedJson;
    }
}
