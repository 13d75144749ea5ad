package app.publish;

import com.fenlalio.android.R;

/**
 * Returns constant values only. Its id 3 differs from GoogleDriveProvider's 2.
 */
public final class OneDriveProvider extends android.support.v4.media.a_2 {

    // Message shown when the provider app is not installed
    @Override
    public final int Q() {
        return R.string.one_drive_not_installed_message;
    }

    // Package name of the provider app
    @Override
    public final String R() {
        return "com.microsoft.skydrive";
    }

    // Provider id
    @Override
    public final int S() {
        return 3;
    }
}
