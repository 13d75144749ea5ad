/*
 * Asks the installed Dropbox app for images to import into the media picker. It reads the activity
 * through the fragment's weak reference. It returns quietly if the activity is gone, the app is
 * not installed or the activity accepts no more media. Otherwise it sends a GET_CONTENT intent
 * aimed at that app, allowing multiple selection when the picker does.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import app.publish.CloudStorageProvider;
import app.publish.DropboxAppInfo;
import app.state.AppState;

public final class DropboxClickListener implements View.OnClickListener {

    public final MediaPickerCloudFragment fragment;

    public DropboxClickListener(MediaPickerCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final MediaPickerActivity activity = this.fragment.activityRef.get();
        if (activity == null) {
            return;
        }

        final String DROPBOX_PACKAGE = "com.dropbox.android";

        final CloudStorageProvider dropbox = new DropboxAppInfo();

        // Stops here unless the Dropbox app is installed.
        if (!dropbox.isInstalled(activity)) {
            return;
        }

        if (!activity.canAddMedia(false)) {
            return;
        }

        final boolean allowsMultiple = activity.allowsMultipleSelection();

        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            // setPackage limits resolution to that one app instead of showing a chooser.
            intent.setPackage(DROPBOX_PACKAGE);
            intent.setType("image/*");

            if (allowsMultiple) {
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            }

            // The result comes back to the activity's onActivityResult with request code 15.
            activity.startActivityForResult(intent, 15);

        } catch (ActivityNotFoundException e) {
            final String notInstalled = activity.getString(R.string.dropbox_not_installed_message);
            // The toast uses the app-wide display context. The install prompt follows the message.
            Toast.makeText(AppState.instance.displayContext, notInstalled, Toast.LENGTH_LONG).show();
            dropbox.promptInstall(activity);
        }
    }
}
