/*
 * Holds the signed-in user's account data parsed from a JSON response and answers questions about
 * it. load is the entry point: it keeps the raw object, copies fields from its user object, and
 * builds the notice and business lists. It must run before findBusiness, which walks
 * allBusinesses. firstActionableNotice filters the parsed notices, and isRefreshTokenValid reads
 * the stored alneVel object. hasActiveSubscription combines the server status with a locally
 * stored pending receipt check and subscriptionTypeFor.
 */
package app.engagement;

import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.flags.FeatureFlags;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.joda.time.DateTime;

/**
 * A representation of the account info JSON.
 */
public final class AccountInfo {

    /**
     * Own businesses followed by team businesses; null until load runs, then a new list on every
     * load.
     */
    public List<BusinessProfile> allBusinesses;
    public List<BusinessProfile> businesses;
    public List<BusinessProfile> teamBusinesses;
    public String email;
    public String userId;
    public String facebookUserId;
    public String facebookAccessToken;
    public String profileImageUrl;
    public String firstName;
    public String lastName;
    public String slug;
    public String subscriptionStatus;
    public String productTier;
    public String validEmail;
    public String manageEmailGroupsToken;
    public boolean engagementNotificationsEnabled;
    public boolean newsNotificationsEnabled;
    public boolean devMode;
    public boolean needsLinkedChannels;
    public DateTime createdAt;
    public boolean hasHadAndroidTrial;
    public boolean hasGoogleAuthentication;
    public boolean subscriptionOnHold;
    public Integer invalidFacebookUserTokenErrorCount;
    public JsonObject alneVel;
    public String lastPurchasedProductId;
    public JsonObject json;
    /**
     * Set by load to -1 when the user object has no catalog_override value, so -1 marks an absent
     * override.
     */
    public int catalogOverride;
    public boolean showLogoFlag;
    /**
     * Filled by load from the user's notices array, in array order.
     */
    public ArrayList<CallToAction> notices;
    public String authToken;

    public AccountInfo() {
        new FeatureFlags();
    }

    /**
     * Maps a purchased product id to a subscription type by prefix. The lifetime prefix gives
     * LIFETIME, any of the three subscription prefixes gives SUBSCRIBED, and a null or unmatched
     * id gives null. Prefixes are tested with startsWith, so anything after them is ignored, and
     * TRIAL is never returned.
     */
    public static String subscriptionTypeFor(String prodId) {
        String type = null;
        if(prodId != null) {
            if(prodId.startsWith("ripl.pro.lifetime")) {
                type = "LIFETIME";
            } else if(prodId.startsWith("ripl.pro.subscription") ||
                    prodId.startsWith("ripl.pro.premium.tier.subscription") ||
                        prodId.startsWith("ripl.pro.base.tier.subscription")) {
                type = "SUBSCRIBED";
            }
        }
        return type;
    }

