/*
 * Dialog listener that starts the notification permission request on confirm and does nothing on
 * cancel or close.
 */
package app.publish;

import androidx.activity.result.ActivityResultLauncher;

import app.dialog.TwoButtonDialog;

public final class NotificationPermissionRequester implements TwoButtonDialog.CloseListener {
    public final ActivityResultLauncher launcher;

    public NotificationPermissionRequester(ActivityResultLauncher activityResultLauncher) {
        this.launcher = activityResultLauncher;
    }

    @Override
    public final void onConfirm() {
        // The permission name is the launcher's input, so the launcher must accept a String.
        launcher.launch("android.permission.POST_NOTIFICATIONS");
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
    }
}
