/*
 * Collects analytics and sends it to several SDKs. Amplitude receives events plus user, business
 * and experiment properties. Firebase Analytics and the Facebook app-events logger receive the
 * same events as string-valued bundles. Apptimize receives user attributes, and Crashlytics
 * receives non-fatal exceptions. The static builders read the editor state, the global AppState
 * and the SessionManager singleton, and turn them into org.json property objects. These are merged
 * with copyAllProperties, which stringifies each copied value, so later sources overwrite earlier
 * keys. The instance track methods assemble such an object and most of them end in
 * logEventWithProperties. AppState.instance must be set up first, because the constructor and
 * every event-sending path read its context.
 */
package app.analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.apptimize.Apptimize;
import com.apptimize.ApptimizeTestInfo;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.urbanairship.analytics.CustomEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.state.AppState;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.engagement.EngagementList;
import app.engagement.SocialPost;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.editor.DesignCatalog;
import app.music.MusicTrack;
import app.session.BusinessSession;
import design.catalog.Design;
import alnevel.EpidemicTrack;

public final class AnalyticsTracker
{
    /**
     * Arrays.asList gives a fixed-size list backed by an array: elements can be replaced, but add
     * or remove throws UnsupportedOperationException.
     */
    public static final List<String> trackedFeatureNames = Arrays.asList(
        "addNewBusiness", "schedulePost", "createTeam", "epidemicEvneVia");

    public String pendingUserId = "";
    /** The last design script error reported, so a repeat of it is not reported again. */
    public String lastErrorJson = "";
    /**
     * Only logEventToAllSdks and logEventWithProperties send through this instance; the static
     * builders and property senders never touch it.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker()
    {
        // AppState.instance and its appContext must exist before a tracker is constructed,
        // otherwise this line throws NullPointerException.
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppState.instance.appContext);
    }

    public static AppEventsLogger getEventLogger()
    {
        Context appContext = AppState.instance.appContext;
        // A new logger object is created on each call, and both event-sending methods fetch a
        // fresh one per event instead of keeping it.
        return AppEventsLogger.newLogger(appContext);
    }

    public static void identifyUser(String userId)
    {
        // Null or empty ids are ignored, so this method never clears an id already set in
        // Amplitude or Apptimize.
        if (userId != null && !userId.isEmpty())
        {
            Amplitude.getInstance(null).setUserId(userId);
            Apptimize.setCustomerUserId(userId);
            Apptimize.setPilotTargetingId(userId);
            Apptimize.setUserAttribute("riplUserId", userId);
        }
    }

    /**
     * The way the user signed in ("Google", "Facebook"), kept as a user attribute.
     */
    public static void setLoginMethod(String loginMethod)
    {
        Apptimize.setUserAttribute("loginMethod", loginMethod);
    }

    public static void refreshUserAttributes()
    {
        // Runs first, and it also pushes business properties and experiment enrollment to
        // Amplitude, before the Apptimize attributes below are set.
        sendUserProperties();
        SessionManager session = SessionManager.getInstance();
        AccountInfo account = session.currentBusiness;
        // Without a current account the Apptimize attributes are skipped, but the named-user sync
        // at the end still runs.
        if (account != null)
        {
            String userId = account.userId;
            String productSku = account.lastPurchasedProductId;
            String subscriptionStatus = account.subscriptionStatus;
            boolean isPro = session.isPro();
            // Apptimize attributes are set as strings here, so the pro state is sent as "true" or
            // "false", under two keys with the same value.
            String proFlag = isPro ? "true" : "false";
            try
            {
                Apptimize.setUserAttribute("riplUserId", userId);
                Apptimize.setUserAttribute("productSku", productSku);
                Apptimize.setUserAttribute("subscriptionStatus", subscriptionStatus);
                Apptimize.setUserAttribute("isPro", proFlag);
                Apptimize.setUserAttribute("isRiplProUser", proFlag);
            }
            catch (Exception exception)
            {
                // A failure while setting attributes is only printed; the named-user sync after
                // this block still runs.
                exception.printStackTrace();
            }
        }
        NamedUserSync sync = NamedUserSync.getInstance();
        sync.syncUserData();
    }