    /**
     * Linear search that returns the first profile whose businessId equals the argument, or null.
     * Own businesses precede team businesses in allBusinesses, so an id present in both resolves
     * to the own entry.
     */
    public final BusinessProfile findBusiness(String profileId) {
        for(BusinessProfile profile : allBusinesses) {
            if(profile.businessId.equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Returns the earliest notice, in list order, whose action name is noAction or openUrl. It
     * returns null when notices is null, empty or has no such entry. For actions [some other type,
     * openUrl, noAction] it returns the second notice.
     */
    public final CallToAction firstActionableNotice() {
        final ArrayList<CallToAction> actionableNotices;
        if (notices != null && !notices.isEmpty()) {
            actionableNotices = new ArrayList<>();
            for (CallToAction notice : notices) {
                String actionType = (String) notice.action.name;
                if ("noAction".equals(actionType) || "openUrl".equals(actionType)) {
                    actionableNotices.add(notice);
                }
            }
        } else {
            actionableNotices = null;
        }
        if (actionableNotices != null && !actionableNotices.isEmpty()) {
            final CallToAction firstNotice = actionableNotices.get(0);
            return firstNotice;
        } else {
            return null;
        }
    }


    /**
     * True only while now is before refreshTokenValidUntil. Any failure counts as not valid: a
     * missing alneVel object, a missing field or a bad format.
     */
    public final boolean isRefreshTokenValid() {
        Optional<Date> expiryDate;
        try {
            String refreshTokenValidUntil = ((JsonPrimitive) alneVel.get("refreshTokenValidUntil")).getAsString();
            // The trailing Z is a literal in this pattern, not an offset, so the UTC zone set next
            // is what makes the value read as UTC; without it the device zone would apply.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault(Locale.Category.FORMAT));
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Any exception above, including a null alneVel or a missing field, lands in the catch
            // and yields an empty Optional.
            expiryDate = Optional.ofNullable(formatter.parse(refreshTokenValidUntil));
        } catch(Exception e) {
            expiryDate = Optional.empty();
        }

        Date today = new Date();
        if(expiryDate.isPresent()) {
            return today.before(expiryDate.get());
        }
        return false;
    }

    /**
     * Reads the whole account response and must be called before findBusiness or any reader of the
     * business lists. Only allBusinesses and notices are reset unconditionally. Without a user
     * object both end up empty, while every other field, including businesses and teamBusinesses,
     * keeps its earlier value.
     */
    public final void load(JsonObject acctInfo) {
        json = acctInfo;
        // The auth_token string is itself parsed as JSON and kept only when the result is a
        // primitive, so an object or array value leaves authToken as it was.
        JsonElement authElement = JsonParser.parseString(JsonUtils.getString(acctInfo,"auth_token"));
        if(authElement instanceof JsonPrimitive) {
            authToken = authElement.getAsString();
        }

        allBusinesses = new ArrayList <>();
        notices = new ArrayList <>();

        JsonObject user = JsonUtils.optObject(json, "user");
        if(user != null) {
            userId = JsonUtils.getString(user, "id");
            facebookUserId = JsonUtils.getString(user, "facebook_user_id");
            facebookAccessToken = JsonUtils.getString(user, "facebook_access_token");
            profileImageUrl = JsonUtils.getString(user, "profile_image_url");
            email = JsonUtils.getString(user, "email");
            firstName = JsonUtils.getString(user, "first_name");
            lastName = JsonUtils.getString(user, "last_name");
            slug = JsonUtils.getString(user, "slug");
            subscriptionStatus = JsonUtils.getString(user, "subscription_status");
            productTier = JsonUtils.getString(user, "product_tier");
            invalidFacebookUserTokenErrorCount = JsonUtils.optInteger(user, "invalid_facebook_user_token_error_count");
            lastPurchasedProductId = JsonUtils.getString(user, "last_purchased_product_id");
            engagementNotificationsEnabled = JsonUtils.optBoolean(user, "engagement_notifications_enabled", false);
            validEmail = JsonUtils.getString(user, "valid_email");
            newsNotificationsEnabled = JsonUtils.optBoolean(user, "news_notifications_enabled", false);
            manageEmailGroupsToken = JsonUtils.getString(user, "manage_email_groups_token");
            devMode = JsonUtils.optBoolean(user, "dev_mode", false);
            needsLinkedChannels = JsonUtils.optBoolean(user, "needs_linked_channels", false);
            catalogOverride = JsonUtils.optInt(user, "catalog_override", -1);
            showLogoFlag = JsonUtils.optBoolean(user, "show_logo_flag", false);
            createdAt = JsonUtils.optDateTime(user, "created_at");
            hasHadAndroidTrial = JsonUtils.optBoolean(user, "has_had_android_trial", false);
            hasGoogleAuthentication = JsonUtils.optBoolean(user, "has_google_authentication", false);
            subscriptionOnHold = JsonUtils.optBoolean( user, "subscription_on_hold", false);
            alneVel = JsonUtils.optObject(user, "alneVel");

            final JsonArray arr = JsonUtils.optArray(user, "notices");
            final List <JsonObject> noticesList = JsonUtils.getObjectList(arr);
            // The loop variable shadows the json field, so inside this loop json is the notice
            // object, not the account response.
            for(JsonObject json : noticesList) {
                CallToAction notice = new CallToAction(json);
                notices.add(notice);
            }

            final List <JsonObject> businessesList = JsonUtils.getObjectList(JsonUtils.optArray(user, "businesses"));
            businesses = businessesList.stream().map(BusinessProfile::new).collect(Collectors.toList());
            final List <JsonObject> teamBusinessesJson = JsonUtils.getObjectList(JsonUtils.optArray(user, "team_businesses"));
            teamBusinesses = teamBusinessesJson.stream().map(BusinessProfile::new).collect(Collectors.toList());
            // Own businesses first, then team businesses; findBusiness depends on this order.
            allBusinesses = Stream.concat(businesses.stream(), teamBusinesses.stream()).collect(Collectors.toList());
        }
    }

    /**
     * True when the server status is SUBSCRIBED or TRIAL. Otherwise a stored
     * shouldSynchReceiptWithServerDate under a day old lets the locally saved product id decide. A
     * stored date older than a day is removed and the result is false, and a stored value equal to
     * the epoch counts as no pending check.
     */
    public final boolean hasActiveSubscription() {
        final boolean active = Arrays.asList("SUBSCRIBED", "TRIAL").contains(subscriptionStatus);
        if(!active) {
            Date checkDate = SharedPrefs.getDate("shouldSynchReceiptWithServerDate");
            boolean checkUserSub = false;
            if(!checkDate.equals(new Date(0L))) {
                // Example: a check date stored at 10:00 is still honored at 09:00 the next day. At
                // 11:00 the next day the day has passed, so the preference is dropped and no
                // fallback is used.
                if(new DateTime(checkDate).plusDays(1).isBefore(new DateTime().toInstant())) {
                    checkUserSub = false;
                    SharedPrefs.removePreference("shouldSynchReceiptWithServerDate");
                } else {
                    checkUserSub = true;
                }
            }

            if(checkUserSub) {
                String productId = SharedPrefs.getString("lastPurchasedProductId", null);
                final String subscriptionType = subscriptionTypeFor(productId);
                // subscriptionTypeFor yields only LIFETIME, SUBSCRIBED or null, so this passes
                // only for a subscription product id.
                return Arrays.asList("SUBSCRIBED", "TRIAL").contains(subscriptionType);
            }
        }
        return active;
    }
}
