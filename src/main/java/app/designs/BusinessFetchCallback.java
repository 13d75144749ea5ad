/*
 * Adapts a fetch result to a consolidate listener. A fetch that succeeds with an account replaces
 * the session's account through SessionManager.updateBusiness, then fires onSuccess.
 */
package app.designs;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import app.publish.ConsolidateCallbacks;
import app.publish.ConsolidateHolder;

public final class BusinessFetchCallback implements ResultCallback {

    public final ConsolidateHolder.ConsolidateListener listener;
    public final SessionManager sessionManager;

    public BusinessFetchCallback(SessionManager sessionManager, ConsolidateCallbacks listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }

    @Override
    public void onResult(Exception exception, Object result) {
        // The cast runs before the error check, so the result must be an AccountInfo or null even
        // on failure. An error-free null result reaches onError with a null exception.
        AccountInfo currentAccount = (AccountInfo) result;

        if (exception == null && currentAccount != null) {
            sessionManager.updateBusiness(currentAccount);
            listener.onSuccess();
        } else {
            listener.onError(exception);
        }
    }
}
