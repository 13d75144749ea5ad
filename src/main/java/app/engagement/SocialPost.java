/*
 * Builds a post model from a server JSON object. Its top level holds identity, status and timing,
 * and its nested "element" object holds content, network flags, settings strings and media. The
 * Gson objects are transient, so writeObject and readObject store them as JSON strings after the
 * default fields, in a fixed order both methods must share. The posts, accounts and template-input
 * settings stay raw strings, and the getters that need them parse them again on each call. Status
 * checks compare sendStatus with literal values, and equality and hashing use id alone.
 */
package app.engagement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import app.accounts.SocialAccounts;
import app.analytics.JsonUtils;
import app.social.SocialNetworkAccount;
import app.social.VideoAttachment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;

  /**
   * Represents a single social post.
   */
  final public class SocialPost implements Serializable {

      /**
       * equals and hashCode dereference this, so they require it to be set.
       */
      public String id = null;

      public String imageUrl;

      public String posterUrl;

      /**
       * Also seeds lastSentAt.
       */
      public DateTime elementTime = null;
      public DateTime lastSentAt;
      public String type;
      public String sendStatus;

      public String userId;

      public int fanScore;

      // Element Json
      public String content;
      public String link;
      public String videoUrl;
      public String designSlug;

      /**
       * Transient, so writeObject stores it as a JSON string.
       */
      public transient JsonObject engagementData;

      public transient JsonObject musicData;
      public transient JsonObject musicSettings;

      /**
       * Each flag defaults to false when its key is absent. hasAnyNetwork and isStuckInstagram
       * read them.
       */
      public boolean facebookFlag;
      public boolean twitterFlag;
      public boolean linkedinFlag;
      public boolean instagramFlag;
      public boolean youtubeFlag;

      /**
       * Raw JSON string that getInitialInputs parses on demand.
       */
      public String templateInputData;

      public String businessId;

      public String headlineText;
      public String bodyText;
      public int catalogVersionId;

      public String designSettings;

      public String globalSettings;

      public String exampleActionPostId;

      /**
       * Draft posts hold VideoAttachment objects here, and all other statuses hold URL strings.
       */
      public EngagementList mediaFiles;


      /**
       * Raw JSON array string that getSocialPostList parses on every call.
       */
      public String socialPosts;
      /**
       * Parsed by getSocialAccountList. networkAccounts is read from the same key.
       */
      public String socialAccounts;
      /**
       * Filled from the same "content" key as content.
       */
      public String text;

      public String outputType;
      public String postType;

      /**
       * Read by isScheduled and isStuckInstagram.
       */
      public DateTime scheduledSendAt;

      public boolean saveToPhotos;

      public String musicType;

      public ArrayList facebookPages;

      public String aspectRatio;
      public String inspirationSource;
      public String networkAccounts;

      public String copyMessage;

      /**
       * Returns the comma-separated "initialInputs" of the template input data as a set.
       */
      public final HashSet getInitialInputs() {

          // Starting with an empty set means a missing, unparsable or empty input returns an empty
          // set rather than null.
          HashSet<String> results = new HashSet<>();
          JsonElement element = JsonUtils.parseElement(this.templateInputData);

          // Only a JSON object is read, so an array or a primitive also yields the empty set.
          JsonObject json = (element != null && element instanceof JsonObject)
                  ? (JsonObject) element : null;

          if (json != null) {

              String initialInputs = JsonUtils.getString(json, "initialInputs");
              if (initialInputs != null && !initialInputs.isEmpty()) {

                  // Duplicates collapse and nothing is trimmed. For example, "a,b,a" gives
                  // {"a","b"}, while "a, b" keeps " b" with its space.
                  results = new HashSet<>(Arrays.asList(initialInputs.split(",")));
              }
          }
          return results;
      }

      /**
       * All parsing runs inside one try. The first exception stops it, and the catch swallows it,
       * leaving the fields set so far and defaults for the rest.
       */
      public SocialPost(JsonElement inputElement) {

          // Gives content a value of "" in case parsing stops before the element's content is
          // read.
          this.content = "";

          try {

              JsonObject inputJson = (JsonObject) inputElement;

              this.id = JsonUtils.getString(inputJson, "id");

              this.imageUrl = JsonUtils.getString(inputJson, "image_url");

              this.posterUrl = JsonUtils.getString(inputJson, "poster_url");

              this.elementTime = JsonUtils.optDateTime(inputJson, "element_time");

              // element_time wins here; the element's last_sent_at is used only when this is null.
              this.lastSentAt = this.elementTime;

              // Unlike the other keys, "type" is required. When it is absent, get returns null,
              // the call throws and parsing ends with the later fields unset.
              this.type = inputJson.get("type").getAsString();
              this.sendStatus = JsonUtils.getString(inputJson, "send_status");

              this.userId = JsonUtils.getString(inputJson, "user_id");

              JsonObject elementJson = JsonUtils.optObject(inputJson, "element");

              this.content = JsonUtils.getString(elementJson, "content");
              this.link = JsonUtils.getString(elementJson, "link");
              this.videoUrl = JsonUtils.getString(elementJson, "video_url");
              this.designSlug = JsonUtils.getString(elementJson, "design_slug");
              this.engagementData = JsonUtils.optObject(elementJson, "engagement");

              this.fanScore = JsonUtils.optInteger(elementJson, "fan_score");

              this.musicData = JsonUtils.optObject(elementJson, "ripl_music");

              this.twitterFlag = JsonUtils.optBoolean(elementJson, "twitter_flag", false);
              this.linkedinFlag = JsonUtils.optBoolean(elementJson, "linkedin_flag", false);
              this.youtubeFlag = JsonUtils.optBoolean(elementJson, "youtube_flag", false);
              this.facebookFlag = JsonUtils.optBoolean(elementJson, "facebook_flag", false);
              this.instagramFlag = JsonUtils.optBoolean(elementJson, "instagram_flag", false);

              this.templateInputData = JsonUtils.getString(elementJson, "template_input_data");

              this.businessId = JsonUtils.getString(elementJson, "user_business_id");


              this.headlineText = JsonUtils.getString(elementJson, "input_headline_text");
              this.bodyText = JsonUtils.getString(elementJson, "input_body_text");

              this.catalogVersionId = JsonUtils.optInteger(elementJson, "catalog_version_id");

              this.designSettings = JsonUtils.getString(elementJson, "design_settings_data");

              this.globalSettings = JsonUtils.getString(elementJson, "global_settings_data");

              this.exampleActionPostId = JsonUtils
                      .getString(elementJson, "business_action_example_post_id");


              // Drafts store full media objects, and every other status stores only the media URL
              // list.
              if ("draft".equals(this.sendStatus)) {

                  JsonArray inputMediaJsonArray = JsonUtils.optArray(elementJson, "input_media_files");
                  EngagementList inputMediaFiles = new EngagementList();
                  for (JsonElement mediaJson : inputMediaJsonArray) {
                      JsonObject currentMediaJson = mediaJson.getAsJsonObject();
                      VideoAttachment c = new VideoAttachment(currentMediaJson);
                      inputMediaFiles.items.add(c);
                  }

                  this.mediaFiles = inputMediaFiles;

              } else {

                  // mediaFiles is assigned before setItems runs, so it is non-null even if filling
                  // it throws.
                  EngagementList inputMediaFiles = new EngagementList();
                  this.mediaFiles = inputMediaFiles;
                  JsonArray inputMediaJsonArray = JsonUtils.optArray(elementJson, "input_media_url_list");
                  inputMediaFiles.setItems(JsonUtils.getStringList(inputMediaJsonArray));
              }

              this.socialPosts = JsonUtils.getString(elementJson, "social_network_posts");
              this.socialAccounts = JsonUtils.getString(elementJson, "social_network_accounts");

              // text duplicates content from the same key.
              this.text = JsonUtils.getString(elementJson, "content");

              this.outputType = JsonUtils.getString(elementJson,"output_type");
              this.postType = JsonUtils.getString(elementJson, "post_type");

              // Falls back to the element's own send_status when the top-level one is not
              // meaningful, and to "" when that is absent too.
              if (!JsonUtils.isMeaningful(this.sendStatus)) {

                  JsonElement el = elementJson.get("send_status");
                  this.sendStatus = !JsonUtils.isAbsent(el)
                          ? el.getAsString() : "";
              }
              this.scheduledSendAt = JsonUtils.optDateTime(elementJson, "scheduled_send_at");

              this.musicType = JsonUtils.getString(elementJson,"music_type");

              this.facebookPages = JsonUtils.getStringList(JsonUtils.optArray(elementJson, "facebook_pages_list"));
              // A settings string that parses to a non-object makes this cast throw, which ends
              // parsing here.
              this.musicSettings = (JsonObject) JsonUtils.parseElement(
                      JsonUtils.getString(elementJson,"music_settings_data"));


              this.saveToPhotos = JsonUtils.optBoolean(elementJson, "save_to_photos_flag", false);

              // Defaults to "square" when the key is missing.
              this.aspectRatio = JsonUtils.optStringOrFallback(elementJson, "aspect_ratio", "square");

              this.networkAccounts = JsonUtils.getString(elementJson, "social_network_accounts");

              // Read from the top-level object, not from the element.
              this.copyMessage = JsonUtils.getString(inputJson,"custom_message_for_copy");
              this.inspirationSource = JsonUtils.getString(inputJson,"inspiration_source");

              if (this.lastSentAt == null) {

                  this.lastSentAt = JsonUtils.optDateTime(elementJson, "last_sent_at");
              }

          } catch (Exception exception) {

          }
      }


      // The transient JSON fields are serialized as strings.
      private void writeObject(ObjectOutputStream outStream) throws IOException {

        // Writes the non-transient fields first. The four objects after it must be read back in
        // exactly this order.
        outStream.defaultWriteObject();

        // Writes null for an absent object so that readObject can restore null.
        outStream.writeObject(this.engagementData != null ? this.engagementData.toString() : null);

        outStream.writeObject(this.mediaFiles);

        outStream.writeObject(this.musicData != null ? this.musicData.toString() : null);

        outStream.writeObject(this.musicSettings != null ? this.musicSettings.toString() : null);
      }

      private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {

        inStream.defaultReadObject();

        String engagementField = (String) inStream.readObject();
        this.engagementData = (engagementField != null) ? JsonParser.parseString(engagementField).getAsJsonObject() : null;


        // Replaces the mediaFiles restored by defaultReadObject with the copy written explicitly.
        this.mediaFiles = (EngagementList) inStream.readObject();

        String musicField = (String) inStream.readObject();
        this.musicData = (musicField != null) ? JsonParser.parseString(musicField).getAsJsonObject() : null;

        String settingsField = (String) inStream.readObject();
        this.musicSettings = (settingsField != null) ? JsonParser.parseString(settingsField).getAsJsonObject() : null;

      }

      /**
       * True while media is processing or sending, or when the post is uploaded and targets a
       * network. For example, an "uploaded" post with every flag false, no pages, no network posts
       * and a non-external type is not processing.
       */
      public final boolean isProcessing() {
          return "mediaProcessing".equals(this.sendStatus)
                  || ("uploaded".equals(this.sendStatus) && this.hasAnyNetwork())
                  || "sending".equals(this.sendStatus);
      }

    /**
     * Is the post a draft?
     */
  public final boolean isDraft() {

      return "draft".equals(this.sendStatus);
  }

    /**
     * Needs the "scheduled" status, a non-null time and a time still in the future. Once that time
     * passes, this returns false even though the status is unchanged.
     */
    public final boolean isScheduled() {

      return "scheduled".equals(this.sendStatus) && this.scheduledSendAt != null
                && DateTime.now().isBefore(this.scheduledSendAt);
    }

    /**
     * A null postType returns false, because the literal is the receiver of each equals.
     */
    public final boolean isStatusOrMedia() {

      return "status".equals (postType) || "video".equals (postType) || "photo".equals (postType);
    }

    /**
     * posterUrl must be non-null. An empty poster URL falls back to imageUrl.
     */
    final public String getPreviewUrl() {
        return this.posterUrl.isEmpty() ? this.imageUrl : this.posterUrl;
    }

    final public ArrayList<SocialNetworkAccount> getSocialAccountList() {

        ArrayList<SocialNetworkAccount> results = new ArrayList<>();
        // Parses the string once to test it and again to read it. Each array element must be a
        // JSON object.
        if (JsonUtils.parseElement(this.socialAccounts) != null) {

            JsonArray jsonArray = JsonUtils.parseElement(this.socialAccounts).getAsJsonArray();

            for(int i = 0; i < jsonArray.size(); i++) {

                JsonElement element = jsonArray.get(i);
                results.add(SocialAccounts
                        .fromJson(element.getAsJsonObject()));
            }
        }

        return results;
    }

    final public ArrayList<ConnectedNetwork> getSocialPostList() {

        ArrayList<ConnectedNetwork> results = new ArrayList<>();
        // Returns an empty list when socialPosts does not parse. Otherwise it must parse to a
        // JSON array of objects.
        JsonElement parsed = JsonUtils.parseElement(this.socialPosts);
        // A null parse result means the string was absent or unparsable.
        if (parsed == null) {
            return results;
        }
        // Throws if the parsed value is not an array.
        JsonArray jsonArray = parsed.getAsJsonArray();

        for(int i = 0; i < jsonArray.size(); i++) {

            JsonElement element = jsonArray.get(i);
            results.add (new ConnectedNetwork(element.getAsJsonObject()));
        }

        return results;
    }

    /**
     * True when an Instagram post was due more than 30 minutes ago and an Instagram
     * entry still has no external id.
     */
    public final boolean isStuckInstagram() {

        // Example: for a post scheduled at 10:00 the threshold is 10:30. At 10:31, an Instagram
        // entry without external_id gives true. If every Instagram entry has an id, or there is
        // none, the result is false.
        if (this.scheduledSendAt != null && this.instagramFlag) {

            DateTime plusThirtyMinutesDateTime = this.scheduledSendAt.plusSeconds(1800);
            Date plusThirtyMinutesDate = plusThirtyMinutesDateTime.toDate();
            Date nowDate = new Date();

            if (nowDate.after(plusThirtyMinutesDate)) {

                boolean missingFromInstagram = false;
                ArrayList<ConnectedNetwork> list = this.getSocialPostList();
                for (ConnectedNetwork network : list) {

                    // The network name is compared case-sensitively.
                    if (network.getNetwork().equals("Instagram")) {

                        if (JsonUtils.isAbsent(network.json.get("external_id"))) {

                            missingFromInstagram = true;
                            break;
                        }
                    }
                }

                if (missingFromInstagram == true) {

                    return true;
                }
            }
        }

        return false;
    }

    public final boolean isExternalPost() {
        return this.type != null && this.type.equals("external_post");
    }

    @Override
    public final int hashCode() {
        // Throws when id is null.
        return this.id.hashCode();
    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) { return true; }
        return other != null && other instanceof SocialPost
                && this.id.equals(((SocialPost) other).id);
    }

    public final boolean hasAnyNetwork() {
        // The checks short-circuit. hasFacebookPage and hasFacebookGroup parse socialPosts only
        // when facebookFlag is false.
        return facebookFlag || hasFacebookPage() || hasFacebookGroup() || instagramFlag || twitterFlag || linkedinFlag || youtubeFlag || isExternalPost();
    }

    public final boolean hasFacebookPage() {

        // A non-empty pages list is enough; otherwise the network posts are scanned for
        // "FacebookPage".
        if (this.facebookPages != null && !this.facebookPages.isEmpty()) {

            return true;
        }

        ArrayList<ConnectedNetwork> list = this.getSocialPostList();
        for (ConnectedNetwork network : list) {
            if (network.getNetwork().equals("FacebookPage")) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasFacebookGroup() {

        // Parses socialPosts on each call and matches "FacebookGroup" exactly.
        ArrayList<ConnectedNetwork> list = this.getSocialPostList();
        for (ConnectedNetwork network : list) {
            if (network.getNetwork().equals("FacebookGroup")) {
                return true;
            }

        }

        return false;
    }
}
