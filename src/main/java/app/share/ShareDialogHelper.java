package app.share;

import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.R;

import app.dialog.AlertBuilder;

import app.dialog.SingleButtonDialog;

import app.engagement.ShareMessage;

/**
 * Shows a share dialog for all types of share
 */
public final class ShareDialogHelper {
    /**
     * Receives true when the user confirms and false when the dialog is dismissed.
     */
    public interface ShareConfirmCallback {
        void onConfirmResult(boolean confirmed);
    }

    /**
     * Shows dialog for all types of share
     * @param activity Activity to use to reference resources from and which will handle the dialog's fragment lifecycle
     * @param shareMessage ShareMessage object
     * @param iconResId The dialog's resource drawable
     * @param title The dialog's title text
     * @param message The dialog's message text
     * @param callback Callback to handle user interaction
     */
    public static void showShareDialog(AppCompatActivity activity, final ShareMessage shareMessage, int iconResId, String title, String message, final ShareConfirmCallback callback) {
        // Create dialog
        AlertBuilder builder = new AlertBuilder(activity);
        // The icon comes from the activity's resources, so the resource id must exist in this app.
        builder.topImage = activity.getDrawable(iconResId);
        builder.title = title;
        builder.message = message;
        // The dialog previews the same bitmap that is being shared.
        builder.image = new BitmapDrawable(builder.context.getResources(), shareMessage.bitmap);
        builder.setConfirmText(R.string.launch_external_sharing_app_button_text);
        builder.cancelable = true;
        // Confirm reports true and dismiss reports false. A null callback ignores both.
        builder.listener = new SingleButtonDialog.ActionListener() {
            @Override
            public final void onConfirm() {
                if (callback != null) {
                    callback.onConfirmResult(true);
                }
            }

            @Override
            public final void onCancel() {
                if (callback != null) {
                    callback.onConfirmResult(false);
                }
            }
        };

        // No dialog is shown for a finishing activity. The callback then never fires, so there is
        // no launch and no result.
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), null);
        }
    }
}
