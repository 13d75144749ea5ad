package app.publish;

import com.fenlalio.android.R;

/**
 * Returns constant values only. Its id 2 differs from OneDriveProvider's 3.
 */
public final class GoogleDriveProvider extends CloudStorageProvider {

    // Message shown when the provider app is not installed
    @Override
    public final int getNotInstalledMessageId() {
        return R.string.google_drive_not_installed_message;
    }

    // Package name of the provider app
    @Override
    public final String getPackageName() {
        return "com.google.android.apps.docs";
    }

    // Provider id
    @Override
    public final int getRequestCode() {
        return 2;
    }
}
