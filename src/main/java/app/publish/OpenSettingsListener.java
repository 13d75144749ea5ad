/*
 * Handles the storage-permission dialog. Confirm opens the system app-details settings screen for
 * this package. Cancel and close both feed a permission result straight into the activity's
 * onRequestPermissionsResult with the stored request code, using the two media permissions on API
 * 33+ and StoragePermissions' list before that, with grant results from
 * StoragePermissions.createGrantResults.
 */
package app.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.dialog.TwoButtonDialog;

public final class OpenSettingsListener implements TwoButtonDialog.CloseListener {
    public final StoragePermissions storagePermissions;
    public final AppCompatActivity activity;
    public final int requestCode;

    public OpenSettingsListener(StoragePermissions storagePermissions, AppCompatActivity activity, int requestCode) {
        this.storagePermissions = storagePermissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Starts settings with the fixed request code 1, not the stored requestCode.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void onCancel() {
        FragmentActivity activity = this.activity;
        int requestCode = this.requestCode;
        // Android 13+ uses the granular media permissions
        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : StoragePermissions.storagePermissions;
        // Calls the activity's result handler directly, so its usual permission handling runs
        // without a system prompt.
        activity.onRequestPermissionsResult(requestCode, permissions, StoragePermissions.createGrantResults(storagePermissions));
    }

    @Override
    public final void onClose() {
        FragmentActivity activity = this.activity;
        int requestCode = this.requestCode;
        // Same synthetic result as onCancel, so closing the dialog counts as declining it.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : StoragePermissions.storagePermissions;
        activity.onRequestPermissionsResult(requestCode, permissions, StoragePermissions.createGrantResults(storagePermissions));
    }
}
