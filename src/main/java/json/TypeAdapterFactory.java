/*
 * Creates a TypeAdapter for a given type token, using a Gson instance.
 */
package json;

import app.typetoken.TypeToken;

public interface TypeAdapterFactory {

    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
