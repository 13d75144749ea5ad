/*
 * Generic interface declaring one no-argument method that returns a Gson JsonElement.
 */
package json;

import com.google.gson.JsonElement;

public interface q<T> {

    JsonElement a();
}
