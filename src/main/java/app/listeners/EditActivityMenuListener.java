/*
 * Handles the three outcomes of a two-button dialog on the edit screen. Confirming opens the brand
 * colors screen for the current business with the reminder-dialog flag set, while closing and
 * cancelling both show the activity's cancel-upload dialog.
 */
package app.listeners;

import android.content.Intent;

import com.fenlalio.android.activities.BrandColorsActivity;
import com.fenlalio.android.activities.EditActivity;

import app.designs.SessionManager;
import app.dialog.TwoButtonDialog;
import app.engagement.BusinessProfile;

public final class EditActivityMenuListener implements TwoButtonDialog.CloseListener {
    public final EditActivity activity;

    public EditActivityMenuListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        EditActivity.showCancelUploadDialog(activity);
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity, BrandColorsActivity.class);
        BusinessProfile userBusiness = SessionManager.getInstance().findCurrentBusinessProfile();
        // When no current business profile is found, this extra carries null.
        intent.putExtra("businessModel", userBusiness);
        intent.putExtra("com.fenlalio.android.showReminderDialog", true);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
        EditActivity.showCancelUploadDialog(activity);
    }
}
