/*
 * Account settings row. The base constructor inflates its layout, and each assignment of an
 * account attaches a new click listener to the settings button, which reads the account when
 * clicked.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.View;

import com.fenlalio.android.R;

public final class ShareAccountSettingsView extends BaseAccountItemView {
  public ShareAccountSettingsView(Context context) {
    super(context);
  }

  @Override
  public final void inflateLayout(Context context) {
    View.inflate(context, R.layout.share_account_settings_item, this);
  }

  @Override
  public final void setupViews() {
    findViewById(R.id.share_account_settings_button).setOnClickListener(new ShareButtonClickListener(this));
  }
}
