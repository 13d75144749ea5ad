/*
 * Click listener for the body text toggle on the input screen. If the body field holds text, a
 * two-button dialog asks first, and its confirm performs the toggle. An empty body is toggled at
 * once.
 */
package app.listeners;

import android.view.View;

import app.dialog.TwoButtonDialog;
import app.state.UiStrings;
import com.fenlalio.android.activities.InputActivity;

public final class InputNextClickListener2 implements View.OnClickListener {
    public final InputActivity activity;

    public InputNextClickListener2(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.bodyText.getText().length() > 0) {
            TwoButtonDialog exitDialog = new TwoButtonDialog();
            exitDialog.setContent(UiStrings.removeBodyTitle, UiStrings.removeBodyMessage, UiStrings.yesLabel, UiStrings.cancelLabel, new InputDialogCancelListener(this.activity));
            exitDialog.show(this.activity.getSupportFragmentManager(), UiStrings.removeBodyTitle);
            return;
        }
        // These steps match InputDialogCancelListener.onConfirm, so toggling after the dialog and
        // toggling at once end in the same state.
        this.activity.toggleBodyText();
        this.activity.toggleTray();
        if (this.activity.bodyTextButton.isSelected()) {
            this.activity.bodyText.requestFocus();
        } else {
            this.activity.headerText.requestFocus();
        }
    }
}
