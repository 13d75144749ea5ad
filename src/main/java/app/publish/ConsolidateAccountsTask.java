/*
 * When the session is logged in, this Runnable calls the server's consolidate-Instagram-accounts
 * endpoint through CurrentUserFetcher, with a BusinessFetchCallback bound to the session. The
 * holder's listener is wrapped in ConsolidateCallbacks so that results reach it. With no login it
 * reports an error to that same listener straight away and makes no request.
 */
package app.publish;

import app.analytics.ApiUrlBuilder;
import app.callbacks3.CurrentUserFetcher;
import app.designs.BusinessFetchCallback;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;

public final class ConsolidateAccountsTask implements Runnable {
    public final ConsolidateHolder task;

    public ConsolidateAccountsTask(ConsolidateHolder holder) {
        super();
        this.task = holder;
    }

    @Override
    public final void run() {
        final SessionManager client = SessionManager.getInstance();
        ConsolidateCallbacks listener = new ConsolidateCallbacks(this.task);
        if (client.isLoggedIn()) {
            // The host switches to the staging API in staging builds, and the query carries the
            // current business's auth parameters followed by the common parameters.
            String format = String.format("%s://%s/users/consolidate_instagram_accounts?%s&%s", new Object[] { "https", AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams() });
            CurrentUserFetcher.requestUser(new BusinessFetchCallback(client, listener), format);
            return;
        }
        // This error is delivered synchronously on the thread that runs the task, before any
        // network work.
        listener.onError(new Exception("User not logged in"));
    }
}
