/*
 * Declares Retrofit GET calls, run as suspending calls, that fetch a survey body as a String by
 * hash or by token.
 */
package com.calrelor.surveymonkeyandroidsdk.network;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SMNetworkService {
    /**
     * encoded = true puts the value into the URL without escaping, so any slashes it holds stay as
     * given.
     */
    @GET("{hash}")
    Object getResponse(@Path(value = "hash", encoded = true) String hash, Continuation<? super String> $completion);

    @GET("{token}")
    Object getResponseByToken(@Path(value = "token", encoded = true) String token, Continuation<? super String> $completion);
}
