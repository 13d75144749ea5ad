package com.fenlalio.android.activities;

import android.widget.Toast;

import com.fenlalio.android.R;

import app.account.EmailAccountController;
import app.designs.SessionManager;
import app.state.AppState;
import app.welcome.BusinessService;

/**
 * Result of the business created from the manage businesses or more menu screen. On success the
 * new business becomes the current one (its change event reaches the screen); either way the main
 * view is shown again, on failure with the error.
 */
public final class ManageBusinessCreateCallback implements BusinessService.BusinessCreateCallback {
    public final EmailAccountController activity;

    public ManageBusinessCreateCallback(EmailAccountController activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean isSuccess, Exception err, String businessId) {
        activity.showMainView();
        if (isSuccess) {
            SessionManager.getInstance().setBusinessId(businessId);
        } else {
            String msg = AppState.instance.appContext.getString(R.string.error_creating_user_business) + err.getMessage();
            Toast.makeText(AppState.instance.displayContext, msg, Toast.LENGTH_LONG).show();
        }
    }
}
