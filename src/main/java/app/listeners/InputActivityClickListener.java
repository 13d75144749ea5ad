/*
 * Handles clicks on the input screen's link control by opening the link form, confirming removal
 * of an existing link, or clearing the field.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dialog.TwoButtonDialog;
import app.state.UiStrings;

import com.fenlalio.android.activities.InputActivity;

public final class InputActivityClickListener implements View.OnClickListener {
  private final InputActivity activity;

  public InputActivityClickListener(InputActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    // The order of the tests matters. An unselected button with empty text opens the form, and any
    // text asks for confirmation first. A selected button with empty text just resets the field.
    if (!activity.linkButton.isSelected()
        && activity.linkText.getText().length() == 0) {
      InputActivity.openLinkForm(activity);
    } else if (activity.linkText.getText().length() > 0) {
      InputActivity activity = this.activity;
      String title, message, positive, negative;
      title = UiStrings.removeLinkTitle;
      message = UiStrings.removeLinkMessage;
      positive = UiStrings.yesLabel;
      negative = UiStrings.cancelLabel;
      TwoButtonDialog dialog = new TwoButtonDialog();
      // Dialog answers go to a listener bound to the same activity, and the dialog is shown under
      // a tag taken from the remove-body title string.
      InputDialogListener listener = new InputDialogListener(activity);
      dialog.setContent(title, message, positive, negative, listener);
      FragmentManager manager = activity.getSupportFragmentManager();
      String tag = UiStrings.removeBodyTitle;
      dialog.show(manager, tag);
    } else {
      activity.resetLinkField();
    }
  }
}
