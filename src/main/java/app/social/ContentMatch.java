/*
 * Wraps one search match and normalises it to a JsonObject, so callers can read fields without
 * type checks.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ContentMatch {
   public final JsonObject json;

   public ContentMatch(JsonElement element) {
      JsonObject object;
      // Null is rejected, while a non-object element becomes an empty object.
      if(element == null) {
         throw new NullPointerException();
      } else {
         if(element instanceof JsonObject) {
            object = element.getAsJsonObject();
         } else {
            object = new JsonObject();
         }

         this.json = object;
      }
   }
}
