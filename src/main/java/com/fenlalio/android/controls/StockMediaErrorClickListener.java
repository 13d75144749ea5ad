/*
 * Forwards a click to the error view's listener as a contact support request, reading the listener
 * when clicked. With no listener the click does nothing.
 */
package com.fenlalio.android.controls;

import android.view.View;

public final class StockMediaErrorClickListener implements View.OnClickListener {
  public final StockMediaErrorView errorView;

  public StockMediaErrorClickListener(StockMediaErrorView errorView) {
    this.errorView = errorView;
  }

  @Override
  public final void onClick(View view) {
    StockMediaErrorView.StockMediaErrorListener listener = this.errorView.listener;
    if (listener != null) {
      listener.onContactSupportClicked();
    }
  }
}
