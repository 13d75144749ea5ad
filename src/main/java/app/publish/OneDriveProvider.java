package app.publish;

import com.fenlalio.android.R;

/**
 * Returns constant values only. Its id 3 differs from GoogleDriveProvider's 2.
 */
public final class OneDriveProvider extends CloudStorageProvider {

    // Message shown when the provider app is not installed
    @Override
    public final int getNotInstalledMessageId() {
        return R.string.one_drive_not_installed_message;
    }

    // Package name of the provider app
    @Override
    public final String getPackageName() {
        return "com.microsoft.skydrive";
    }

    // Provider id
    @Override
    public final int getRequestCode() {
        return 3;
    }
}