    /**
     * Sets Amplitude user properties from the current account, and always finishes with
     * reportExperiments, even when no account is signed in.
     */
    public static void sendUserProperties()
    {
        SessionManager session = SessionManager.getInstance();
        AccountInfo account = session.currentBusiness;
        if (account != null)
        {
            String userId = account.userId;
            // Network labels and account ids are wrapped as JSON arrays, so Amplitude stores them
            // as list properties rather than text.
            JSONArray socialAccounts = new JSONArray(session.getNetworkLabels());
            String productId = account.lastPurchasedProductId;
            String subscriptionStatus = account.subscriptionStatus;
            boolean isPro = session.isPro();
            String proFlag = isPro ? "true" : "false";
            String onHold = session.currentBusiness.subscriptionOnHold ? "true" : "false";
            JSONObject props = new JSONObject();
            try
            {
                props.put("riplUserId", userId);
                JSONArray socialIds = new JSONArray(SessionManager.getInstance().getSocialAccounts().getAccountIds());
                props.put("connectedSocialAccountNames", socialAccounts);
                props.put("connectedSocialAccountIds", socialIds);
                props.put("SKU", subscriptionStatus);
                props.put("productSku", productId);
                props.put("subscriptionStatus", subscriptionStatus);
                props.put("isPro", proFlag);
                props.put("isRiplProUser", proFlag);
                props.put("isSubscriptionOnHold", onHold);
                // This preferences file is a different one from
                // the file trackAppLaunched reads.
                SharedPreferences prefs = AppState.instance.appContext.getSharedPreferences("RiplApplication", Context.MODE_PRIVATE);
                // Defaults to an empty string when no post-flow session id was saved, so
                // lastSessionId is always present.
                String lastSessionId = prefs.getString("postFlowSessionId", "");
                props.put("lastSessionId", lastSessionId);
                // Business properties go out as a separate Identify before the user properties.
                // Both calls sit inside the try, so a JSONException from any put above skips both.
                sendBusinessProperties();
                Amplitude.getInstance(null).setUserProperties(props);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Experiment properties are refreshed even when the account is null and nothing else was
        // sent.
        reportExperiments(null);
    }

    /**
     * Sends business-scoped properties as one Amplitude Identify, and does nothing when the
     * session has no current business profile.
     */
    public static void sendBusinessProperties()
    {
        SessionManager session = SessionManager.getInstance();
        BusinessProfile business = session.findCurrentBusinessProfile();
        if (business != null)
        {
            String businessId = business.businessId;
            String businessTypeId = business.businessType.id;
            ArrayList connectedAccounts = session.getNetworkLabels();
            String businessTypeName = "";
            // businessTypeName stays empty when the resolved type has no name, so the property is
            // always set; resolveBusinessType is called twice on this path.
            if (business.resolveBusinessType().name != null)
            {
                businessTypeName = business.resolveBusinessType().name;
            }
            ArrayList allBusinessIds = session.getBusinessIds();
            ArrayList allBusinessNames = new ArrayList();
            // Names come from every business on the current account in list order, while the ids
            // come from the session's own getBusinessIds list.
            for (BusinessProfile b : session.currentBusiness.allBusinesses)
            {
                String name = b.getBusinessName();
                allBusinessNames.add(name);
            }
            Identify identify = new Identify();
            identify.set("businessId", businessId);
            identify.set("businessTypeId", businessTypeId);
            // Lists are wrapped in JSONArray so that Identify stores them as array properties.
            identify.set("connectedAccounts", new JSONArray(connectedAccounts));
            identify.set("businessTypeName", businessTypeName);
            identify.set("allBusinessIds", new JSONArray(allBusinessIds));
            identify.set("allBusinessNames", new JSONArray(allBusinessNames));
            Amplitude.getInstance(null).identify(identify);
        }
    }

    /**
     * The business-scoped user properties are unset, so nothing from the previous business stays
     * on the user until sendBusinessProperties runs for the next one.
     */
    public final void clearBusinessProperties()
    {
        Identify identify = new Identify();
        identify.unset("businessId");
        identify.unset("businessTypeId");
        identify.unset("connectedAccounts");
        identify.unset("businessTypeName");
        Amplitude.getInstance(null).identify(identify);
    }

    /**
     * Adds the business type name under businessType when a current business exists and its type
     * has a name; otherwise props is left unchanged.
     */
    public static void addBusinessTypeTo(JSONObject props)
    {
        SessionManager session = SessionManager.getInstance();
        BusinessProfile business = session.findCurrentBusinessProfile();
        if (business != null)
        {
            String businessTypeName = business.resolveBusinessType().name;
            putIfNotNull("businessType", businessTypeName, props);
        }
    }

    /**
     * Copies every key of fromProps into toProps as a string, replacing any value toProps already
     * held under that key. For example true becomes "true", 3 becomes "3" and a nested array
     * becomes its JSON text.
     */
    public static void copyAllProperties(JSONObject toProps, JSONObject fromProps)
    {
        Iterator<String> keys = fromProps.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                Object value = fromProps.get(key);
                // String.valueOf never returns null, so every key is copied; JSONObject.NULL
                // arrives as the text "null".
                putIfNotNull(key, String.valueOf(value), toProps);
            }
            catch (JSONException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns a raw map holding only the parts that exist, so an exception with neither a message
     * nor a cause gives an empty map.
     */
    public static HashMap buildErrorMap(Exception exception)
    {
        HashMap errorMap = new HashMap();
        if (exception.getLocalizedMessage() != null)
        {
            errorMap.put("errorLocalizedMessage", exception.getLocalizedMessage());
        }
        if (exception.getCause() != null)
        {
            errorMap.put("throwableErrorCause", exception.getCause().toString());
        }
        return errorMap;
    }

    /**
     * Builds the property set for editor and post-flow events from an EditorState, and a null
     * state gives an empty object. The music and post-flow properties are merged after the direct
     * values. The top-level keys of documentJson are merged last, so they replace any earlier key
     * with the same name.
     */
    public static JSONObject buildPostProperties(EditorState state)
    {
        JSONObject props = new JSONObject();
        if (state != null)
        {
            int totalAssets = state.getAssetNames().size();
            int selectedAssets = state.countSelectedAssets();
            ArrayList slideObjects = new ArrayList();
            JsonElement stateJson = state.getStateJsonObject();
            if (stateJson == null)
            {
                // A missing state JSON is treated as an empty object. A state JSON that is not an
                // object makes getAsJsonObject below throw IllegalStateException.
                stateJson = JsonUtils.parseElement("{}");
            }
            JsonObject stateMap = stateJson.getAsJsonObject();
            JsonElement slideIds = stateMap.get("slideIds");
            // Slides that are not objects or that lack an extraCaptionData object add nothing to
            // the caption count.
            if (slideIds != null && (slideIds instanceof JsonObject))
            {
                JsonObject slideIdsMap = slideIds.getAsJsonObject();
                for (String slideId : slideIdsMap.keySet())
                {
                    JsonElement slideElement = slideIdsMap.get(slideId);
                    if (slideElement != null && (slideElement instanceof JsonObject))
                    {
                        JsonObject slideObject = slideElement.getAsJsonObject();
                        JsonElement extraCaptionDataElement = slideObject.get("extraCaptionData");
                        if (extraCaptionDataElement != null && (extraCaptionDataElement instanceof JsonObject))
                        {
                            slideObjects.add(extraCaptionDataElement.getAsJsonObject());
                        }
                    }
                }
            }
            Iterator slidesIterator = slideObjects.iterator();
            int extraCaptionCount = 0;
            while (slidesIterator.hasNext())
            {
                JsonObject slideJson = (JsonObject) slidesIterator.next();
                // Each key of a slide's extraCaptionData counts as one caption: two slides holding
                // 2 and 1 keys give numberOfExtraCaptions 3.
                extraCaptionCount += slideJson.keySet().size();
            }
            // Any extra caption whose renderStyle is not "default" counts as a non-default text style
            boolean hasNonDefaultStyle = false;
            // The state JSON is fetched again. When it is null the style check is skipped and the
            // flag stays false.
            JsonElement stateJson2 = state.getStateJsonObject();
            if (stateJson2 != null)
            {
                JsonObject stateMap2 = stateJson2.getAsJsonObject();
                // Gson's getAsJsonObject throws ClassCastException if extraCaptionStore exists but
                // is not an object.
                JsonObject extraCaptionStore = stateMap2.getAsJsonObject("extraCaptionStore");
                if (extraCaptionStore != null)
                {
                    for (String captionId : extraCaptionStore.keySet())
                    {
                        JsonElement captionElement = extraCaptionStore.get(captionId);
                        if (captionElement != null && (captionElement instanceof JsonObject))
                        {
                            JsonObject captionObject = captionElement.getAsJsonObject();
                            // When present, renderStyle must be a JsonPrimitive, and any other type
                            // throws ClassCastException out of this method. A missing renderStyle
                            // counts as default.
                            JsonPrimitive renderStyleValue = (JsonPrimitive) captionObject.get("renderStyle");
                            if (renderStyleValue != null && !"default".equals(renderStyleValue.getAsString()))
                            {
                                hasNonDefaultStyle = true;
                                // The first non-default caption settles the flag, so the loop
                                // stops there.
                                break;
                            }
                        }
                    }
                }
            }
            // putLong stores counts as decimal strings such as "3", not as JSON numbers.
            putLong(props, "numberOfExtraCaptions", extraCaptionCount);
            putBoolean("hasCaptionsWithNonDefaultTextStyle", props, hasNonDefaultStyle);
            String mediaType = state.getMediaTypeName();
            putIfNotNull("mixOutputType", mediaType, props);
            // Photos are the assets not counted as selected: 5 assets with 2 selected give
            // numberOfPhotos "3" and numberOfVideos "2".
            int photos = totalAssets - selectedAssets;
            putLong(props, "numberOfPhotos", photos);
            putLong(props, "totalMedia", totalAssets);
            putLong(props, "numberOfVideos", selectedAssets);
            // 1 for pro users and 0 otherwise, sent as "1" or "0".
            int proFlag = getProUserFlag().intValue();
            putLong(props, "isRiplProUser", proFlag);
            ArrayList displayedTypes = state.getDisplayedAssetTypes();
            putArray(props, "contentFormIngredientsV2", displayedTypes);
            String templateId = state.getCurrentPageId();
            putIfNotNull("template", templateId, props);
            DesignCatalog stateHolder = state.stateHolder;
            // The default design is looked up once and cached on the shared DesignCatalog, so
            // building properties writes to that object as a side effect.
            if (stateHolder.defaultDesign == null)
            {
                String defaultDesign = stateHolder.getDefaultDesign();
                stateHolder.defaultDesign = defaultDesign;
            }
            String startingTemplate = stateHolder.defaultDesign;
            putIfNotNull("startingTemplate", startingTemplate, props);
            String startingMixType = state.callToAction;
            putIfNotNull("startingMixType", startingMixType, props);
            String startingPostId = state.campaignName;
            putIfNotNull("startingPostId", startingPostId, props);
            String postId = state.getSourceId();
            putIfNotNull("postId", postId, props);
            // needsRefresh on the state is what gets reported as designChanged.
            boolean designChanged = state.needsRefresh;
            putBoolean("designChanged", props, designChanged);
            MusicTrack previewSettings = state.previewSettings;
            JSONObject musicProps = buildMusicProperties(previewSettings);
            copyAllProperties(props, musicProps);
            // The post-flow set recomputes template, startingTemplate and the pro flag from the
            // same sources, and it carries the music keys again, so this merge repeats values
            // already present.
            JSONObject postFlowProps = buildPostFlowProperties(state);
            copyAllProperties(props, postFlowProps);
            JsonElement documentJson = state.documentJson;
            if (documentJson == null)
            {
                // A null documentJson becomes an empty object, so no document keys are merged.
                documentJson = new JsonObject();
            }
            try
            {
                String jsonString = documentJson.toString();
                // The Gson tree is converted to org.json through its text. If that text is not a
                // JSON object, the JSONException is printed and only the document keys are left
                // out; the rest is still returned.
                JSONObject documentObject = new JSONObject(jsonString);
                copyAllProperties(props, documentObject);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Describes the chosen music track. A null track yields only usingMusic false.
     */
    public static JSONObject buildMusicProperties(MusicTrack musicTrack)
    {
        JSONObject props = new JSONObject();
        if (musicTrack != null)
        {
            String title = musicTrack.getTitle();
            putIfNotNull("musicTitle", title, props);
            boolean isStreamable = musicTrack.isStreamable();
            // usingRiplMusic mirrors isStreamable, while usingMusic is true for any non-null
            // track.
            putBoolean("usingRiplMusic", props, isStreamable);
            putBoolean("usingMusic", props, true);
            String sourceType = musicTrack.getSourceType();
            putIfNotNull("musicType", sourceType, props);
            Class trackClass = musicTrack.getClass();
            Class epidemicClass = EpidemicTrack.class;
            // Only the exact EpidemicTrack class takes this branch; an instance of a subclass
            // falls through to the streamable check below.
            if (trackClass.equals(epidemicClass))
            {
                EpidemicTrack epidemicTrack = (EpidemicTrack) musicTrack;
                int attempts = epidemicTrack.getAttempts();
                // An attempts value of 0 leaves epidemicSource out; any other value is turned into
                // a name by BusinessSession.nameOf.
                if (attempts != 0)
                {
                    String sourceName = BusinessSession.nameOf(attempts);
                    putIfNotNull("epidemicSource", sourceName, props);
                }
                String trackId = epidemicTrack.getData().getEpidemicId();
                putIfNotNull("musicId", trackId, props);
            }
            else if (musicTrack.isStreamable())
            {
                // Streamable tracks report the same id under both riplMusicId and musicId. A track
                // that is neither an EpidemicTrack nor streamable gets no id at all.
                String trackId = musicTrack.getId();
                putIfNotNull("riplMusicId", trackId, props);
                String trackId2 = musicTrack.getId();
                putIfNotNull("musicId", trackId2, props);
            }
        }
        else
        {
            putBoolean("usingMusic", props, false);
        }
        return props;
    }

    /**
     * Builds post-flow properties, and a null state gives an empty object. The scheduling and
     * freemium flags come from the global AppState.instance.mixState draft, not from the given
     * state, and they are left out when no draft exists.
     */
    public static JSONObject buildPostFlowProperties(EditorState state)
    {
        JSONObject props = new JSONObject();
        if (state != null)
        {
            PostDraft postDraft = AppState.instance.mixState;
            if (postDraft != null)
            {
                boolean isScheduled = postDraft.isScheduled();
                putBoolean("isPostScheduled", props, isScheduled);
                boolean isFreemium = AppState.instance.getPageCache().store.isFreemiumSlug(postDraft.designName);
                putBoolean("isFreemium", props, isFreemium);
            }
            int proFlag = getProUserFlag().intValue();
            putLong(props, "isRiplProUser", proFlag);
            String mediaType = state.getMediaTypeName();
            putIfNotNull("postOutputType", mediaType, props);
            String aspectRatio = state.aspectRatio;
            putIfNotNull("postSize", aspectRatio, props);
            String sessionId = state.sessionId;
            putIfNotNull("postFlowUniqueId", sessionId, props);
            String templateId = state.getCurrentPageId();
            putIfNotNull("template", templateId, props);
            DesignCatalog stateHolder = state.stateHolder;
            if (stateHolder.defaultDesign == null)
            {
                String defaultDesign = stateHolder.getDefaultDesign();
                stateHolder.defaultDesign = defaultDesign;
            }
            String startingTemplate = stateHolder.defaultDesign;
            putIfNotNull("startingTemplate", startingTemplate, props);
            String currentPageId = state.getCurrentPageId();
            // designSlug and template both hold the current page id.
            putIfNotNull("designSlug", currentPageId, props);
            // An empty string is passed as the fallback for a businessActionId missing from
            // documentJson; the same holds for suggestedActionName below.
            String businessActionId = JsonUtils.optString(state.documentJson, "businessActionId", "");
            putIfNotNull("businessActionId", businessActionId, props);
            String examplePostId = state.campaignName;
            putIfNotNull("suggestedActionExamplePostId", examplePostId, props);
            String actionName = JsonUtils.optString(state.documentJson, "suggestedActionName", "");
            putIfNotNull("suggestedActionName", actionName, props);
            MusicTrack previewSettings = state.previewSettings;
            JSONObject musicProps = buildMusicProperties(previewSettings);
            copyAllProperties(props, musicProps);
        }
        return props;
    }

    /**
     * Returns 1 when the session reports a pro user and 0 otherwise; callers unbox it into
     * putLong, so it is sent as "1" or "0".
     */
    public static Integer getProUserFlag()
    {
        SessionManager session = SessionManager.getInstance();
        boolean isPro = session.isPro();
        int proValue = isPro ? 1 : 0;
        return proValue;
    }

    /**
     * Flattens the top level of a JSON object text into string properties. Input that does not
     * parse to an object yields an empty result, and nested objects and arrays stay as their JSON
     * text.
     */
    public static JSONObject parseJsonToProperties(String jsonString)
    {
        JsonElement parsed = JsonUtils.parseElement(jsonString);
        JSONObject props = new JSONObject();
        if (parsed != null && (parsed instanceof JsonObject))
        {
            JsonObject json = (JsonObject) parsed;
            Set<Map.Entry<String, JsonElement>> entries = json.entrySet();
            Iterator<Map.Entry<String, JsonElement>> iterator = entries.iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, JsonElement> entry = iterator.next();
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                String valueString = value.toString();
                String cleanValue = "";
                if (valueString != null)
                {
                    // Strip the surrounding quotes of string values
                    Pattern pattern = Pattern.compile("^\"|\"$");
                    Matcher matcher = pattern.matcher(valueString);
                    cleanValue = matcher.replaceAll("");
                }
                putIfNotNull(key, cleanValue, props);
            }
        }
        return props;
    }

    public static void putIfNotNull(String key, String value, JSONObject props)
    {
        // Null values are skipped, so the key is absent rather than set; empty strings are still
        // stored.
        if (value != null)
        {
            try
            {
                props.put(key, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void putBoolean(String key, JSONObject props, boolean value)
    {
        try
        {
            // Stores a real JSON boolean, unlike putLong and putDouble, which store text.
            props.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void putDouble(JSONObject props, String key, double value)
    {
        try
        {
            // Doubles become text such as "2.5" or "2.0". NaN and infinities are stored as "NaN"
            // and "Infinity" rather than rejected, as a numeric put would reject them.
            String strValue = Double.toString(value);
            props.put(key, strValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void putLong(JSONObject props, String key, long value)
    {
        try
        {
            // Longs become decimal text, so 42 becomes "42"; int arguments are widened to long
            // first.
            String strValue = Long.toString(value);
            props.put(key, strValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void putArray(JSONObject props, String key, ArrayList list)
    {
        try
        {
            // The list's elements are wrapped into a JSONArray, so the property holds a real
            // array, and shareMethod for example stays a list in Amplitude.
            JSONArray jsonArray = new JSONArray(list);
            props.put(key, jsonArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void trackFacebookRegistration(String signInMethod)
    {
        // Logs the standard Facebook registration-complete event. It carries the sign-in method, a
        // USD currency, a value of 0.0 and the session user id as external_id.
        Bundle registrationParams = new Bundle();
        registrationParams.putString("fb_registration_method", signInMethod);
        registrationParams.putString("fb_currency", "USD");
        SessionManager session = SessionManager.getInstance();
        String userId = session.getUserId();
        registrationParams.putString("external_id", userId);
        AppEventsLogger eventLogger = getEventLogger();
        eventLogger.logEvent("fb_mobile_complete_registration", 0.0, registrationParams);
    }

    public static void reportException(Exception exception)
    {
        // Recorded as a non-fatal report, so the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    public final void trackPostEvent(EditorState state, String eventName, JSONObject extraProps)
    {
        JSONObject props = buildPostProperties(state);
        if (extraProps != null)
        {
            // Extra properties are merged after the state-derived ones, so they replace any key
            // with the same name, and they are stored as strings.
            copyAllProperties(props, extraProps);
        }
        logEventWithProperties(eventName, props);
    }

    /**
     * Properties from the post, if any, are put first. extraProps are then added with putAll, so
     * they replace keys with the same name; a null post leaves only the extras.
     */
    public final void trackDraftEvent(SocialPost post, String eventName, HashMap extraProps)
    {
        HashMap draftProps = new HashMap(0);
        if (post != null)
        {
            draftProps.put("postId", post.id);
            String catalogVersion = String.valueOf(post.catalogVersionId);
            draftProps.put("catalog_version_id", catalogVersion);
            String postType = String.valueOf(post.postType);
            draftProps.put("postType", postType);
            EngagementList mediaFiles = post.mediaFiles;
            int videoCount = 0;
            if (mediaFiles != null)
            {
                // Only selected media items count as videos, and a post with no media list reports
                // "0".
                videoCount = mediaFiles.getSelectedItems().size();
            }
            String videoCountStr = String.valueOf(videoCount);
            draftProps.put("numberOfVideos", videoCountStr);
            boolean isDraft = post.isDraft();
            String isDraftStr = String.valueOf(isDraft);
            draftProps.put("isDraft", isDraftStr);
            String designSlug = post.designSlug;
            // The design slug is sent under both slug and designSlug.
            draftProps.put("slug", designSlug);
            String designSlug2 = post.designSlug;
            draftProps.put("designSlug", designSlug2);
        }
        if (extraProps != null)
        {
            draftProps.putAll(extraProps);
        }
        JSONObject jsonProps = new JSONObject(draftProps);
        logEventWithProperties(eventName, jsonProps);
    }

    /**
     * Builds, logs and returns the share properties. Draft values go in first, then extraProps,
     * then the server model's post properties last. This last merge wins on shared keys such as
     * numberOfPhotos, mixOutputType, startingPostId, startingMixType and the pro flag.
     */
    public final JSONObject trackShareEvent(PostDraft postDraft, String eventName, JSONObject extraProps)
    {
        JSONObject props = new JSONObject();
        if (postDraft != null)
        {
            int assetCount = postDraft.getMediaItems().size();
            int videoCount = postDraft.countValidMedia();
            ArrayList shareMethods = new ArrayList();
            boolean hasTwitter = postDraft.isTwitterSelected();
            // Share targets are listed in this fixed order, and a draft with none selected gives
            // an empty shareMethod array.
            if (hasTwitter)
            {
                shareMethods.add("twitter");
            }
            boolean facebookGroup = postDraft.isFacebookGroupSelected();
            if (facebookGroup)
            {
                shareMethods.add("facebookgroup");
            }
            boolean facebookPage = postDraft.isFacebookPageSelected();
            if (facebookPage)
            {
                shareMethods.add("facebookpage");
            }
            boolean facebookPersonal = postDraft.isFacebookPersonalSelected();
            if (facebookPersonal)
            {
                shareMethods.add("facebookPersonal");
            }
            boolean instagram = postDraft.isInstagramSelected();
            if (instagram)
            {
                shareMethods.add("instagram");
            }
            boolean facebookInstagram = postDraft.isMediaAccountSelected();
            if (facebookInstagram)
            {
                // The media-account target is recorded as either a stories or a feed entry,
                // depending on the draft's output, never both.
                boolean isStory = postDraft.isStoryOutput();
                if (isStory)
                {
                    shareMethods.add("facebookInstagramStories");
                }
                else
                {
                    shareMethods.add("facebookInstagramFeed");
                }
            }
            boolean linkedin = postDraft.isLinkedInSelected();
            if (linkedin)
            {
                shareMethods.add("linkedin");
            }
            boolean youtube = postDraft.isYouTubeSelected();
            if (youtube)
            {
                shareMethods.add("youtube");
            }
            boolean saveToPhotos = postDraft.saveToPhotosFlag;
            if (saveToPhotos)
            {
                shareMethods.add("cameraRoll");
            }
            boolean email = postDraft.emailFlag;
            if (email)
            {
                shareMethods.add("email");
            }
            putArray(props, "shareMethod", shareMethods);
            // 4 media items with 1 valid video give numberOfPhotos "3", numberOfVideos "1" and
            // totalMedia "4".
            int photoCount = assetCount - videoCount;
            putLong(props, "numberOfPhotos", photoCount);
            putLong(props, "numberOfVideos", videoCount);
            putLong(props, "totalMedia", assetCount);
            int proFlag = getProUserFlag().intValue();
            putLong(props, "isRiplProUser", proFlag);
            // isVideoCreation is true whenever at least one valid video is present, separately
            // from isVideoShare below.
            boolean isVideo = postDraft.countValidMedia() > 0;
            putBoolean("isVideoCreation", props, isVideo);
            String exampleId = postDraft.businessActionExamplePostId;
            putIfNotNull("startingPostId", exampleId, props);
            String actionName = postDraft.businessActionName;
            putIfNotNull("startingMixType", actionName, props);
            boolean videoLike = postDraft.isVideoLike();
            putBoolean("isVideoShare", props, videoLike);
            Uri videoUri = postDraft.mediaUri;
            // A missing URI becomes an empty string, so videoURL and downloadedVideoURL are always
            // present for a non-null draft.
            String videoUrlStr = videoUri != null ? videoUri.toString() : "";
            putIfNotNull("videoURL", videoUrlStr, props);
            Uri thumbnailUri = postDraft.thumbnailUri;
            String thumbnailUrlStr = thumbnailUri != null ? thumbnailUri.toString() : "";
            putIfNotNull("downloadedVideoURL", thumbnailUrlStr, props);
            String outputType = postDraft.outputType;
            putIfNotNull("mixOutputType", outputType, props);
            String aspectRatio = postDraft.aspectRatio;
            putIfNotNull("postSize", aspectRatio, props);
        }
        if (extraProps != null)
        {
            copyAllProperties(props, extraProps);
        }
        EditorState serverModel = AppState.instance.serverModel;
        // A null server model gives an empty object, so this merge then changes nothing.
        JSONObject postProps = buildPostProperties(serverModel);
        copyAllProperties(props, postProps);
        // The brand-slide flag is only added for video-like drafts when a server model exists.
        if (postDraft != null && serverModel != null)
        {
            boolean isVideoLike = postDraft.isVideoLike();
            if (isVideoLike)
            {
                boolean hasWatermark = serverModel.hasWatermark;
                putBoolean("brandSlideVisbility", props, hasWatermark);
            }
        }
        logEventWithProperties(eventName, props);
        return props;
    }

    public final void trackSocialCalendarCellTap(int cellIndex, String collectionSlug, String postId, boolean isHoliday)
    {
        JSONObject props = new JSONObject();
        putIfNotNull("collectionSlug", collectionSlug, props);
        putIfNotNull("postId", postId, props);
        // The cell index is sent as text; a null slug or post id leaves that key out.
        putLong(props, "socialCalendarPostIndex", cellIndex);
        putBoolean("isHoliday", props, isHoliday);
        logEventWithProperties("socialCalendarCellTapped", props);
    }

    public final void trackVideoDuration(int selectedDuration, long actualDuration, long videoSize,
                                         int frameCount, HashMap<String, Integer> counters, PostDraft postDraft)
    {
        JSONObject props = new JSONObject();
        // postDraft and counters must be non-null. Each of the six counter keys read below must be
        // present, because unboxing a missing entry throws NullPointerException.
        int assetCount = postDraft.getMediaItems().size();
        int videoCount = postDraft.countValidMedia();
        int photoCount = assetCount - videoCount;
        putLong(props, "expectedDuration", selectedDuration);
        putLong(props, "actualDuration", actualDuration);
        // Positive when the video came out longer than selected: expected 15 with actual 17 gives
        // 2, and actual 13 gives -2.
        long difference = actualDuration - selectedDuration;
        putLong(props, "differenceInDuration", difference);
        putLong(props, "numberOfPhotos", photoCount);
        putLong(props, "numberOfVideos", videoCount);
        putLong(props, "totalMedia", assetCount);
        String designName = postDraft.designName;
        // designName goes under both slug and designSlug.
        putIfNotNull("slug", designName, props);
        String designNameCopy = postDraft.designName;
        putIfNotNull("designSlug", designNameCopy, props);
        putLong(props, "finalVideoSize", videoSize);
        putLong(props, "finalFrameCounter", frameCount);
        Integer count1 = counters.get("InfoTryAgainaterCounter");
        int val1 = count1.intValue();
        putLong(props, "InfoTryAgainaterCounter", val1);
        Integer count2 = counters.get("myInfoOutputFormatChangedCounter");
        int val2 = count2.intValue();
        putLong(props, "myInfoOutputFormatChangedCounter", val2);
        Integer count3 = counters.get("myEncoderStatusLessThan0Counter");
        int val3 = count3.intValue();
        putLong(props, "myEncoderStatusLessThan0Counter", val3);
        Integer count4 = counters.get("myElseCounter");
        int val4 = count4.intValue();
        putLong(props, "myElseCounter", val4);
        Integer count5 = counters.get("myEndOfStreamCounter");
        int val5 = count5.intValue();
        putLong(props, "myEndOfStreamCounter", val5);
        Integer count6 = counters.get("myReachedEndOfStreamUnexpectedlyCounter");
        int val6 = count6.intValue();
        putLong(props, "myReachedEndOfStreamUnexpectedlyCounter", val6);
        logEventWithProperties("recordVideoDuration", props);
    }

    public final void trackNotificationOpened(String notificationType, HashMap extraProps)
    {
        // A map that is passed in is changed in place: type and notificationSource are added to it
        // and replace any values it already held under those keys.
        if (extraProps == null)
        {
            extraProps = new HashMap();
        }
        // A null type is sent as an empty string.
        String typeValue = notificationType != null ? notificationType : "";
        extraProps.put("type", typeValue);
        extraProps.put("notificationSource", "");
        JSONObject props = new JSONObject(extraProps);
        logEventWithProperties("notificationOpened", props);
    }

    public final void trackPersonalMusicError(Uri musicUri, IOException exception)
    {
        JSONObject props = new JSONObject();
        // Either argument may be null; its key is then left out and the event is still logged.
        if (musicUri != null)
        {
            String uriString = musicUri.toString();
            putIfNotNull("personalMusicUri", uriString, props);
        }
        if (exception != null)
        {
            String message = exception.getMessage();
            putIfNotNull("personalMusicException", message, props);
        }
        logEventWithProperties("personalMusicError", props);
    }

    public final void trackMediaUploadSucceeded(String mediaType, double elapsedTime, double fileSize,
                                                String postId, String fileName)
    {
        JSONObject props = new JSONObject();
        putIfNotNull("mediaType", mediaType, props);
        // Times and sizes are sent as text, so 1.25 seconds becomes "1.25".
        putDouble(props, "elapsedTimeInSeconds", elapsedTime);
        putDouble(props, "fileSize", fileSize);
        putIfNotNull("postId", postId, props);
        putIfNotNull("fileName", fileName, props);
        logEventWithProperties("mediaUploadSucceeded", props);
    }

    public final void trackMediaUploadFailed(String mediaType, String errorSource, String errorReason,
                                             double elapsedTime, long fileSize, String fileName)
    {
        JSONObject props = new JSONObject();
        putIfNotNull("errorSource", errorSource, props);
        putIfNotNull("errorReason", errorReason, props);
        putIfNotNull("mediaType", mediaType, props);
        putDouble(props, "elapsedTimeInSeconds", elapsedTime);
        // Unlike the success event, fileSize here is a long, so it is sent without a decimal part,
        // for example "2048".
        putLong(props, "fileSize", fileSize);
        putIfNotNull("fileName", fileName, props);
        logEventWithProperties("mediaUploadFailed", props);
    }

    public final void trackServerRecordingFailed(Exception exception, boolean isRetry)
    {
        EditorState serverModel = AppState.instance.serverModel;
        JSONObject props;
        // When a server model exists, the failure carries all post properties of the current edit.
        if (serverModel != null)
        {
            props = buildPostProperties(serverModel);
        }
        else
        {
            props = new JSONObject();
        }
        if (exception != null)
        {
            String message = exception.getMessage();
            putIfNotNull("errorMessage", message, props);
            // The full stack trace text is included as a property.
            String stackTrace = Log.getStackTraceString(exception);
            putIfNotNull("stackTrace", stackTrace, props);
        }
        putBoolean("recording_was_retry", props, isRetry);
        // recorded_on_server is always true for this event.
        putBoolean("recorded_on_server", props, true);
        logEventWithProperties("serverSideRecordingFailed", props);
    }

    public final void trackPostFlowBackSelected(EditorState state, String backScreen)
    {
        // A null state gives an empty base object, so then only the back screen is sent.
        JSONObject props = buildPostProperties(state);
        putIfNotNull("postFlowBackScreen", backScreen, props);
        logEventWithProperties("postFlowBackSelected", props);
    }

    public final void trackUrlOpened(String url, Map extraProps)
    {
        Map props = extraProps;
        if (extraProps == null)
        {
            // A null map is replaced by an empty one. JSONObject copies the entries, so the
            // caller's map is not changed.
            props = new HashMap();
        }
        JSONObject urlProps = new JSONObject(props);
        // The url is stored under type, replacing any type in the extras; a null url keeps the
        // extras' own type.
        putIfNotNull("type", url, urlProps);
        logEventWithProperties("urlOpened", urlProps);
    }

    public final void trackAppLaunched()
    {
        JSONObject props = new JSONObject();
        SharedPreferences prefs = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        // Counts missing from the preferences default to 0.
        int startedCount = prefs.getInt("numberOfRecordingsStarted", 0);
        putLong(props, "recordingsStarted", startedCount);
        SharedPreferences prefs2 = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        int finishedCount = prefs2.getInt("numberOfRecordingsFinished", 0);
        putLong(props, "recordingsFinished", finishedCount);
        logEventWithProperties("appLaunched3", props);
    }

    public final void trackBrandImageUpdated(EditorState state)
    {
        // With a state the event carries the full post properties; without one it is sent to the
        // three SDKs with no properties.
        if (state != null)
        {
            trackPostEvent(state, "brandImageUpdated", null);
        }
        else
        {
            logEventToAllSdks("brandImageUpdated");
        }
        // The tag and the CustomEvent are sent in both cases, after the analytics event.
        NamedUserSync sync = NamedUserSync.getInstance();
        TagEditor tagEditor = sync.editTags();
        tagEditor.addTag("accountStatus", "brandImageUpdatedTag", true);
        tagEditor.apply();
        CustomEvent event = CustomEvent.newBuilder("brand_image_updated_event").build();
        sync.addEvent(event);
    }

    public final void trackAccountCreated(String eventSource)
    {
        JSONObject props = new JSONObject();
        // success is stored as the text "true". trackAccountCreationFailed uses the same event
        // name with "false".
        putIfNotNull("success", "true", props);
        putIfNotNull("type", eventSource, props);
        logEventWithProperties("accountCreated", props);
        NamedUserSync sync = NamedUserSync.getInstance();
        // A matching CustomEvent carrying the creation type is also sent through the named-user
        // sync.
        CustomEvent customEvent = CustomEvent.newBuilder("account_created_event")
                .addProperty("accountCreationType", eventSource).build();
        sync.addEvent(customEvent);
    }

    public final void trackMediaDownloadSucceeded(String mediaType, double elapsedTime, double fileSize)
    {
        JSONObject props = new JSONObject();
        putIfNotNull("mediaType", mediaType, props);
        putDouble(props, "elapsedTimeInSeconds", elapsedTime);
        putDouble(props, "fileSize", fileSize);
        logEventWithProperties("mediaDownloadSucceeded", props);
    }

    public final void trackDesignDownloaded(Design design, String downloadSource)
    {
        JSONObject props = new JSONObject();
        // The pro flag, source and server-model flag are always sent; template and isFreemium are
        // added only when a design is given.
        int proFlag = getProUserFlag().intValue();
        putLong(props, "isRiplProUser", proFlag);
        putIfNotNull("downloadSource", downloadSource, props);
        boolean hasModel = AppState.instance.hasServerModel();
        putBoolean("hasMixModel", props, hasModel);
        if (design != null)
        {
            String slug = design.getSlug();
            putIfNotNull("template", slug, props);
            String slug2 = design.getSlug();
            boolean isFreemium = AppState.instance.getPageCache().store.isFreemiumSlug(slug2);
            putBoolean("isFreemium", props, isFreemium);
        }
        logEventWithProperties("designDownloaded", props);
    }

    public final void trackDesignDownloadError(Design design, String errorMessage)
    {
        JSONObject props = new JSONObject();
        int proFlag = getProUserFlag().intValue();
        putLong(props, "isRiplProUser", proFlag);
        putIfNotNull("error", errorMessage, props);
        if (design != null)
        {
            String slug = design.getSlug();
            putIfNotNull("template", slug, props);
            String slug2 = design.getSlug();
            boolean isFreemium = AppState.instance.getPageCache().store.isFreemiumSlug(slug2);
            putBoolean("isFreemium", props, isFreemium);
        }
        logEventWithProperties("errorDownloadingDesign", props);
    }

    public final void trackAccountCreationFailed(String error, String eventSource)
    {
        JSONObject props = new JSONObject();
        putIfNotNull("success", "false", props);
        String safeError = JsonUtils.toSafeString(error);
        putIfNotNull("error", safeError, props);
        putIfNotNull("type", eventSource, props);
        // Logged under the accountCreated event name as well, told apart from success only by
        // success being "false".
        logEventWithProperties("accountCreated", props);
    }

    public final void trackEventWithError(String eventName, String errorMessage)
    {
        JSONObject props = new JSONObject();
        // A null message leaves the event with no properties.
        putIfNotNull("error", errorMessage, props);
        logEventWithProperties(eventName, props);
    }

    /**
     * Sends the bare event name to Amplitude, Firebase and the Facebook logger, with no
     * properties.
     */
    public final void logEventToAllSdks(String eventName)
    {
        Amplitude.getInstance(null).logEvent(eventName);
        firebaseAnalytics.logEvent(eventName, null);
        AppEventsLogger client = getEventLogger();
        client.logEvent(eventName, null);
    }

    /**
     * Sends one event to all three SDKs. Amplitude receives props as given, so booleans and arrays
     * keep their type. Firebase and Facebook receive a Bundle in which each value is converted to
     * a string. props must not be null, since its keys are iterated.
     */
    public final void logEventWithProperties(String eventName, JSONObject props)
    {
        Amplitude.getInstance(null).logEvent(eventName, props);
        Bundle firebaseBundle = new Bundle();
        HashMap firebaseMap = new HashMap();
        Iterator<String> iterator = props.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            try
            {
                Object value = props.get(key);
                String strValue = String.valueOf(value);
                // Each value becomes a Bundle string: true becomes "true", and a nested array
                // reaches Firebase and Facebook as JSON text.
                firebaseBundle.putString(key, strValue);
                String strValue2 = String.valueOf(value);
                firebaseMap.put(key, strValue2);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        firebaseAnalytics.logEvent(eventName, firebaseBundle);
        AppEventsLogger client = getEventLogger();
        // The same Bundle is passed to the Facebook logger.
        client.logEvent(eventName, firebaseBundle);
    }

    /**
     * Publishes Apptimize experiment state to Amplitude as paired enrolled and participated lists.
     * A non-null testInfo is recorded as participated unless the map already shows participation
     * in a test with the same id.
     */
    public static void reportExperiments(ApptimizeTestInfo testInfo)
    {
        Map<String, ApptimizeTestInfo> testInfoMap = Apptimize.getTestInfo();
        if (testInfoMap == null)
        {
            // With no test info the method returns without sending an Identify, so earlier
            // experiment properties stay as they were.
            return;
        }
        LinkedList experimentNames = new LinkedList();
        LinkedList experimentIds = new LinkedList();
        LinkedList variantNames = new LinkedList();
        LinkedList variantIds = new LinkedList();
        LinkedList experimentAndVariantNames = new LinkedList();
        ApptimizeEnrollmentLog enrollmentLog = new ApptimizeEnrollmentLog();
        boolean participateCurrentVariant = false;
        for (String key : testInfoMap.keySet())
        {
            ApptimizeTestInfo testInfoDetails = testInfoMap.get(key);
            if (testInfoDetails == null)
            {
                // A null entry ends the loop, so keys after it are not reported.
                break;
            }
            // The combined label is the test name, a hyphen and the variant name: test Onboarding
            // in variant B gives Onboarding-B.
            String experimentAndVariantName = new StringBuilder(testInfoDetails.getTestName()).append("-")
                    .append(testInfoDetails.getEnrolledVariantName()).toString();
            experimentAndVariantNames.add(experimentAndVariantName);
            // Enrolled names use the map key, while the combined label uses getTestName.
            experimentNames.add(key);
            String testId = String.valueOf(testInfoDetails.getTestId());
            experimentIds.add(testId);
            String variantName = testInfoDetails.getEnrolledVariantName();
            variantNames.add(variantName);
            String variantIdStr = String.valueOf(testInfoDetails.getEnrolledVariantId());
            variantIds.add(variantIdStr);
            boolean isParticipated = testInfoDetails.userHasParticipated();
            // Only tests the user has participated in go into enrollmentLog, which feeds the
            // participated lists below.
            if (isParticipated)
            {
                enrollmentLog.recordEnrollment(testInfoDetails, key);
                if (testInfo != null)
                {
                    // The passed test is matched against participated tests by test id alone.
                    if (testInfo.getTestId().equals(testInfoDetails.getTestId()))
                    {
                        participateCurrentVariant = true;
                    }
                }
            }
        }
        // Makes the passed test appear among the participated ones even when the map did not mark
        // it as participated.
        if (!participateCurrentVariant && testInfo != null)
        {
            enrollmentLog.recordEnrollment(testInfo, testInfo.getTestName());
        }
        Identify identify = new Identify();
        JSONArray jsonExperimentNames = new JSONArray(experimentNames);
        identify.set("experimentNamesUserEnrolled", jsonExperimentNames);
        JSONArray participatedExperiments = new JSONArray(enrollmentLog.labels);
        identify.set("experimentNamesUserParticipated", participatedExperiments);
        JSONArray jsonExperimentIds = new JSONArray(experimentIds);
        identify.set("experimentIdsUserEnrolled", jsonExperimentIds);
        JSONArray participatedExperimentIds = new JSONArray(enrollmentLog.testIds);
        identify.set("experimentIdsUserParticipated", participatedExperimentIds);
        JSONArray jsonVariantNames = new JSONArray(variantNames);
        identify.set("variantNamesUserEnrolled", jsonVariantNames);
        JSONArray participatedVariantNames = new JSONArray(enrollmentLog.variantNames);
        identify.set("variantNamesUserParticipated", participatedVariantNames);
        JSONArray jsonVariantIds = new JSONArray(variantIds);
        identify.set("variantIdsUserEnrolled", jsonVariantIds);
        JSONArray participatedVariantIds = new JSONArray(enrollmentLog.testIds);
        identify.set("variantIdsUserParticipated", participatedVariantIds);
        JSONArray jsonExperimentAndVariantNames = new JSONArray(experimentAndVariantNames);
        identify.set("experimentAndVariantNamesEnrolled", jsonExperimentAndVariantNames);
        JSONArray participatedExperimentAndVariantNames = new JSONArray(enrollmentLog.experimentNames);
        identify.set("experimentAndVariantNamesParticipated", participatedExperimentAndVariantNames);
        // All ten lists go out in a single Identify, and set replaces any earlier values of these
        // properties.
        Amplitude.getInstance(null).identify(identify);
    }
}
