/*
 * Pairs the listener for an account-consolidation run with the session's social accounts, which
 * are captured from SessionManager when the holder is built.
 */
package app.publish;

import app.accounts.SocialAccounts;
import app.designs.SessionManager;

public final class ConsolidateHolder {
    public ConsolidateListener listener;
    public SocialAccounts client;

    public interface ConsolidateListener {
        void onSuccess();

        void onError(Exception ex);
    }

    public ConsolidateHolder() {
        super();
        this.client = SessionManager.getInstance().getSocialAccounts();
    }
}
