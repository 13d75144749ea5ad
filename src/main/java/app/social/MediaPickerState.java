/*
 * Holds a pick's in-flight flag and the last non-empty server response, shared with
 * MediaPickResultCallback.
 */
package app.social;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.gson.JsonObject;

public final class MediaPickerState {
   public static final int NO_ERROR = 0;
   public AtomicBoolean loading = new AtomicBoolean(false);
   public JsonObject result = new JsonObject();

   public interface MediaSource {
   }
}
