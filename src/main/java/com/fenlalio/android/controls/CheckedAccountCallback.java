/*
 * Receives the result of a connect request started from a SocialNetworkAccountView checkbox. When
 * the account source changes, it sets the checkbox to the reported enabled state and sends an
 * accountEnabledStateChanged event carrying the network id, account type and flag. getActivity
 * casts the view's context, so the view must live in a SocialNetworkAccountActivity.
 */
package com.fenlalio.android.controls;

import android.os.Bundle;
import android.widget.Checkable;
import android.widget.CompoundButton;

import app.callback2.PostActionListener;
import app.listeners.BaseSocialConnectActivity;
import app.engagement.AccountInfo;
import app.events.EventCenter;

import com.fenlalio.android.activities.SocialNetworkAccountActivity;

public final class CheckedAccountCallback implements PostActionListener {
  public final SocialNetworkAccountView accountView;
  public final Checkable checkbox;

  public CheckedAccountCallback(final SocialNetworkAccountView accountView,
                                final CompoundButton checkbox) {
    this.accountView = accountView;
    this.checkbox = checkbox;
  }

  @Override
  public final BaseSocialConnectActivity getActivity() {
    return (SocialNetworkAccountActivity)accountView.getContext();
  }

  @Override
  public final void onAccountSourceChanged(AccountInfo info, String message, boolean enabled) {
    // When enabled is false this unchecks the box, which runs the view's checked-change listener
    // again and resets the account's pending state.
    checkbox.setChecked(enabled);
    Bundle bundle = new Bundle();
    bundle.putString("network_id", accountView.accountModel.getNetworkId());
    bundle.putString("account_type", accountView.accountModel.getNetworkKey());
    bundle.putBoolean("account_enabled", enabled);
    EventCenter.sendWithExtras(bundle, "accountEnabledStateChanged");
  }

  // Intentionally does nothing.
  @Override
  public final void onAccountStateChanged(final AccountInfo info, final boolean enabled) {
  }
}
