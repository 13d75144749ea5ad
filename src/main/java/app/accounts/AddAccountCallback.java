package app.accounts;

import android.app.Activity;

import app.social.SocialNetworkAccount;
import app.welcome.BusinessService;
import social.oauth.SocialAuthActivity;

/**
 * Outcome of linking a freshly authorised account to the current business: on success the account
 * is preselected when it is the only one of its network and the screen closes with RESULT_OK;
 * otherwise the screen closes as failed.
 */
public final class AddAccountCallback implements BusinessService.BusinessUpdateCallback {
    public final SocialAuthActivity activity;
    public final SocialNetworkAccount account;

    public AddAccountCallback(SocialAuthActivity activity, SocialNetworkAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onResult(Exception error, boolean success) {
        if (success) {
            this.activity.markSingleAccount(this.account);
            this.activity.authenticated = true;
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            this.activity.onAuthFailed(error != null ? error.getMessage() : null);
        }
    }
}
