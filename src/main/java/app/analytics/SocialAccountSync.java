package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.social.FacebookGroupAccount;
import app.social.SocialNetworkAccount;
import app.state.AppState;

import java.util.ArrayList;

/**
 * Fetches which of the given social network accounts are already known to the backend, and
 * marks them on the caller-supplied {@link FacebookGroupAccount} items via {@code groupAdded}.
 */
public final class SocialAccountSync {

    /** Callback once the sync attempt has finished. */
    public interface SyncListener {
        /** Called with {@code true} on success; {@code false} on any failure. */
        void onSynced(boolean allChecked);
    }

    /**
     * Queries the backend for which of {@code accounts} are already linked and flags
     * each account as added / not added. The callback is only notified with success on a
     * confirmed fetch, and with failure on any exceptional case.
     */
    public final void syncAccountIds(final ArrayList<SocialNetworkAccount> accounts,
                                     final SyncListener listener) {

        // The ids go to the backend as request parameters, not in the URL, so the URL stays the
        // same for every account list.
        String url = new ApiUrlBuilder().connectedFacebookGroupsUrl();

        JsonObject params = new JsonObject();
        JsonArray paramList = new JsonArray();
        // One entry per account, in list order. An empty list still sends the request.
        for (SocialNetworkAccount account : accounts) {
            paramList.add(account.getAccountId());
        }

        params.add("social_network_account_ids_list", paramList);

        ResponseFuture apiCall = (ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load("GET", url)).setJsonObjectBody(params).asJsonObject();

        apiCall.withResponse().setCallback(new FutureCallback() {
            @Override
            public void onCompleted(Exception e, Object r) {
                Response result = (Response) r;
                // A thrown error and a response with no body both count as failure. Every flag is
                // then reset, so no true value survives from an earlier sync.
                if (e != null || result.getResult() == null) {
                    // on failure, mark all accounts as not added.
                    for (SocialNetworkAccount account : accounts) {
                        // Every element must be a FacebookGroupAccount. Any other subtype throws
                        // ClassCastException inside the callback.
                        FacebookGroupAccount fbAccount = (FacebookGroupAccount) account;
                        fbAccount.groupAdded = false;
                    }

                    notifyCallback(listener, false);

                    return;
                }

                // Check the entire list and set rows if the account is contained in the result
                for (SocialNetworkAccount account : accounts) {
                    FacebookGroupAccount fbAccount = (FacebookGroupAccount) account;
                    // An account counts as added only if the result has an entry keyed by its
                    // network id. Each flag is rewritten, to true or to false.
                    if (((JsonObject) result.getResult()).get(account.getNetworkId()) != null)
                        fbAccount.groupAdded = true;
                    else
                        fbAccount.groupAdded = false;
                }

                notifyCallback(listener, true);
            }
        });
    }

    /** Relays the result to the caller-supplied listener, if any. */
    private void notifyCallback(SyncListener listener, boolean success) {
        // A null listener is allowed. The outcome can then only be read from the groupAdded flags.
        if (listener != null)
            listener.onSynced(success);
    }

}
