/*
 * Loads the signed-in user's account from the users/me.json endpoint and hands the outcome to a
 * ResultCallback. fetchCurrentUser builds the URL from the session's current business and the
 * shared query builders, and requestUser sends it through an HTTP client created for that
 * business. The completion handler turns a successful JSON body into an AccountInfo. On failure it
 * passes the error on, swapping in a RiplAuthorizationException when the status is 401.
 */
package app.callbacks3;

import com.fenlalio.android.utils.RiplAuthorizationException;

import app.ripl.helpers.AppHelpers;

import app.errors.ErrorMapper;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;


import com.google.gson.JsonObject;

import app.engagement.AccountInfo;

import app.publish.ApiClientFactory;


import app.callback2.ResultCallback;

import app.designs.SessionManager;

import app.state.AppState;

import app.analytics.ApiUrlBuilder;

public final class CurrentUserFetcher {

    public static void requestUser(ResultCallback callback, String url) {
        ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url).asJsonObject().withResponse().setCallback(new FutureCallback() {
            @Override // futures.ResponseCallback
            public final void onCompleted(Exception exc, Object result) {
                Response apiResult = (Response) result;
                // ErrorMapper decides success from both the exception and the response, so a
                // response with no exception can still count as a failure here.
                boolean success = ErrorMapper.isSuccess(exc, apiResult);
                Exception error = exc;
                AccountInfo account = null;
                if (success) {
                    account = new AccountInfo();
                    account.load((JsonObject) apiResult.getResult());
                } else {
                    // A 401 status means the session is no longer authorized
                    if ((apiResult == null || apiResult.getHeaders() == null || apiResult.getHeaders().code() != 401) ? false : true) {
                        error = new RiplAuthorizationException();
                    }
                }
                // The callback is invoked exactly once per request, and account is non-null only
                // on the success path.
                callback.onResult(error, account);
            }
        });
    }

    public static void fetchCurrentUser(ResultCallback callback) {
        // The host is the first literal when AppHelpers.isStaging() returns true and the second
        // otherwise; the query joins auth, common and business-id parameters with a fixed
        // pro_preview=true flag.
        requestUser(callback, String.format("%s://%s/users/me.json?%s&%s&%s&%s", new Object[]{"https", AppHelpers.isStaging() ? "api-stg.example" : "api.example", ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams(), ApiUrlBuilder.businessIdQuery(), String.format("%s=%s", new Object[]{"pro_preview", "true"})}));
    }
}
