/*
 * Declares one batch fetch keyed by a key/value pair.
 */
package app.api.file;

import app.http.HttpResponse;

public interface BatchApi<U extends BatchApi> {

  HttpResponse fetchBatch(String key, String value);
}
