/*
 * Keeps the signed-in account as a process-wide singleton and answers plan, team and business
 * questions from it. getInstance creates the instance lazily and restores the account from the
 * cached "userJson" preference. updateBusiness is where a new account lands, whether it comes from
 * that cache, updateFromJson, refreshAccount or BusinessFetchCallback. It writes the JSON back,
 * settles the selected business and runs first-load setup. The selected business is kept as the
 * "user_business_id" preference, and findCurrentBusinessProfile matches it against the account's
 * businesses. Most predicates here build on that lookup and on hasPaidSubscription.
 */
package app.designs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenlalio.android.services.RiplIdService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import app.accounts.SocialAccounts;
import app.analytics.AnalyticsTracker;
import app.analytics.DeviceRegistrar;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.callback2.ActionCallback;
import app.callback2.ResultCallback;
import app.callbacks3.CurrentUserFetcher;
import app.ripl.helpers.AppHelpers;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.social.SocialNetworkAccount;
import app.state.AppState;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SessionManager {

    /**
     * Shared instance filled by getInstance. UserFetchCallback reads this field directly, so it
     * can still be null there.
     */
    public static SessionManager instance = null;
    /**
     * The loaded account, null until a valid cached or fetched user arrives. Several getters below
     * dereference it without a check, so they need a loaded account.
     */
    public AccountInfo currentBusiness = null;
    public DeviceRegistrar deviceRegistrar;
    public NotificationSettings notificationSettings;

    public SessionManager() {
        this.deviceRegistrar = new DeviceRegistrar();
        this.notificationSettings = new NotificationSettings();
    }

    /**
     * Reads the selected business id from the "riplAndroid" preferences. An unset key yields an
     * empty string, which updateBusiness treats the same as no selection.
     */
    public static String getSavedBusinessId() {
        Context context = AppState.instance.appContext;
        SharedPreferences prefs = context.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);

        if (prefs != null) {
            return prefs.getString("user_business_id", "");
        }

        return null;
    }

    /**
     * Builds the instance on the first call and restores the account from the cached "userJson"
     * string when it parses to an object holding both "user" and "auth_token". Later calls return
     * the same object without rereading the cache.
     */
    public static SessionManager getInstance() {
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();

            if (instance.currentBusiness == null) {
                JsonObject userJson = null;
                String jsonString = SharedPrefs.getString("userJson", null);
                if (jsonString != null) {
                    JsonElement userJsonElement = JsonUtils.parseElement(jsonString);
                    if (userJsonElement != null) {
                        userJson = userJsonElement.getAsJsonObject();
                    }
                }
                if (isValidUserJson(userJson)) {
                    AccountInfo account = null;
                    if (userJson != null) {
                        account = new AccountInfo();
                        account.load(userJson);
                    }

                    instance.updateBusiness(account);

                } else {
                    if (userJson != null) {
                        userJson.toString();
                    }
                }
            }
        }

        return SessionManager.instance;
    }

    /**
     * Only checks that both keys are present, so their values can be JSON null or any type. A
     * non-object element, such as a JSON array, fails.
     */
    public static boolean isValidUserJson(JsonElement userElement) {
        if (userElement != null && userElement instanceof JsonObject) {
            JsonObject userJson = (JsonObject) userElement;
            JsonElement userJsonElement = userJson.get("user");
            JsonElement authTokenJsonElement = userJson.get("auth_token");
            if (userJsonElement != null && authTokenJsonElement != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the business with the highest numeric id, keeping the earlier one on ties. Example:
     * ids "12", "40" and "7" select "40". The list must be non-empty and every id must parse as an
     * int, otherwise get(0) or parseInt throws.
     */
    public void selectLatestBusiness(List<BusinessProfile> businesses)
    {
        BusinessProfile selected = businesses.get(0);
        for(BusinessProfile business : businesses) {
            if (Integer.parseInt(business.businessId) > Integer.parseInt(selected.businessId)) {
                selected = business;
            }
        }

        setBusinessId(selected.businessId);
    }

    /**
     * True when the account is paid (lifetime, an active subscription or the watermark flag) but
     * its last purchased product id lacks "android".
     */
    public boolean isPaidNotFromAndroid() {
        return hasPaidSubscription() && !isPurchasedOnAndroid();
    }

    /**
     * True for a base-tier or unpaid account when the selected business is its own or none is
     * selected, since isMatchingBusiness is false in both cases.
     */
    public boolean isBaseAndMatching() {
        return isBaseOrUnpaid() && !isMatchingBusiness();
    }

    /**
     * True for the PRO_PREVIEW status with neither an active subscription nor the stored watermark
     * purchase.
     */
    public boolean isPreviewUnpaid() {
        return !hasPaidSubscription() && isPreviewPlan();
    }

    /**
     * Reads shorten_links_flag from the "user" object of the account JSON, defaulting to false.
     * The account itself must be loaded.
     */
    public boolean shortenLinksEnabled() {
        return currentBusiness.json != null &&
                JsonUtils.optBoolean((JsonObject) currentBusiness.json.get("user"), "shorten_links_flag", false);
    }

    /**
     * Replaces the account and brings the dependent state in line; a null account is ignored. The
     * steps run in this order: reset share targets when the user changes, carry over or choose the
     * selected business, persist the JSON, then on the first account register the device and set
     * defaults, and finally broadcast the update and set analytics identities.
     */
    public void updateBusiness(AccountInfo updatedBusiness) {
        if (updatedBusiness != null) {

            // A different user id means the previous user's chosen share accounts must not carry
            // over. The open draft's selection is emptied and saved; with no draft, the stored
            // share states for the three networks are reset to empty JSON arrays.
            if (currentBusiness != null && !currentBusiness.userId.equals(updatedBusiness.userId)) {
                PostDraft currentDraft = AppState.instance.mixState;

                if(null != currentDraft) {
                    currentDraft.selectedAccountIds = new HashSet<>();
                    currentDraft.accountsSynced = false;
                    currentDraft.saveSelectedAccounts();
                } else {
                    SharedPrefs.putString2(SharedPrefs.shareStatesKey("FacebookPage"), "[]");
                    SharedPrefs.putString2(SharedPrefs.shareStatesKey("socialNetwork"), "[]");
                    SharedPrefs.putString2(SharedPrefs.shareStatesKey("Facebook"), "[]");
                }
            }

            // Read before currentBusiness is replaced, so the previous account can still resolve
            // the old id.
            String previousBusinessId = getSavedBusinessId();
            List<BusinessProfile> allBusinesses = updatedBusiness.allBusinesses;
            if (currentBusiness != null) {
                BusinessProfile previousBusiness = currentBusiness.findBusiness(previousBusinessId);

                // Keep the selection on the same business when the account is reloaded
                for (BusinessProfile business : allBusinesses) {
                    // A business counts as the same when both its name and its business type's
                    // name match. The first match in the new list wins, and its id, which can
                    // differ from the old one, is stored.
                    if (previousBusiness != null && previousBusiness.getBusinessName().equals(business.getBusinessName()) && previousBusiness.businessType.name.equals(business.businessType.name)) {
                        SharedPrefs.putString2("user_business_id", business.businessId);
                        break;
                    }
                }
            }

            String updatedEmail = updatedBusiness.email;

            // Analytics identification is skipped when the email holds the "email_not_found"
            // marker.
            if (updatedEmail != null && !updatedEmail.contains("email_not_found")) {
                AppState.instance.getPostModel().identifyUser(updatedBusiness.userId);
            }

            // Taken before the assignment below, so it is true only for the first account loaded
            // into this instance.
            boolean initialSetup = currentBusiness == null;
            currentBusiness = updatedBusiness;

            // Read again after the loop above, which may have stored an id. Example: a saved id of
            // "", or one absent from the new account's businesses, falls back to
            // updateDefaultBusiness.
            String currentBusinessId = getSavedBusinessId();
            if (currentBusinessId == null || currentBusinessId.isEmpty() ||
                    updatedBusiness.findBusiness(currentBusinessId) == null) {
                updateDefaultBusiness(allBusinesses);
            }
            JsonElement jsonResponse = currentBusiness.json;
            // Persisted so that getInstance can restore this account on the next start; a null
            // JSON stores null.
            SharedPrefs.putString2("userJson", jsonResponse != null ? jsonResponse.toString() : null);

            if (initialSetup) {
                if (deviceRegistrar == null) {
                    deviceRegistrar = new DeviceRegistrar();
                }
                AccountInfo finalUpdatedBusiness = currentBusiness;
                String token = RiplIdService.riplId;
                // The device is registered only when a push id is present. The device id is
                // generated once and then reused from preferences.
                if (finalUpdatedBusiness != null && !token.isEmpty()) {
                    String deviceId = SharedPrefs.getString("unique_device_id", null);
                    if (deviceId == null) {
                        deviceId = UUID.randomUUID().toString();
                        SharedPrefs.putString2("unique_device_id", deviceId);
                    }
                    deviceRegistrar.register(token, deviceId, finalUpdatedBusiness);
                }

                // The flag set below is never cleared in this class, so later first loads in this
                // install, including those for another user, skip enabling the two notification
                // types.
                if (!AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("hasInitializedNotificationsForUser", false)) {
                    NotificationSettings.setNotificationEnabled("engagement_notifications_enabled", true);
                    NotificationSettings.setNotificationEnabled("news_notifications_enabled", true);

                    AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("hasInitializedNotificationsForUser", true).apply();
                }

                AppState.instance.getGroupModel().loadCustomFonts();
            }

            // Broadcast after the JSON and the selected business are stored, so listeners see the
            // new state.
            EventCenter.broadcast("com.fenlalio.android.userUpdate");

            String userId = currentBusiness.userId;
            AppState.instance.getPostModel();
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            // Production builds report the user to crash reports and app events, staging builds to crash reports only
            if ((AppHelpers.isStaging() ? "api-staging.app.example" : "api.app.example").equals("api.app.example")) {
                crashReporter.setUserId(userId);
                AppEventsLogger.setUserID(userId);
            } else if (AppHelpers.isStaging()) {
                crashReporter.setUserId(userId);
            }
            AnalyticsTracker.refreshUserAttributes();
        }
    }

    /**
     * Follows the same validity rule as the cached restore: JSON without both "user" and
     * "auth_token" is dropped with no change and no error.
     */
    public void updateFromJson(JsonObject userResponse) {
        if (isValidUserJson(userResponse)) {
            AccountInfo account = new AccountInfo();
            account.load(userResponse);
            updateBusiness(account);
        }
    }

    /**
     * Fetches the current user and applies it through updateBusiness. The callback fires only
     * after a successful, non-null fetch, so on an error it is never called.
     */
    public void refreshAccount(final SessionListener refreshCallback) {
        CurrentUserFetcher.fetchCurrentUser(new ResultCallback() {
            @Override
            public void onResult(Exception exception, Object result) {
                if (exception != null || result == null) return;
                AccountInfo updatedAccount = (AccountInfo) result;
                updateBusiness(updatedAccount);
                if (refreshCallback != null) {
                    refreshCallback.onAction();
                }
            }
        });
    }

    public boolean hasCurrentBusiness() {
        return findCurrentBusinessProfile() != null;
    }

    /**
     * Linear scan for the first business whose id equals the saved id, ignoring case. With no
     * account the list is empty and the result is null.
     */
    public BusinessProfile findCurrentBusinessProfile() {
        BusinessProfile currentProfile = null;
        List<BusinessProfile> profiles = getBusinesses();
        for (BusinessProfile profile : profiles) {
            if (profile.businessId.equalsIgnoreCase(getSavedBusinessId())) {
                currentProfile = profile;
                break;
            }
        }
        return currentProfile;
    }

    public String getProfileImageUrl() {
        BusinessProfile businessProfile = findCurrentBusinessProfile();
        if (businessProfile != null) {
            return businessProfile.profileImageUrl;
        } else {
            // Falls back to the account-level image when no business is selected, which needs a
            // loaded account.
            return currentBusiness.profileImageUrl;
        }
    }

    public String getUserId() {
        return currentBusiness != null ? currentBusiness.userId : null;
    }

    /**
     * Without pro or preview the end card is always locked. With either one, a selected business
     * locks it only if its endCardLocked flag is set, so no selection means unlocked.
     */
    public boolean isEndCardLocked() {
        boolean endCardLocked;

        if (!hasProOrPreview()) {
            endCardLocked = true;
        } else {
            BusinessProfile profile = findCurrentBusinessProfile();
            endCardLocked = profile != null && profile.endCardLocked;
        }

        return endCardLocked;
    }

    /**
     * Merges the user's own social_network_accounts with the ones stored as a JSON array string on
     * the selected business, user accounts first. An empty string adds nothing, and a string that
     * isn't a JSON array throws.
     */
    public SocialAccounts getSocialAccounts() {
        JsonArray allSocialAccountsJsons = new JsonArray();
        JsonObject userJson = JsonUtils.optObject(currentBusiness.json, "user");
        JsonArray userSocialAccounts = JsonUtils.isPresent(userJson) ? (JsonArray) userJson.get("social_network_accounts") : new JsonArray();
        allSocialAccountsJsons.addAll(userSocialAccounts);

        BusinessProfile businessProfile = findCurrentBusinessProfile();
        if (businessProfile != null) {
            JsonArray businessSocialNetworks = TextUtils.isEmpty(businessProfile.socialNetworkAccounts) ? new JsonArray() : JsonParser.parseString(businessProfile.socialNetworkAccounts).getAsJsonArray();
            allSocialAccountsJsons.addAll(businessSocialNetworks);
        }

        return new SocialAccounts(allSocialAccountsJsons);
    }

    /**
     * Gives one label per merged social account, in the same order.
     */
    public ArrayList getNetworkLabels() {
        SocialAccounts socialAccounts = getSocialAccounts();
        ArrayList<SocialNetworkAccount> allAccounts = socialAccounts.getAccounts();
        ArrayList<String> labels = new ArrayList<>();

        for(SocialNetworkAccount account : allAccounts) {
            labels.add(account.getNetworkLabel());
        }

        return labels;
    }

    public ArrayList getBusinessIds() {
        List<BusinessProfile> businesses = getBusinesses();
        ArrayList<String> allBusinessIds = new ArrayList<>();

        for(BusinessProfile business : businesses) {
            allBusinessIds.add(business.businessId);
        }

        return allBusinessIds;
    }

    /**
     * Returns the account's own list, so a caller's changes reach the account. With no account, a
     * new empty list is returned.
     */
    public List<BusinessProfile> getBusinesses() {
        if (currentBusiness != null) {
            return currentBusiness.allBusinesses;
        }
        return new ArrayList<>();
    }

    /**
     * Returns 7 unless an account with a user id carries an override other than -1.
     */
    public int getCatalogVersion() {
        int catalogVersion = 7;

        if (hasUserId() && currentBusiness.catalogOverride != -1) {
            catalogVersion = currentBusiness.catalogOverride;
        }
        return catalogVersion;
    }

    /**
     * Needs a loaded account; any product id containing "android" counts.
     */
    public boolean isPurchasedOnAndroid() {
        return currentBusiness.lastPurchasedProductId != null && currentBusiness.lastPurchasedProductId.contains("android");
    }

    public boolean hasFacebookUserId() {
        return hasUserId() && !TextUtils.isEmpty(currentBusiness.facebookUserId);
    }

    /**
     * The backend publishes for the user with the Facebook token that it stores for them (the user
     * JSON's facebook_access_token); disconnecting Facebook drops it.
     */
    public boolean isPublishingEnabled() {
        return hasUserId() && !TextUtils.isEmpty(currentBusiness.facebookAccessToken);
    }

    public boolean isDevMode() {
        return hasUserId() && currentBusiness.devMode;
    }

    /**
     * Three things count as paid: the LIFETIME status, an active subscription on the account, or
     * the locally stored watermark-removal purchase flag. With no account the result is false.
     */
    public boolean hasPaidSubscription() {
        return currentBusiness != null && ("LIFETIME".equals(currentBusiness.subscriptionStatus) || currentBusiness.hasActiveSubscription()
                || AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("userPurchasedWatermarkRemoval", false));
    }

    public boolean isPreviewPlan() {
        return currentBusiness != null && "PRO_PREVIEW".equals(currentBusiness.subscriptionStatus);
    }

    /**
     * Works like hasPaidSubscription without the local watermark flag, but also accepts the
     * PRO_PREVIEW status. Example: an account whose only purchase is the watermark removal is paid
     * but not pro-or-preview.
     */
    public boolean hasProOrPreview() {
        return currentBusiness != null && (("LIFETIME".equals(currentBusiness.subscriptionStatus) || currentBusiness.hasActiveSubscription()) || isPreviewPlan());
    }

    public boolean isNotMatchingBusiness() {
        return !isMatchingBusiness();
    }

    // True when the selected business is owned by another user
    public boolean isMatchingBusiness() {
        boolean isMatching = false;

        BusinessProfile businessProfile = findCurrentBusinessProfile();
        if (businessProfile != null) {
            isMatching = !getUserId().equals(businessProfile.adminId);
        }

        return isMatching;
    }

    /**
     * && binds tighter than ||, so this reads as (account loaded and BASE tier) or not paid. With
     * no account it is true, because hasPaidSubscription is false.
     */
    public boolean isBaseOrUnpaid() {
        return currentBusiness != null && "BASE".equals(currentBusiness.productTier) || !hasPaidSubscription();
    }

    public boolean hasUserId() {
        return currentBusiness != null && currentBusiness.userId != null;
    }

    /**
     * A session exists once an account with an auth token is loaded, from the cached "userJson" or
     * from a fetch.
     */
    public boolean isLoggedIn() {
        return currentBusiness != null && currentBusiness.authToken != null;
    }

    /**
     * The account was created within the last day.
     */
    public boolean isRecentSignup() {
        return currentBusiness != null && currentBusiness.createdAt != null && currentBusiness.createdAt.plusDays(1).isAfterNow();
    }

    /**
     * The signed-in user is the admin of the selected business.
     */
    public boolean isAdmin() {
        BusinessProfile profile = findCurrentBusinessProfile();
        return profile != null && profile.adminId != null && profile.adminId.equals(getUserId());
    }

    /**
     * Team members who are not the admin of the selected business can't change the team.
     */
    public boolean isReadOnly() {
        return !isAdmin();
    }

    public boolean isTrial() {
        return currentBusiness != null && "TRIAL".equals(currentBusiness.subscriptionStatus);
    }

    public boolean isBaseTier() {
        return currentBusiness != null && "BASE".equals(currentBusiness.productTier);
    }

    /*
     * The callers' names for the predicates above. Paid features (more media, pro settings, stock
     * media, the watermark switch) ask for a paid subscription; the preview plan counts only where
     * it previews the brand (fonts, colours, brand slide). A business owned by another user is a
     * team member's, who works under the owner's plan.
     */
    public boolean isPro() { return hasPaidSubscription(); }
    public boolean isProUser() { return hasPaidSubscription(); }
    public boolean isSubscribed() { return hasPaidSubscription(); }
    public boolean isPurchased() { return hasPaidSubscription(); }
    public boolean isWatermarkAllowed() { return hasPaidSubscription(); }
    public boolean isStockMediaAvailable() { return hasPaidSubscription(); }
    /**
     * A PRO_PREVIEW account with no paid subscription is free tier here, yet it is not a free user
     * on the next line.
     */
    public boolean isFreeTier() { return !hasPaidSubscription(); }
    public boolean isFreeUser() { return !hasProOrPreview(); }
    /**
     * True only for a paid account whose tier is not BASE.
     */
    public boolean isPremium() { return !isBaseOrUnpaid(); }
    public boolean isUpgradeAvailable() { return isBaseTier(); }
    public boolean hasProAccess() { return hasProOrPreview(); }
    public boolean isBrandAvailable() { return hasProOrPreview(); }
    public boolean isRiplEnabled() { return hasProOrPreview(); }
    public boolean hasBrandSlide() { return !isEndCardLocked(); }
    /**
     * False only for an unpaid account on the preview plan.
     */
    public boolean isProPreviewExcluded() { return !isPreviewUnpaid(); }
    /** Play manages only what was bought on Android. */
    public boolean isPlayManaged() { return isPurchasedOnAndroid(); }
    /** The up-tier blocked dialog is for subscriptions bought on the web or iOS (UpsellDialogs.showSubscribedBlocked). */
    public boolean isAndroidSubscription() { return isPaidNotFromAndroid(); }
    /** Team and scheduling: the base or unpaid owner of the business lacks them and could upgrade. */
    public boolean hasTeamSubscription() { return isBaseAndMatching(); }
    public boolean isOwner() { return isBaseAndMatching(); }
    public boolean isScheduleLocked() { return isBaseAndMatching(); }
    /**
     * True for base-tier or unpaid accounts, whatever business is selected.
     */
    public boolean canCreateTeam() { return isBaseOrUnpaid(); }
    public boolean isTeamMember() { return isMatchingBusiness(); }
    public boolean isBusinessOnly() { return isMatchingBusiness(); }
    public boolean hasBusinessAccount() { return isNotMatchingBusiness(); }
    public boolean canManageTeam() { return isNotMatchingBusiness(); }
    public boolean isBusinessReady() { return hasCurrentBusiness(); }
    public boolean hasFacebookAccount() { return hasFacebookUserId(); }
    public boolean hasSocialConnection() { return hasFacebookUserId(); }

    public interface SessionListener extends ActionCallback {
    }

    /** Session-wide settings. proOnly locks the app to paid accounts (ProOnlyLockoutActivity); nothing sets it yet. */
    public static final class Config {
        public boolean proOnly;
    }

    public final Config config = new Config();

    public void refresh() {
        refresh(null);
    }

    /**
     * Without a user id there is nothing to fetch, so the callback runs at once. With a user id,
     * it runs only after a successful fetch.
     */
    public void refresh(SessionListener refreshCallback) {
        if (hasUserId()) {
            refreshAccount(refreshCallback);
        } else if (refreshCallback != null) {
            refreshCallback.onAction();
        }
    }

    /**
     * Picks the business to select when none is valid. An empty list clears the id, and a paid
     * account takes the first business. An unpaid account takes the highest-id team business or,
     * with no team businesses, the highest-id individual one, which needs that list to be
     * non-empty.
     */
    public void updateDefaultBusiness(List<BusinessProfile> businesses)
    {
         if (businesses.size() > 0) {
            if (hasPaidSubscription()) {
                setBusinessId(businesses.get(0).businessId);
            } else {
                List<BusinessProfile> teamBusinesses = currentBusiness.teamBusinesses;
                List<BusinessProfile> individualBusinesses = currentBusiness.businesses;
                if (teamBusinesses.size() > 0) {
                    selectLatestBusiness(teamBusinesses);
                } else {
                    selectLatestBusiness(individualBusinesses);
                }
            }
        } else {
            setBusinessId(null);
        }
    }

    /**
     * Business-scoped analytics properties are cleared before the new id is stored, then listeners
     * and groups are notified. Every profile's businessTypeCode is then reset to its type's id.
     */
    public void setBusinessId(String businessId) {
        AppState.instance.getPostModel().clearBusinessProperties();
        SharedPrefs.putString2("user_business_id", businessId);
        EventCenter.broadcast("userBusinessChangedEvent");
        AppState.instance.getGroupModel().loadCustomFonts();

        List<BusinessProfile> businesses = getBusinesses();
        for (BusinessProfile business : businesses) {
            business.businessTypeCode = business.businessType.id;
        }
    }
}
