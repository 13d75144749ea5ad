/*
 * Holds everything needed to share a post and turns it into the JSON body for posting. The fields
 * cover the selected account ids, output and post type, caption, schedule, media, music and design
 * data. Every per-network check goes through anySelected, which compares SessionManager accounts
 * against selectedAccountIds. syncAccountSelection fills that set from SharedPrefs, and
 * setSocialAccountSelected keeps the set and the prefs in step. Validity helpers read the
 * thumbnail cache and media Uri, buildPostPayload reads nearly every field, and custom
 * serialization handles the Uri and cache.
 */
package app.editor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import app.analytics.FileUtils;
import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.engagement.EngagementList;
import app.engagement.Marker;
import app.engagement.SocialPost;
import app.media.MediaUtils;
import app.music.MusicTrack;
import app.publish.StoragePermissions;
import app.social.SocialNetworkAccount;
import app.social.VideoAttachment;
import app.state.AppState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import social.oauth.ThumbnailCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class PostDraft implements Serializable {

    /**
     * Account ids chosen for this post. anySelected matches each network's account ids against
     * this set, and buildPostPayload sends it as the account list.
     */
    public HashSet selectedAccountIds;
    /**
     * Starts as "square"; the value "9:16" turns on the story and vertical checks.
     */
    public String aspectRatio;
    /**
     * Stored with seconds and milliseconds zeroed by setScheduledTime; only a value still in the
     * future makes isScheduled true.
     */
    public Date scheduledSendAt;
    public boolean riplEnabled;

    /**
     * The post this draft shares. isReshare, hasEditableDesign and isRiplTemplate all return false
     * when it is null.
     */
    public SocialPost template;
    /**
     * getMediaItems and buildPostPayload cast this to EngagementList, so it must be that type when
     * they run. A null value makes isValidForPosting false.
     */
    public Marker mediaLayout;

    public String inputHeadlineText;
    public String inputBodyText;
    public String caption;
    /**
     * Set by setCaption from whether the last caption was non-null, so an empty string still
     * counts as a caption.
     */
    public boolean hasCaption;
    public String linkUrl;
    public boolean saveToPhotosFlag;
    public boolean emailFlag;

    public StoragePermissions storagePermissions;
    /**
     * Guards the restore step of syncAccountSelection so saved choices are loaded into the
     * selection only once.
     */
    public boolean accountsSynced;

    public MusicTrack music;
    public String businessActionId;
    public String businessActionName;
    public String businessActionExamplePostId;

    /**
     * The value "status" marks a post that is valid without media. It also turns off
     * save-to-photos and blocks the Instagram restore.
     */
    public String postType;
    /**
     * isVideoLike checks for "video", "animation", "HDanimation" or "gif". An "image" value makes
     * syncAccountSelection deselect "YouTube" accounts.
     */
    public String outputType;

    public String globalSettingsData;
    public String templateInputData;
    public String designSettingsData;
    public String catalogVersionId;

    public boolean youtubeMadeForKids;
    public String youtubePrivacyStatus;
    public String youtubeTitle;
    public String youtubeCategory;

    public String designName, designSlug;
    public boolean loadedFlag;
    /**
     * These transient fields are skipped by default serialization. mediaUri is written by hand,
     * thumbnail is rebuilt on read, and thumbnailUri and mediaIndex come back as null and 0.
     */
    public transient Uri mediaUri;
    public transient ThumbnailCache thumbnail;
    public transient Uri thumbnailUri;
    public transient int mediaIndex;
    /**
     * The template JSON last sent for server recording; a different payload clears mediaUri so the
     * video is recorded again.
     */
    public String recordingPayload;
    /**
     * When true, the next recording clears mediaUri even if the payload is unchanged.
     */
    public boolean payloadInvalidated;

    /**
     * The defaults give a square, unscheduled post with no accounts. accountsSynced is false so
     * that the first syncAccountSelection call restores saved choices.
     */
    public PostDraft() {
        this.aspectRatio = "square";
        this.storagePermissions = new StoragePermissions();
        this.accountsSynced = false;
        this.selectedAccountIds = new HashSet();
        this.thumbnail = new ThumbnailCache();
    }

    // Uri is not serializable, so it is written as its string form after the default fields
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The read order must match writeObject: the default fields first, then one object holding
        // the Uri string or null.
        in.defaultReadObject();
        Object storedUri = in.readObject();
        mediaUri = storedUri != null ? Uri.parse((String) storedUri) : null;
        // thumbnail is transient and would otherwise be null, which would make getThumbnailBitmap
        // throw; a fresh empty cache is used instead.
        thumbnail = new ThumbnailCache();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null Uri is still written, as null, so readObject always has exactly one object to
        // read.
        out.writeObject(mediaUri != null ? mediaUri.toString() : null);
    }

    public final boolean isVideoLike() {
        // Only these four output types count as video; anything else, including null, is treated
        // as a still image.
        return "video".equals(outputType) || "animation".equals(outputType) || "HDanimation".equals(outputType) || "gif".equals(outputType);
    }

    public final boolean isVideoForSocial() {
        // True only for a remote media Uri when at least one destination that takes the file is
        // chosen. Those destinations are save to photos, an Instagram account, a 9:16 media
        // account or a personal Facebook account.
        return MediaUtils.isRemoteUri(mediaUri) && (shouldSaveToPhotos() || isInstagramSelected() || isMediaVerticalSelected() || isFacebookPersonalSelected());
    }

    public final void setCaption(String text) {
        // hasCaption follows nullness: setCaption("") sets it true and setCaption(null) clears it.
        // The text is also copied into the app's server model when one exists.
        this.hasCaption = text != null;
        this.caption = text;
        EditorState state = AppState.instance.serverModel;
        if (state != null) {
            state.caption = text;
        }
    }

    public final void setScheduledTime(Date date) {
        // Truncates to the minute, so 10:15:42.300 is stored as 10:15:00.000; null clears the
        // schedule.
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            scheduledSendAt = cal.getTime();
        } else {
            scheduledSendAt = null;
        }
    }

    public final void setSocialAccountSelected(String accountId, boolean selected) {
        // A null id is ignored. Otherwise the saved preference and the in-memory set are updated
        // together, and adding an id that is already present changes nothing in the set.
        if (accountId != null) {
            SharedPrefs.updateSocialNetwork(accountId, selected);
            if (selected) {
                selectedAccountIds.add(accountId);
            } else {
                selectedAccountIds.remove(accountId);
            }
        }
    }

    /**
     * Stores the current selection as the saved share states: saved accounts that are not selected
     * are removed and every selected account is saved as selected.
     */
    public final void saveSelectedAccounts() {
        for (String accountId : SharedPrefs.getSocialNetworkNames()) {
            if (!selectedAccountIds.contains(accountId)) {
                SharedPrefs.removeSocialNetwork(accountId);
            }
        }
        for (Object accountId : selectedAccountIds) {
            SharedPrefs.updateSocialNetwork((String) accountId, true);
        }
    }

    public final Bitmap getThumbnailBitmap() {
        return thumbnail.getBitmap();
    }

    public final ArrayList getMediaItems() {
        // This cast assumes mediaLayout is an EngagementList, and a null layout throws here.
        return ((EngagementList) mediaLayout).getIds();
    }

    /**
     * Everything is built on an inner JsonObject, which is passed with the key "post" to a fresh outer
     * JsonObject that is returned.
     */
    public final JsonObject buildPostPayload(String visibility) {
        String catalogVersion;
        JsonObject inner = new JsonObject();
        inner.addProperty("visible", visibility);
        // An empty link is treated like a missing one, so "link" is added only for non-empty text.
        boolean hasLink = linkUrl != null && !linkUrl.isEmpty();

        // A null caption is sent as an empty string, so "content" is always present.
        String content = caption != null ? caption : "";
        inner.addProperty("content", content);

        if (hasLink) {
            inner.addProperty("link", linkUrl);
        }

        if (outputType != null) {
            inner.addProperty("output_type", outputType);
        }

        if (postType != null) {
            inner.addProperty("post_type", postType);
        }

        // Each network flag is the string "1" and is added only when an account of that network is
        // in selectedAccountIds.
        if (isTwitterSelected()) {
            inner.addProperty("twitter_flag", "1");
        }

        if (isInstagramSelected()) {
            inner.addProperty("instagram_flag", "1");
        }

        if (isLinkedInSelected()) {
            inner.addProperty("linkedin_flag", "1");
        }

        if (isYouTubeSelected()) {
            inner.addProperty("youtube_flag", "1");
            inner.addProperty("youtube_title", youtubeTitle);
            inner.addProperty("youtube_privacy_status", youtubePrivacyStatus);
        }

        boolean hasAccounts = selectedAccountIds != null && selectedAccountIds.size() > 0;

        if (hasAccounts) {
            // The set is copied to a list and each id is added in iteration order. For a HashSet
            // this is not the order in which accounts were selected.
            ArrayList selectedList = new ArrayList(selectedAccountIds);
            JsonArray arr = new JsonArray();
            Iterator it = selectedList.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                arr.add(id);
            }
            inner.add("post_to_social_network_accounts_list", arr);
        }

        if (saveToPhotosFlag) {
            inner.addProperty("save_to_photos_flag", "1");
        }

        if (emailFlag) {
            inner.addProperty("email_flag", "1");
        }

        inner.addProperty("design_slug", designSlug);

        // An explicit catalogVersionId is used when set; otherwise the session's catalog version
        // is formatted as text, so 42 becomes "42".
        if (catalogVersionId == null) {
            SessionManager manager = SessionManager.getInstance();
            int version = manager.getCatalogVersion();
            catalogVersion = String.format("%s", new Object[]{Integer.valueOf(version)});
        } else {
            catalogVersion = catalogVersionId;
        }
        inner.addProperty("catalog_version_id", catalogVersion);

        inner.addProperty("input_headline_text", inputHeadlineText);
        inner.addProperty("input_body_text", inputBodyText);
        inner.addProperty("template_input_data", templateInputData);
        inner.addProperty("design_settings_data", designSettingsData);
        inner.addProperty("global_settings_data", globalSettingsData);

        if (music != null) {
            inner.addProperty("music_type", music.getSourceType());
            // Streamable tracks send their id. Other tracks send an empty music_id but still send
            // their type and settings.
            if (music.isStreamable()) {
                inner.addProperty("music_id", music.getId());
            } else {
                inner.addProperty("music_id", "");
            }
            inner.addProperty("music_settings_data", music.toJsonObject().toString());
        }

        if (businessActionId != null) {
            inner.addProperty("business_action_id", businessActionId);
        }
        if (businessActionExamplePostId != null) {
            inner.addProperty("business_action_example_post_id", businessActionExamplePostId);
        }
        // The saved business id is added only while the session has a current business.
        if (SessionManager.getInstance().hasCurrentBusiness()) {
            SessionManager manager = SessionManager.getInstance();
            manager.getClass();
            inner.addProperty("user_business_id", SessionManager.getSavedBusinessId());
        }

        // A future schedule is sent in the pattern yyyy-MM-dd'T'HH:mm:ssZ with Locale.US, so the
        // zone appears as a numeric offset such as +0000. A past or missing schedule sends an
        // empty string.
        if (isScheduled()) {
            inner.addProperty("scheduled_send_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(scheduledSendAt));
        } else {
            inner.addProperty("scheduled_send_at", "");
        }

        // Always sent, and as the JSON boolean true rather than the string "1" used by the other
        // flags.
        inner.addProperty("allow_save_to_photos_flag", Boolean.TRUE);
        inner.addProperty("aspect_ratio", aspectRatio);

        // Media ids are added only for a draft template. They come from each VideoAttachment in
        // the layout's items, in list order.
        if (hasEditableDesign()) {
            EngagementList engList = (EngagementList) mediaLayout;
            engList.getClass();
            ArrayList ids = new ArrayList();
            Iterator itemIt = engList.items.iterator();
            while (itemIt.hasNext()) {
                VideoAttachment vc = (VideoAttachment) itemIt.next();
                String vcId = vc.id;
                ids.add(vcId);
            }
            JsonArray idsArr = new JsonArray();
            Iterator idIt = ids.iterator();
            while (idIt.hasNext()) {
                String idStr = (String) idIt.next();
                idsArr.add(idStr);
            }
            inner.add("input_media_file_ids", idsArr);
        }

        JsonObject outer = new JsonObject();
        outer.add("post", inner);
        return outer;
    }

    public final int countValidMedia() {
        // Counts the ids from getMediaItems that MediaUtils.isVideo accepts; an empty layout gives
        // 0.
        int count = 0;
        Iterator it = getMediaItems().iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            boolean valid = MediaUtils.isVideo(id);
            if (valid) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasValidThumbnail() {
        // When the app has a server model, its image cache is created on first use and decides the
        // answer. The result is true only when that cache holds a bitmap and the model's isReady
        // is false. Without a server model, the draft's own thumbnail decides.
        EditorState state = AppState.instance.serverModel;
        if (state != null) {
            if (state.imageRenderer == null) {
                state.imageRenderer = new ThumbnailCache();
            }
            ThumbnailCache cache = state.imageRenderer;
            return (cache.getBitmap() == null || state.isReady) ? false : true;
        }
        return getThumbnailBitmap() != null;
    }

    public final void syncAccountSelection() {
        // For "image" output, every saved network whose account key is "YouTube" is deselected.
        // This step runs on every call, not only the first.
        if (isYouTubeSelected() && "image".equals(outputType)) {
            ArrayList<String> networkNames = SharedPrefs.getSocialNetworkNames();
            Iterator it = networkNames.iterator();
            while (it.hasNext()) {
                String netName = (String) it.next();
                SessionManager mgr = SessionManager.getInstance();
                SocialNetworkAccount acct = mgr.getSocialAccounts().getAccount(netName);
                if (acct != null) {
                    boolean isYoutube = acct.getNetworkKey().equals("YouTube");
                    if (isYoutube) {
                        setSocialAccountSelected(netName, false);
                    }
                }
            }
        }
        if (!accountsSynced) {
            ArrayList<String> networkNames = SharedPrefs.getSocialNetworkNames();
            Iterator it = networkNames.iterator();
            while (it.hasNext()) {
                String netName = (String) it.next();
                // The first saved object that holds this name supplies the boolean; with no entry,
                // the network is restored as unselected.
                Iterator<JsonElement> stateIt = SharedPrefs.loadSocialNetworks().iterator();
                boolean selected = false;
                while (true) {
                    if (!stateIt.hasNext()) break;
                    JsonElement el = stateIt.next().getAsJsonObject().get(netName);
                    if (el != null) {
                        selected = el.getAsBoolean();
                        break;
                    }
                }
                SessionManager mgr = SessionManager.getInstance();
                SocialNetworkAccount acct = mgr.getSocialAccounts().getAccount(netName);
                if (acct != null) {
                    // YouTube needs a video output, Instagram needs the installed app and a non-status post,
                    // Facebook accounts are left untouched; every other network is restored as saved
                    boolean allowed = true;
                    boolean restricted = acct.getNetworkKey().equals("YouTube")
                            || acct.getNetworkKey().equals("Instagram")
                            || acct.getNetworkKey().equals("Facebook");
                    if (restricted) {
                        boolean instagramAllowed = false;
                        if (acct.getNetworkKey().equals("Instagram")) {
                            boolean isInsta = acct.getNetworkKey().equals("Instagram");
                            boolean hasInstaApp = false;
                            if (isInsta) {
                                PackageManager pm = AppState.instance.appContext.getPackageManager();
                                try {
                                    // getApplicationInfo throws NameNotFoundException when the
                                    // package is not installed, which leaves hasInstaApp false.
                                    pm.getApplicationInfo("com.instagram.android", 0);
                                    hasInstaApp = true;
                                } catch (PackageManager.NameNotFoundException nnf) {
                                    nnf.printStackTrace();
                                }
                            }
                            boolean storyCapable = hasInstaApp && !"status".equals(postType);
                            instagramAllowed = storyCapable;
                        }
                        if (instagramAllowed) {
                            allowed = true;
                        } else {
                            boolean ytPass = acct.getNetworkKey().equals("YouTube") && isVideoLike();
                            allowed = ytPass;
                        }
                    }
                    if (allowed) {
                        boolean businessMatch = true;
                        // While a business is current, every account except "FacebookPersonal"
                        // must carry the saved business id. A mismatch deselects the account even
                        // if it was saved as selected.
                        boolean needsBiz = SessionManager.getInstance().hasCurrentBusiness()
                                && !acct.getNetworkKey().equals("FacebookPersonal");
                        if (needsBiz) {
                            String accBiz = acct.getBusinessId();
                            SessionManager sessionManager = SessionManager.getInstance();
                            sessionManager.getClass();
                            businessMatch = accBiz.equals(SessionManager.getSavedBusinessId());
                        }
                        if (businessMatch) {
                            setSocialAccountSelected(netName, selected);
                        } else {
                            setSocialAccountSelected(netName, false);
                        }
                    }
                } else {
                    // A saved name with no matching account is dropped from both the preferences
                    // and the selection.
                    SharedPrefs.removeSocialNetwork(netName);
                    selectedAccountIds.remove(netName);
                }
            }
            storagePermissions.getClass();
            // Both flags are read from the private preference file and default to false.
            // Save-to-photos also requires storage permission.
            saveToPhotosFlag = StoragePermissions.hasStoragePermissions()
                    && AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("enabledSaveToCameraRoll", false);
            emailFlag = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("enabledShareToEmail", false);
            // Set last, so later calls skip the restore and only apply the image-output
            // deselection above.
            accountsSynced = true;
        }
    }

    public final boolean isRiplTemplate() {
        boolean ripl = false;
        if (riplEnabled && template != null) {
            String pt = template.postType;
            // True only when riplEnabled is set and the post's postType equals the fixed literal.
            // A null template or postType gives false.
            ripl = pt != null && "ripl".equals(pt);
        }
        return ripl;
    }

    /**
     * A share of an existing post: it has a post but was not filled in by the editor's export
     * (populateExportSettings sets loadedFlag).
     */
    public final boolean isReshare() {
        return template != null && !loadedFlag;
    }

    /**
     * Story output is the 9:16 aspect ratio; every other ratio is feed output.
     */
    public final boolean isStoryOutput() {
        return "9:16".equals(aspectRatio);
    }

    public final boolean hasEditableDesign() {
        // A null template means there is no design to edit; otherwise the template's isDraft
        // decides.
        return template != null && template.isDraft();
    }

    public final boolean shouldSaveToPhotos() {
        // Save to photos never applies to a "status" post, even when the flag is on.
        return saveToPhotosFlag && !"status".equals(postType);
    }

    public final boolean isScheduled() {
        if (scheduledSendAt != null) {
            // Compared against the current clock, so a schedule that has passed stops counting
            // without being cleared.
            if (new Date().before(scheduledSendAt)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isFacebookGroupSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getAccountsByNetwork("FacebookGroup"));
    }

    public final boolean isMediaAccountSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getFacebookInstagramAccounts());
    }

    public final boolean isFacebookPageSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getAccountsByNetwork("FacebookPage"));
    }

    public final boolean isFacebookPersonalSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getAccountsByNetwork("FacebookPersonal"));
    }

    public final boolean isInstagramSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getInstagramAccounts());
    }

    public final boolean isInstagramVerticalSelected() {
        return isInstagramSelected() && "9:16".equals(aspectRatio);
    }

    public final boolean isMediaVerticalSelected() {
        return isMediaAccountSelected() && "9:16".equals(aspectRatio);
    }

    public final boolean isLinkedInSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getLinkedInAccounts());
    }

    public final boolean isTwitterSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getAccountsByNetwork("Twitter"));
    }

    /**
     * The share screen counts down to the caption limit only while Twitter, whose limit is short,
     * is selected.
     */
    public final boolean usesWarningThreshold() {
        return isTwitterSelected();
    }

    public final boolean anySelected(ArrayList<SocialNetworkAccount> list) {
        // Matches by getAccountId and stops at the first selected account; an empty list returns
        // false.
        Iterator<SocialNetworkAccount> it = list.iterator();
        while (it.hasNext()) {
            SocialNetworkAccount acct = it.next();
            String accId = acct.getAccountId();
            boolean contained = selectedAccountIds.contains(accId);
            if (contained) {
                return true;
            }
        }
        return false;
    }

    public final boolean isYouTubeSelected() {
        SessionManager mgr = SessionManager.getInstance();
        return anySelected(mgr.getSocialAccounts().getAccountsByNetwork("YouTube"));
    }

    public final boolean hasAnySocialSelected() {
        // Besides the account networks, shouldSaveToPhotos and emailFlag also count as
        // destinations.
        return isTwitterSelected()
                || isFacebookPageSelected()
                || isInstagramSelected()
                || shouldSaveToPhotos()
                || isFacebookGroupSelected()
                || isLinkedInSelected()
                || isYouTubeSelected()
                || emailFlag
                || isMediaAccountSelected()
                || isFacebookPersonalSelected();
    }

    public final boolean isValidForPosting() {
        boolean valid = false;
        // A draft with no media layout is never valid for posting.
        if (mediaLayout == null) {
            return false;
        }
        if (isVideoLike()) {
            // For video-like output with no media Uri yet, a thumbnail alone is enough. With a
            // Uri, a thumbnail is required and the Uri must either exist locally or be remote.
            boolean videoNeedsMedia = isVideoLike() && mediaUri == null;
            if (videoNeedsMedia) {
                return getThumbnailBitmap() != null;
            }
            if (getThumbnailBitmap() != null) {
                new FileUtils();
                boolean fileOk = FileUtils.uriExists(mediaUri) || MediaUtils.isRemoteUri(mediaUri);
                if (fileOk) {
                    valid = true;
                }
            }
            return valid;
        }
        // A still "status" post needs nothing more; any other still post needs a thumbnail.
        if ("status".equals(postType)) {
            return true;
        }
        return getThumbnailBitmap() != null;
    }
}
