package app.publish;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * A cloud storage app that files are picked from through ACTION_GET_CONTENT. Each provider names
 * its app package, the request code its results come back with and the message shown when the app
 * is missing.
 */
public abstract class CloudStorageProvider {

    public abstract int getNotInstalledMessageId();

    public abstract String getPackageName();

    public abstract int getRequestCode();

    // True when the provider's app is installed on the device.
    public boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Opens the store page of the provider's app through the market scheme.
    public void promptInstall(Activity activity) {
        Uri storeUri = Uri.parse("market://details?id=" + getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
        } catch (ActivityNotFoundException e) {
            // No app handles the market scheme; nothing is opened.
        }
    }
}
