/*
 * Holds the state of one design being edited: text, media assets, aspect ratio, colors, music and
 * link, plus a design catalog with per-page control caches. The constructor reads colors,
 * watermark and enablement from the current session. It also registers a receiver that re-resolves
 * music controls after a purchase finishes. Asset-type sets derived from the media and text set
 * the design filter in refreshTemplateIfChanged, which keeps or drops the pages cached in
 * stateHolder.mediaOverrides. getOrCreatePage fills that cache lazily, and the refresh methods
 * walk it. populateExportSettings copies everything into the shared PostDraft in AppState, and
 * custom serialization carries the JSON document as text.
 */
package app.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import app.analytics.JsonUtils;
import app.designs.CustomFontManager;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.engagement.EngagementList;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.flags.FeatureFlags;
import app.format.ModelFormatter;
import app.music.MusicTrack;
import app.social.LinkMetadata;
import app.social.MediaAsset;
import app.social.SessionCache;
import app.social.SlideStyles;
import app.social.SocialItem;
import app.social.TextItem;
import app.social.UploadRecord;
import app.social.VideoAttachment;
import app.publish.ModelStorage;
import app.state.AppState;
import app.state.UiStrings;
import app.template.BackgroundMediaControlModel;
import app.template.ChoiceItem;
import app.template.DefaultTemplate;
import app.template.FontChoiceModel;
import app.template.MusicTemplate;
import app.template.PhotoTemplate;
import app.template.SolidColorModel;
import app.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import social.oauth.ThumbnailCache;

public final class EditorState implements Serializable {
    public String headlineText;
    public String bodyText;
    /**
     * Starts at 1. Zero makes getMediaTypeName report "n/a"; other values are mapped through
     * Utils.toMediaKind.
     */
    public int mediaType;
    /**
     * Cached result of updateEnabledAssetTypes, null until first computed.
     */
    public Set<String> enabledAssetTypes;
    public EngagementList assetList;
    public String aspectRatio;
    public MusicTrack previewSettings;
    public String watermarkUrl;
    public SlideStyles styleSettings;
    public LinkMetadata linkInfo;
    public NamedValue textColor;
    public NamedValue accentColor;
    public NamedValue brandColor;

    public boolean isReady;
    public boolean isReadyForExport;
    /**
     * A fresh random UUID for each constructed instance; because it is not transient, it survives
     * serialization.
     */
    public String sessionId;

    // State holders
    public DesignCatalog stateHolder;
    /**
     * Upload records keyed by asset url, read by hasActiveVideoAsset; getInteractionState
     * recreates it when null.
     */
    public SessionCache interactionState;
    /**
     * Transient because writeObject writes it as JSON text and readObject parses it back.
     */
    public transient JsonObject documentJson;

    // Core data
    public BusinessProfile templateData;
    public MediaAsset templateInfo;
    public SocialPost sourceId;
    public String templateName;
    /**
     * Global settings JSON, "{}" by default. getStateJsonObject parses it, and
     * populateExportSettings formats it into globalSettingsData.
     */
    public String stateJson;
    public String caption;
    public String callToAction;
    public String animationStyle;
    public String campaignName;
    /**
     * BitmapReadyListener saves the rendered thumbnail bitmap into this payload.
     */
    public PostDraft exportPayload;
    public SocialItem textChangeData;
    public ArrayList<TextItem> elements;
    public boolean needsRefresh;
    public boolean hasWatermark;
    public boolean isEnabled;
    /**
     * Whether the no-music choice shows its own thumbnail; nothing turns it on, so the fixed default
     * image is used.
     */
    public boolean musicThumbnailsEnabled;
    /**
     * Transient, so a deserialized instance has it null. The constructor does not run then, so no
     * receiver is registered for that instance.
     */
    public transient BroadcastReceiver refreshReceiver;
    /**
     * Created lazily in populateExportSettings, which also covers deserialized instances where it
     * is null.
     */
    public transient ThumbnailCache imageRenderer;

