/*
 * Declares a single getter for an AsyncRequest.
 */
package app.api.file;

import app.async.AsyncRequest;

public interface RequestHolder {

    AsyncRequest getRequest();
}
