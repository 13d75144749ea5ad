/*
 * Handles the result of disconnecting an account that has an invalid token. When the account state
 * reports enabled, it updates the session's business with the returned account info and broadcasts
 * socialNetworkAccountsChanged. A disabled state and any source change are ignored. getActivity
 * requires the view's context to be a SocialNetworkAccountActivity.
 */
package com.fenlalio.android.controls;

import app.callback2.PostActionListener;
import app.listeners.BaseSocialConnectActivity;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.events.EventCenter;

import com.fenlalio.android.activities.SocialNetworkAccountActivity;

public final class SocialNetworkAccountCallback implements PostActionListener {
  public final SocialNetworkAccountView accountView;

  public SocialNetworkAccountCallback(final SocialNetworkAccountView accountView) {
    this.accountView = accountView;
  }

  @Override
  public final BaseSocialConnectActivity getActivity() {
    return (SocialNetworkAccountActivity)accountView.getContext();
  }

  @Override
  public final void onAccountStateChanged(AccountInfo info, boolean isEnabled) {
    if (isEnabled) {
      final SessionManager sessionManager = SessionManager.getInstance();
      sessionManager.updateBusiness(info);
      EventCenter.broadcast("socialNetworkAccountsChanged");
    }
  }

  // Intentionally does nothing.
  @Override
  public final void onAccountSourceChanged(final AccountInfo info, final String message, final boolean enabled) {
  }
}