    /**
     * Starts from defaults: empty state JSON and asset list, media type 1, "square" and
     * "animated". It then derives enablement, colors and watermark from the current session.
     */
    public EditorState() {
        stateJson = "{}";
        assetList = new EngagementList();
        isEnabled = false;
        mediaType = 1;
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context ctx, Intent intent) {
                // Re-resolves the music controls of every cached page
                DesignMediaOverrides pageCache = stateHolder.mediaOverrides;
                for (ControlsJsonBuilder page : pageCache.overrides.values()) {
                    EditorState design = pageCache.design;
                    for (ChoiceItem element : page.controls.elements) {
                        if (element instanceof MusicTemplate) {
                            MusicTemplate musicTemplate = (MusicTemplate) element;
                            // Clearing cachedItems first means updateSelection runs without the
                            // previously cached list; other control kinds are left alone.
                            musicTemplate.cachedItems = null;
                            musicTemplate.updateSelection(design);
                        }
                    }
                }
            }
        };
        aspectRatio = "square";
        animationStyle = "animated";
        needsRefresh = false;
        isReadyForExport = false;
        this.sessionId = UUID.randomUUID().toString();

        // Enabled only for signed-in users whose business has no logo flag set
        if (SessionManager.getInstance().isLoggedIn()) {
            SessionManager userManager = SessionManager.getInstance();
            BusinessProfile userProfile = userManager.findCurrentBusinessProfile();
            boolean userHasBusinessFeatures;

            // The profile's showBusinessLogo wins, and currentBusiness.showLogoFlag is used only
            // when there is no profile. Example: signed in, with no profile and no current
            // business, gives false, so isEnabled becomes true.
            if (userProfile != null) {
                userHasBusinessFeatures = userProfile.showBusinessLogo;
            } else {
                userHasBusinessFeatures = userManager.currentBusiness != null && userManager.currentBusiness.showLogoFlag;
            }
            this.isEnabled = !userHasBusinessFeatures;
        } else {
            this.isEnabled = false;
        }

        // Initialize state holders
        stateHolder = new DesignCatalog(this);
        interactionState = new SessionCache();
        documentJson = new JsonObject();
        isReadyForExport = false;

        // Registered after stateHolder is assigned, since onReceive dereferences
        // stateHolder.mediaOverrides.
        EventCenter.registerReceiver(refreshReceiver, "purchaseRegistrarFinished");

        // Without a business profile, the three colors stay null.
        BusinessProfile businessProfile = SessionManager.getInstance().findCurrentBusinessProfile();
        if (businessProfile != null) {
            brandColor = businessProfile.primaryFont;
            NamedValue accentVar = businessProfile.secondaryFont;
            // Either branch stores a value equal to endCardFontOne, or endCardFontOne itself when
            // secondaryFont is null; the test only picks which instance is kept.
            if (accentVar != null && accentVar.equals(businessProfile.endCardFontOne)) {
                accentColor = businessProfile.secondaryFont;
            } else {
                accentColor = businessProfile.endCardFontOne;
            }
            // primaryFont is reused only when it equals endCardFontOne. Example: primary A with
            // endCardFontOne A gives A; primary A with endCardFontOne B gives endCardFontTwo.
            if (brandColor != null && brandColor.equals(businessProfile.endCardFontOne)) {
                textColor = businessProfile.primaryFont;
            } else {
                textColor = businessProfile.endCardFontTwo;
            }
        }
        // Unlike isEnabled, this reads only the current business flag and ignores both the profile
        // and the sign-in state.
        hasWatermark = SessionManager.getInstance().currentBusiness != null && SessionManager.getInstance().currentBusiness.showLogoFlag;
    }

    /**
     * Must read exactly what writeObject wrote, in the same order: default fields, then the JSON
     * text. A null string restores documentJson as null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String jsonString = (String) in.readObject();
        this.documentJson = (jsonString != null) ? JsonParser.parseString(jsonString).getAsJsonObject() : null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields go first and the document follows as its toString JSON, or as null when
        // absent.
        out.defaultWriteObject();
        JsonElement element = this.documentJson;
        String jsonString = element != null ? element.toString() : null;
        out.writeObject(jsonString);
    }

    /**
     * Intersects the freshly derived types with the five names below and caches the result.
     * getAvailableAssetTypes only produces these names, so every derived entry is kept.
     */
    public final void updateEnabledAssetTypes() {
        HashSet<String> availableAssets = new HashSet<>(getAvailableAssetTypes());
        Set<String> supportedAssetTypes = new HashSet<>();
        supportedAssetTypes.add("image");
        supportedAssetTypes.add("multipleImages");
        supportedAssetTypes.add("video");
        supportedAssetTypes.add("headline");
        supportedAssetTypes.add("body");
        availableAssets.retainAll(supportedAssetTypes);
        enabledAssetTypes = availableAssets;
    }

    /**
     * Text can be edited when the design has text elements.
     */
    public final boolean isTextEditingEnabled() {
        return elements != null && !elements.isEmpty();
    }

    /**
     * Checks mediaType against kinds 6 and 2 through Utils.isTypeOf. The result chooses between
     * the two size sets in getOutputSize and getPreviewSize.
     */
    public final boolean isVideoOrTextMedia() {
        return Utils.isTypeOf(6, mediaType) || Utils.isTypeOf(2, mediaType);
    }

    /**
     * Walks every cached page. Solid color controls recompute colorValue, and background media
     * controls take the color from their built config, which must hold a "color" object with a
     * string "value".
     */
    public final void refreshColorElements() {
        DesignMediaOverrides pageCache = stateHolder.mediaOverrides;
        for (ControlsJsonBuilder page : pageCache.overrides.values()) {
            for (ChoiceItem element : page.controls.elements) {
                if (element instanceof SolidColorModel) {
                    SolidColorModel colorWidget = (SolidColorModel) element;
                    colorWidget.colorValue = colorWidget.resolveColor();
                }
                if (element instanceof BackgroundMediaControlModel) {
                    BackgroundMediaControlModel bgMedia = (BackgroundMediaControlModel) element;
                    bgMedia.setColor(bgMedia.buildConfig().getAsJsonObject("color").get("value").getAsString());
                }
            }
        }
    }

    /**
     * Resets a font control to its default index only when its primary or secondary font is
     * available; otherwise the current selection stays.
     */
    public final void refreshDynamicElements() {
        DesignMediaOverrides pageCache = stateHolder.mediaOverrides;
        for (ControlsJsonBuilder page : pageCache.overrides.values()) {
            for (ChoiceItem element : page.controls.elements) {
                if (element instanceof FontChoiceModel) {
                    FontChoiceModel fontControl = (FontChoiceModel) element;
                    if (fontControl.isPrimaryFontAvailable() || fontControl.isSecondaryFontAvailable()) {
                        fontControl.selectedIndex = fontControl.pickDefaultIndex();
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field: 1 updates photo controls, 2 default-template controls and 3
     * music controls. Any other value changes nothing.
     */
    public final void refreshElementsOfType(int mediaType) {
        DesignMediaOverrides cache = stateHolder.mediaOverrides;
        for (ControlsJsonBuilder page : cache.overrides.values()) {
            EditorState serverModel = cache.design;
            for (ChoiceItem element : page.controls.elements) {
                if (mediaType == 1 && element instanceof PhotoTemplate) {
                    ((PhotoTemplate) element).updateSelection(serverModel);
                } else if (mediaType == 2 && element instanceof DefaultTemplate) {
                    ((DefaultTemplate) element).updateSelection(serverModel);
                } else if (mediaType == 3 && element instanceof MusicTemplate) {
                    ((MusicTemplate) element).updateSelection(serverModel);
                }
            }
        }
    }

    /**
     * Fills the shared PostDraft in AppState from this design, creating one when mixState is null,
     * and stores the draft back into mixState.
     */
    public final void populateExportSettings() {
        AppState appState = AppState.instance;
        PostDraft postDraft = appState.mixState;
        if (postDraft == null) {
            postDraft = new PostDraft();
        }

        postDraft.template = sourceId;
        // A missing businessActionId in documentJson gives an empty string.
        postDraft.businessActionId = JsonUtils.optString(documentJson, "businessActionId", "");
        postDraft.businessActionExamplePostId = campaignName;
        postDraft.businessActionName = callToAction;
        postDraft.designSlug = getCurrentPageId();

        // Without a current page (no default design, or no URL for it), the three settings fields
        // keep their previous values. getCurrentPage may create and cache the page on its first
        // call.
        if (getCurrentPage() != null) {
            postDraft.templateInputData = ModelFormatter.formatJson(this, getCurrentPage().buildJson(true));
            postDraft.designSettingsData = ModelFormatter.formatJson(this, getCurrentPage().getCachedJson(aspectRatio));
            postDraft.globalSettingsData = ModelFormatter.formatJson(this, stateJson);
        }
        postDraft.inputHeadlineText = headlineText;
        postDraft.inputBodyText = bodyText;

        if (imageRenderer == null) {
            imageRenderer = new ThumbnailCache();
        }
        Bitmap bitmap = imageRenderer.getBitmap();

        postDraft.thumbnail.saveBitmap(bitmap);

        String currentMediaType = getMediaTypeName();
        // Any difference from the previous outputType, null included, sets youtubeMadeForKids to
        // true; it is never cleared here. Example: "video" followed by "image" sets the flag, and
        // the image check below clears mediaUri.
        if (!currentMediaType.equals(postDraft.outputType)) {
            postDraft.youtubeMadeForKids = true;
        }
        postDraft.outputType = currentMediaType;
        if ("image".equals(currentMediaType)) {
            postDraft.mediaUri = null;
        }
        postDraft.mediaLayout = assetList;
        postDraft.loadedFlag = true;
        postDraft.postType = "ripl";
        appState.mixState = postDraft;
        postDraft.music = previewSettings;

        // Handle links - basic string operations to replace link URLs in captions
        String originalLink = postDraft.linkUrl;
        String verifiedLink = null;
        // The canonical URL is trimmed. A missing linkInfo or URL leaves verifiedLink null.
        if (linkInfo != null && linkInfo.canonicalUrl != null) {
            verifiedLink = linkInfo.canonicalUrl.trim();
        }

        if (originalLink != null && verifiedLink != null) {
            String currentCaption = postDraft.caption != null ? postDraft.caption : "";
            String updatedCaption = currentCaption.replace(originalLink, verifiedLink);
            if (!updatedCaption.isEmpty()) {
                postDraft.setCaption(updatedCaption);
            }
        }

        // Set link, aspect ratio and caption
        postDraft.linkUrl = verifiedLink;
        postDraft.aspectRatio = aspectRatio;
        postDraft.setCaption(caption);
    }

    /**
     * Copies the design's export settings into the draft, then stores both models.
     */
    public final void persist() {
        populateExportSettings();
        ModelStorage.persistModels(AppState.instance.appContext);
    }

    /**
     * Builds a filter key from the content types in the fixed order image, headline, body, video;
     * multipleImages takes no part in it.
     */
    public final void refreshTemplateIfChanged() {
        Set<String> assetTypes = getAssetTypes();
        boolean hasImage = assetTypes.contains("image");
        boolean hasHeadline = assetTypes.contains("headline");
        boolean hasBody = assetTypes.contains("body");
        boolean hasVideo = assetTypes.contains("video");
        stateHolder.getClass();
        ArrayList<String> contentTypes = new ArrayList<>(0);
        if (hasImage) {
            contentTypes.add("image");
        }
        if (hasHeadline) {
            contentTypes.add("headline");
        }
        if (hasBody) {
            contentTypes.add("body");
        }
        if (hasVideo) {
            contentTypes.add("video");
        }

        // The key is "+" followed by the list in ArrayList's toString form, and the separator
        // appended between parts is empty. Example: image and body give "+[image, body]".
        int valueCount = 2;
        Object[] data = {"+", contentTypes};
        StringBuilder contentTypeString = new StringBuilder(valueCount * 16);
        for (int i = 0; i < valueCount; i += 1) {
            if (i > 0) {
                contentTypeString.append("");
            }
            Object part = data[i];
            if (part != null) {
                contentTypeString.append(part);
            }
        }
        String filterKey = contentTypeString.toString();
        // With the same key, only the design URLs are refreshed. With a new key, the design ids,
        // the default design and every cached page are dropped, and the key is stored;
        // getOrCreatePage then builds fresh pages on demand.
        if (stateHolder.designFilter.equals(filterKey)) {
            stateHolder.refreshDesignUrls();
        } else {
            stateHolder.designIds = null;
            stateHolder.defaultDesign = null;
            DesignMediaOverrides mediaCache = stateHolder.mediaOverrides;
            mediaCache.getClass();
            mediaCache.overrides = new HashMap<>(0);
            stateHolder.designFilter = filterKey;
        }
    }

    /**
     * Adds "image" if any asset is not a video, "multipleImages" if there is more than one asset
     * of any kind, and "video" if any asset is a video. Headline or body is added when that text
     * is non-empty. Example: one photo and one video give image, multipleImages and video.
     */
    public final HashSet getAvailableAssetTypes() {
        HashSet<String> assets = new HashSet<>(0);
        if (hasUnselectedAsset()) {
            assets.add("image");
        }
        if (assetList.size() > 1) {
            assets.add("multipleImages");
        }
        if (hasSelectedAsset()) {
            assets.add("video");
        }
        if (headlineText != null && headlineText.length() > 0) {
            assets.add("headline");
        }
        if (bodyText != null && bodyText.length() > 0) {
            assets.add("body");
        }
        return assets;
    }

    /**
     * getOrCreatePage returns null when this id is null.
     */
    public final String getCurrentPageId() {
        return stateHolder.getDefaultDesign();
    }

    public final ControlsJsonBuilder getCurrentPage() {
        return getOrCreatePage(getCurrentPageId());
    }

    public final JsonElement getStateJsonObject() {
        return JsonUtils.parseElement(stateJson);
    }

    /**
     * Requires a non-null aspectRatio. "16:9" gives hdHeight or squareWidth, "9:16" gives
     * portraitHeight or fullHeight, and any other ratio, including the default "square", gives
     * landscapeWidth or fullWidth.
     */
    public final int getOutputSize() {
        int size;
        if (aspectRatio.equals("16:9")) {
            size = isVideoOrTextMedia() ? UiStrings.hdHeight : UiStrings.squareWidth;
        } else if (aspectRatio.equals("9:16")) {
            size = isVideoOrTextMedia() ? UiStrings.portraitHeight : UiStrings.fullHeight;
        } else {
            size = isVideoOrTextMedia() ? UiStrings.landscapeWidth : UiStrings.fullWidth;
        }
        return size;
    }

    /**
     * Returns the cached set and computes it only when none exists yet, so it can be stale after
     * the media or text changes.
     */
    public final Set<String> getAssetTypes() {
        if (enabledAssetTypes == null) {
            updateEnabledAssetTypes();
        }
        return enabledAssetTypes;
    }

    /**
     * Signed in: the explicit watermarkUrl, falling back to the session's profile image URL.
     * Signed out: the bundled relative path, whatever watermarkUrl holds.
     */
    public final String getWatermarkPath() {
        if (SessionManager.getInstance().isLoggedIn()) {
            if (watermarkUrl != null) {
                return watermarkUrl;
            }
            return SessionManager.getInstance().getProfileImageUrl();
        }
        return "img/watermark.png";
    }

    public final ArrayList getAssetNames() {
        return assetList.getIds();
    }

    /**
     * Like getAvailableAssetTypes but ordered, without "multipleImages", and with "link" when the
     * trimmed canonical URL is non-empty. Example: a URL of only spaces trims to empty and adds no
     * link.
     */
    public final ArrayList getDisplayedAssetTypes() {
        ArrayList<String> displayedAssets = new ArrayList<>();
        if (hasUnselectedAsset()) {
            displayedAssets.add("image");
        }
        if (hasSelectedAsset()) {
            displayedAssets.add("video");
        }
        if (headlineText != null && headlineText.length() > 0) {
            displayedAssets.add("headline");
        }
        if (bodyText != null && bodyText.length() > 0) {
            displayedAssets.add("body");
        }
        String linkUrl = (linkInfo != null && linkInfo.canonicalUrl != null) ? linkInfo.canonicalUrl.trim() : null;
        if (linkUrl != null) {
            String linkInfoUrl = (linkInfo != null && linkInfo.canonicalUrl != null) ? linkInfo.canonicalUrl.trim() : null;
            if (linkInfoUrl != null && linkInfoUrl.length() > 0) {
                displayedAssets.add("link");
            }
        }
        return displayedAssets;
    }

    /**
     * Zero short-circuits to "n/a" without consulting Utils.toMediaKind. Kinds 1 to 6 map to
     * names, and any other kind also gives "n/a".
     */
    public final String getMediaTypeName() {
        String mediaTypeName;
        if (mediaType != 0) {
            switch (Utils.toMediaKind(this.mediaType)) {
                case 1:
                    mediaTypeName = "image";
                    break;
                case 2:
                    mediaTypeName = "video";
                    break;
                case 3:
                    mediaTypeName = "gif";
                    break;
                case 4:
                    mediaTypeName = "animation";
                    break;
                case 5:
                    mediaTypeName = "HDanimation";
                    break;
                case 6:
                    mediaTypeName = "text";
                    break;
                default:
                    mediaTypeName = "n/a";
                    break;
            }
        } else {
            mediaTypeName = "n/a";
        }
        return mediaTypeName;
    }

    /**
     * Counts video items; hasSelectedAsset is true exactly when this count is above zero.
     */
    public final int countSelectedAssets() {
        int count = 0;
        Iterator<VideoAttachment> iterator = assetList.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isVideo()) {
                count += 1;
            }
        }
        return count;
    }

    public final String getSourceId() {
        if (sourceId != null) {
            return sourceId.id;
        }
        return null;
    }

    /**
     * Returns item names in list order, keeping duplicates.
     */
    public final ArrayList getAssetIds() {
        assetList.getClass();
        ArrayList<String> combinedIds = new ArrayList<>();
        Iterator<VideoAttachment> iterator = assetList.items.iterator();
        while (iterator.hasNext()) {
            combinedIds.add(iterator.next().name);
        }
        return combinedIds;
    }

    /**
     * Returns null when the id is null or stateHolder has no URL for it. Otherwise it builds the
     * page once per id, bound to the cache's design, and returns the cached instance on later
     * calls.
     */
    public final ControlsJsonBuilder getOrCreatePage(String pageId) {
        DesignMediaOverrides cache = stateHolder.mediaOverrides;
        String url = (String) stateHolder.designUrls.get(pageId);

        cache.getClass();
        if (pageId != null && url != null) {
            // An existing page is kept as it is, so a changed URL for the same id does not rebuild
            // it until the cache is replaced.
            if (cache.overrides.get(pageId) == null) {
                ControlsJsonBuilder newPageResult = new ControlsJsonBuilder(pageId, url, cache.design);
                cache.overrides.put(pageId, newPageResult);
            }

            return cache.overrides.get(pageId);
        }

        return null;
    }

    /**
     * Requires a current page. Gathers the fonts selected by its font controls plus textColor and
     * accentColor. It keeps those that are non-null, whose key is a registered custom font and
     * whose value JsonUtils.isMeaningful rejects; equal values collapse in the sets.
     */
    public final HashSet getCustomizableElements() {
        HashSet<NamedValue> fonts = new HashSet<>();
        ControlsJsonBuilder page = getCurrentPage();

        Collection<FontChoiceModel> fontElements = page.controls.getFontElements();
        for (FontChoiceModel element : fontElements) {
            fonts.add(element.getFontAt(element.selectedIndex));
        }
        fonts.add(textColor);
        fonts.add(accentColor);

        HashSet<NamedValue> uniqueFonts = new HashSet<>();

        for (NamedValue font : fonts) {
            if (font != null) {
                // The custom font map is loaded on first need and reused afterwards.
                CustomFontManager customFontRegistry = AppState.instance.getGroupModel();
                HashMap<String, String> customFonts = customFontRegistry.customFonts;
                if (customFonts == null) {
                    customFontRegistry.loadCustomFonts();
                    customFonts = customFontRegistry.customFonts;
                }

                if (customFonts.containsKey(font.key) && !JsonUtils.isMeaningful(font.value)) {
                    uniqueFonts.add(font);
                }
            }
        }
        return uniqueFonts;
    }

    /**
     * Recreates the cache when null, so callers such as hasActiveVideoAsset always get an
     * instance.
     */
    public final SessionCache getInteractionState() {
        if (interactionState == null) {
            interactionState = new SessionCache();
        }
        return interactionState;
    }

    /**
     * Uses the same UiStrings values as getOutputSize with the "16:9" and "9:16" pairs exchanged:
     * "16:9" maps to portraitHeight or fullHeight, and "9:16" to hdHeight or squareWidth.
     */
    public final int getPreviewSize() {
        return aspectRatio.equals("16:9") ? (isVideoOrTextMedia() ? UiStrings.portraitHeight : UiStrings.fullHeight) : aspectRatio.equals("9:16") ? (isVideoOrTextMedia() ? UiStrings.hdHeight : UiStrings.squareWidth) : (isVideoOrTextMedia() ? UiStrings.landscapeWidth : UiStrings.fullWidth);
    }

    /**
     * Returns true as soon as one non-video item is found; getAvailableAssetTypes and
     * getDisplayedAssetTypes treat that as an image.
     */
    public final boolean hasUnselectedAsset() {
        Iterator<VideoAttachment> iterator = assetList.items.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires at least one video. Then any item whose url has a record with audio in the session
     * cache counts.
     */
    public final boolean hasActiveVideoAsset() {
        if (hasSelectedAsset()) {
            Iterator<VideoAttachment> iterator = assetList.items.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next().url;
                UploadRecord state = getInteractionState().cache.get(url);
                if (state != null && state.hasAudio) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasSelectedAsset() {
        Iterator<VideoAttachment> iterator = assetList.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily creates the feature flags in AppState. Returns true only when the foundation flag is
     * on and the current page id is exactly "foundation".
     */
    public final boolean isFoundationBrand() {
        AppState appState = AppState.instance;
        if (appState.launchState == null) {
            appState.launchState = new FeatureFlags();
        }
        if (appState.launchState.isFoundationEnabled()) {
            return "foundation".equals(getCurrentPageId());
        }
        return false;
    }

    /**
     * A design offers its first library track as the default music only when this state already
     * carries music.
     */
    public final boolean isMusicEnabled() {
        return previewSettings != null;
    }

    /**
     * A photo taken with the camera changed the media: the enabled asset types are recomputed and
     * the design list follows them.
     */
    public final void onCameraResult() {
        updateEnabledAssetTypes();
        refreshTemplateIfChanged();
    }

    /**
     * Empty means no assets and both headline and body null or empty; a caption or link alone does
     * not count.
     */
    public final boolean isEmpty() {
        return assetList.size() <= 0 && (bodyText == null || bodyText.length() <= 0) && (headlineText == null || headlineText.length() <= 0);
    }

    /**
     * Sends textChangeData's options as a serializable extra on the stylize-text action through
     * EventCenter; textChangeData must be set first.
     */
    public final void broadcastEditTextChange() {
        Bundle extras = new Bundle();
        extras.putSerializable("com.fenlalio.android.editTextChangeJson", textChangeData.getOptions());

        Intent intent = new Intent("com.fenlalio.android.requestStylizeText");
        intent.putExtras(extras);
        EventCenter.sendBroadcast(intent);
    }
}
