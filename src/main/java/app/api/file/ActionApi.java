/*
 * Declares lookup calls, each answered with an HttpResponse. It builds on the upload and batch
 * contracts it extends.
 */
package app.api.file;

import json.JsonObject;

import app.http.HttpRequest;
import app.http.HttpResponse;

public interface ActionApi<F, R extends ActionApi, M extends UploadApi, U extends BatchApi>
    extends UploadApi<M>, BatchApi<U> {

    HttpResponse fetchAll();

  HttpResponse fetchOne(String id);

  HttpResponse fetchPair(String key, String value);

  HttpResponse fetchByObject(JsonObject post);

  HttpResponse fetchByRequest(HttpRequest object);

  HttpResponse fetchById(int id);
}
