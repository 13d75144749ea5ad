/*
 * An alert callback that ignores confirmation, for alerts that only need dismissing.
 */
package com.fenlalio.android.controls;

import app.publish.AlertDialogs;

public final class EmptyAlertCallback implements AlertDialogs.AlertCallback {
  @Override
  public final void onConfirm() {
    // Do nothing.
  }
}
