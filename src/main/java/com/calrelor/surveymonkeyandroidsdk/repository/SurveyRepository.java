/*
 * Defines how survey data is fetched as a JSONObject, by hash or by token, delivered through a
 * Continuation.
 */
package com.calrelor.surveymonkeyandroidsdk.repository;

import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

public interface SurveyRepository {
    Object getResponse(String hash, Continuation<? super JSONObject> $completion);

    /**
     * Only the token lookup declares JSONException, so its callers must handle a parse failure.
     */
    Object getResponseByToken(String token, Continuation<? super JSONObject> $completion) throws JSONException;
}
