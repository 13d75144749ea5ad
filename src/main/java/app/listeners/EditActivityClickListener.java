/*
 * Forwards every click to the edit activity's handleBackPress, so the clicked view does exactly
 * what that method defines for going back.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.EditActivity;

public final class EditActivityClickListener implements View.OnClickListener {
  private final EditActivity activity;

  public EditActivityClickListener(EditActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.handleBackPress();
  }
}
