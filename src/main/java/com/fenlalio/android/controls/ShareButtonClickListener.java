/*
 * Reads the row's account when clicked, so the most recently assigned account is used. With no
 * account the click does nothing; otherwise it calls onConnectTapped with null.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.social.SocialNetworkAccount;

public final class ShareButtonClickListener implements View.OnClickListener {
  public final ShareAccountSettingsView shareButton;

  public ShareButtonClickListener(ShareAccountSettingsView shareButton) {
    this.shareButton = shareButton;
  }

  @Override
  public final void onClick(View v) {
    SocialNetworkAccount accountModel = shareButton.accountModel;
    if (accountModel != null) {
      accountModel.onConnectTapped(null);
    }
  }
}
