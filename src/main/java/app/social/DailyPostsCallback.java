/*
 * Fills a DailyGoalsData from a daily-posts response with the parsed post list, the daily goal and
 * an engagement count per date. The counts are held in a TreeMap so dates stay in ascending order.
 * It then broadcasts success, or failure when the request errored.
 */
package app.social;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import com.koushikdutta.async.future.FutureCallback;
import app.parsing.PostListParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DailyPostsCallback implements FutureCallback {
   public final DailyGoalsData goals;

   public DailyPostsCallback(DailyGoalsData goals) {
      this.goals = goals;
   }

   @Override
   public final void onCompleted(Exception error, Object response) {
      JsonObject json = (JsonObject)response;
      if(error == null) {
         JsonArray posts = json.get("posts").getAsJsonArray();
         // The DailyGoalsData is used through its PostHolder2 type to set the inherited posts
         // field.
         PostHolder2 holder = this.goals;
         holder.posts = (new PostListParser()).parse(posts);
         DailyGoalsData goals = this.goals;
         goals.dailyGoal = JsonUtils.optInteger(json, "daily_goal");
         JsonObject engagements = json.get("engagements").getAsJsonObject();
         TreeMap map = new TreeMap<>();

         // keys are "yyyy-MM-dd" dates; a bad entry stops the parsing
         try {
            for(Object item : engagements.entrySet()) {
               Map.Entry entry = (Map.Entry)item;
               String key = (String)entry.getKey();
               // Each key is parsed with a new formatter in the device's default time zone, and
               // the value is read as an int.
               map.put((new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(key), ((JsonElement)entry.getValue()).getAsInt());
            }
         } catch (Exception ignored) {
         }

         // Entries parsed before a failure are kept, since the map is assigned even after the
         // catch.
         goals.engagementsByDate = map;
         EventCenter.broadcast("loadDailyPostsSucceeded");
      } else {
         EventCenter.broadcast("loadDailyPostsFailed");
         error.toString();
      }

   }
}
