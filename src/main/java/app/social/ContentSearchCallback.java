/*
 * Handles a content-search response by storing it on the owning ContentLibrarySearch and turning
 * each entry of "matches" into a SocialPost. Those posts are appended to that search's list. It
 * then broadcasts whether processing succeeded or failed. For page 1 it also logs an analytics
 * event with the query and the total count.
 */
package app.social;

import java.util.ArrayList;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.engagement.SocialPost;
import app.events.EventCenter;
import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ContentSearchCallback implements FutureCallback {
   public final ContentLibrarySearch search;
   public final int page;

   public ContentSearchCallback(ContentLibrarySearch search, int page) {
      this.search = search;
      this.page = page;
   }

   @Override
   public final void onCompleted(Exception error, Object response) {
      JsonObject json = (JsonObject)response;
      // An error, an absent body, an empty object or a missing "matches" field all end in the
      // failure broadcast below.
      if(error == null && JsonUtils.isPresent(json)) {
         if(json.size() > 0 && json.get("matches") != null) {
            ContentLibrarySearch search = this.search;
            // Stored before parsing so that getQuery and total_count are read from this response.
            search.lastResult.set(json);
            JsonArray matches = (JsonArray)search.lastResult.get().get("matches");
            ArrayList list = new ArrayList<>();
            if(matches != null) {
               for(int index = 0; index < matches.size(); ++index) {
                  JsonElement element = matches.get(index);
                  ContentMatch match;
                  // JSON null entries are dropped here and add nothing to posts.
                  if(JsonUtils.isAbsent(element)) {
                     match = null;
                  } else {
                     match = new ContentMatch(element);
                  }

                  if(match != null) {
                     list.add(match);
                  }
               }
            }

            for(ContentMatch match : (ArrayList<ContentMatch>)list) {
               JsonObject post = JsonUtils.optObject(match.json, "post");
               SocialPost socialPost;
               // Only posts of type fanzo_post or external_post become SocialPost objects. Any
               // other match still appends a null entry, so posts gains one slot per non-null
               // match.
               if(!JsonUtils.isAbsent(post)) {
                  String type = JsonUtils.getString(post, "type");
                  if(type.equals("fanzo_post") || type.equals("external_post")) {
                     socialPost = new SocialPost(post);
                  } else {
                     socialPost = null;
                  }
               } else {
                  socialPost = null;
               }

               // Appends to the results of earlier pages rather than replacing them.
               search.posts.add(socialPost);
            }

            EventCenter.broadcast("contentSearchResultsProcessed");
            // only the first page of a search is reported
            if(this.page == 1) {
               AnalyticsTracker tracker = new AnalyticsTracker();
               String query = this.search.getQuery();
               int totalMatches = JsonUtils.optInteger(this.search.lastResult.get(), "total_count");
               JSONObject properties = new JSONObject();
               AnalyticsTracker.putIfNotNull("searchTerm", query, properties);
               AnalyticsTracker.putLong(properties, "totalMatches", totalMatches);
               AnalyticsTracker.addBusinessTypeTo(properties);
               tracker.logEventWithProperties("contentSearched", properties);
            }

            return;
         }
      }

      // Also reached after a failed request, so listeners see one of the two events for each
      // response.
      EventCenter.broadcast("contentSearchResultsFailed");
   }
}
