package app.publish;

import com.fenlalio.android.R;

/**
 * Returns constant values only. Its id 2 differs from OneDriveProvider's 3.
 */
public final class GoogleDriveProvider extends android.support.v4.media.a_2 {

    // Message shown when the provider app is not installed
    @Override
    public final int Q() {
        return R.string.google_drive_not_installed_message;
    }

    // Package name of the provider app
    @Override
    public final String R() {
        return "com.google.android.apps.docs";
    }

    // Provider id
    @Override
    public final int S() {
        return 2;
    }
}
