/*
 * Checks and requests read access to shared media. On API 33 and above it uses the image and video
 * media permissions, and below that the external storage read and write pair. Both
 * hasStoragePermissions and hasPermissions query grants through AppState.instance.appContext, so
 * that context must be set before either is called. requestStoragePermissions either asks the
 * system directly or shows a settings dialog handled by OpenSettingsListener, passing the same
 * request code along either path.
 */
package app.publish;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.dialog.TwoButtonDialog;
import app.state.AppState;
import com.fenlalio.android.R;
import androidx.core.content.PermissionChecker;

import java.io.Serializable;

public final class StoragePermissions implements Serializable {

    public static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Returns an array filled with -1, three entries long on API 33 and above and two below; the
     * instance argument is never read.
     */
    public final static int[] createGrantResults(StoragePermissions instance) {
        if (Build.VERSION.SDK_INT >= 33) {
            return new int[]{-1, -1, -1};
        } else {
            return new int[]{-1, -1};
        }
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true
     * because the loop body never runs.
     */
    public static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            PermissionChecker.checkSelfPermission(AppState.instance.appContext, permission);
            if (PermissionChecker.checkSelfPermission(AppState.instance.appContext, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, on API 34 this checks READ_MEDIA_IMAGES and READ_MEDIA_VIDEO, while on API 30
     * it checks storagePermissions.
     */
    public static boolean hasStoragePermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissions = storagePermissions;
        }
        return hasPermissions(permissions);
    }

    public final void requestStoragePermissions(AppCompatActivity activity, int requestCode) {
        Context context = AppState.instance.appContext;
        String[] permissions;

        if (context.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("storagePermissionsPromptSeen", false)) {
            // After the prompt was seen, a permission without a rationale sends the user to the settings dialog
            boolean shouldShowRationale;
            // Set to true as soon as any media permission gets no rationale from the system.
            boolean anyWithoutRationale;
            if (Build.VERSION.SDK_INT >= 33) {
                permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
                int count = permissions.length;

                int i = 0;
                while (true) {
                    if (i < count) {
                        String permission = permissions[i];
                        // For example, if images returns true and video returns false, the loop
                        // breaks at i = 1 with anyWithoutRationale true.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            anyWithoutRationale = true;
                            break;
                        }
                        ++i;
                        continue;
                    }
                    anyWithoutRationale = false;
                    break;
                }

                shouldShowRationale = anyWithoutRationale;
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE") && !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                shouldShowRationale = true;
            } else {
                shouldShowRationale = false;
            }

            if (shouldShowRationale) {
                TwoButtonDialog dialog = new TwoButtonDialog();
                dialog.setContent(activity.getString(R.string.sorry_alert_title), activity.getString(R.string.storage_permission_error_message), activity.getString(R.string.settings_button_title), activity.getString(R.string.cancel_button_title), new OpenSettingsListener(this, activity, requestCode));
                dialog.show(activity.getSupportFragmentManager(), null);
                // Returning here skips the system request, so permissions are only requested again
                // through the dialog's settings button.
                return;
            }
        }

        // Reached when the prompt flag is unset, or when the rationale check above came out false.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissions = storagePermissions;
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
