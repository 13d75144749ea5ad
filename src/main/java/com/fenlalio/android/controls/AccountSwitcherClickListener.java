/*
 * Passes the tapped view to the switcher's selectCell, so it may only be attached to
 * AccountSwitcherItemCell views or the cast fails.
 */
package com.fenlalio.android.controls;

import android.view.View;

public final class AccountSwitcherClickListener implements View.OnClickListener {
  public final ScrollingAccountSwitcher switcher;

  public AccountSwitcherClickListener(ScrollingAccountSwitcher switcher) {
    this.switcher = switcher;
  }

  @Override
  public final void onClick(final View view) {
    switcher.selectCell((AccountSwitcherItemCell)view);
  }
}
