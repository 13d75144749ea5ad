/*
 * Models one push notification from a map of short string keys: getType reads "t", getDesignId
 * reads "d", the post id comes from "i", and "u" gives the timestamp in seconds. Custom
 * serialization hooks write and read the map. The getters derive a message and a post id by
 * type-specific rules, turning to string resources or the page cache's design when the map lacks a
 * value.
 */
package app.social;

import com.fenlalio.android.R;

import app.state.AppState;
import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class NotificationData2 implements Serializable {
   public String likeLabel = "LIKE";
   public String replyLabel = "REPLY";
   public Map<String, String> data;
   public int timestamp;

   public NotificationData2(Map<String, String> values) {
      // Copies the input so later changes to the caller's map do not affect this notification.
      HashMap<String, String> copy = new HashMap<>();
      this.data = copy;
      copy.putAll(values);
      String seconds = this.data.get("u");
      if(seconds != null) {
         int parsed;
         try {
            parsed = Integer.parseInt(seconds);
         } catch (NumberFormatException e) {
            // A non-numeric "u" gives a timestamp of 0 rather than the current time.
            parsed = 0;
         }

         this.timestamp = parsed;
      } else {
         // Without "u", the current time is used, in seconds since the epoch, the same unit as the
         // parsed value.
         this.timestamp = (int)((new Date()).getTime() / 1000);
      }
   }

   /**
    * Reads the map in the position where writeObject wrote it, after the default fields; the two
    * orders must match.
    */
   private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
      stream.defaultReadObject();
      this.data = (Map)stream.readObject();
   }

   private void writeObject(ObjectOutputStream stream) throws IOException {
      stream.defaultWriteObject();
      stream.writeObject(this.data);
   }

   public final String getType() {
      return this.data.get("t");
   }

   /**
    * An explicit "message" wins. Otherwise the engagement and scheduledInstagramPost types get a
    * resource string, and any other type gets null.
    */
   public final String getMessage() {
      String message = this.data.get("message");
      if(message != null) {
         return message;
      } else {
         boolean isEngagement;
         if(!"engagement".equals(this.getType())) {
            isEngagement = false;
         } else {
            isEngagement = true;
         }

         if(isEngagement) {
            return AppState.instance.appContext.getResources().getString(R.string.default_engagement_alert_message);
         } else {
            boolean isScheduledInstagram;
            if(!"scheduledInstagramPost".equals(this.getType())) {
               isScheduledInstagram = false;
            } else {
               isScheduledInstagram = true;
            }

            if(isScheduledInstagram) {
               return AppState.instance.appContext.getResources().getString(R.string.scheduled_instagram_alert_message);
            } else {
               return null;
            }
         }
      }
   }

   public final String getDesignId() {
      return this.data.get("d");
   }

   /**
    * For openDesign the id comes from the cached design's example_post_id. Otherwise "i" is used,
    * with an empty string treated as absent.
    */
   public final String getPostId() {
      boolean isOpenDesign;
      if(!"openDesign".equals(this.getType())) {
         isOpenDesign = false;
      } else {
         isOpenDesign = true;
      }

      String postId;
      if(isOpenDesign) {
         JsonObject design = AppState.instance.getPageCache().getDesign(this.getDesignId()).json;
         postId = JsonUtils.getString(design, "example_post_id");
      } else {
         postId = this.data.get("i");
         if(postId == null) {
            postId = null;
         } else {
            String value = postId;
            if(postId.isEmpty()) {
               value = null;
            }

            postId = value;
         }
      }

      return postId;
   }
}
