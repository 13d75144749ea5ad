/*
 * Builds a version label from the installed package's version name and version code, adding " STG"
 * on staging builds. getPackageInfo looks up this app's own package and turns a missing package
 * into a RuntimeException, which getVersionLabel calls once for each half of the label.
 */
package app.publish;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ripl.helpers.AppHelpers;

import java.util.Locale;

public final class AppVersion {
    public static String getVersionLabel(Context context) {
        Object[] args = new Object[2];
        PackageInfo packageInfo = getPackageInfo(context);
        args[0] = packageInfo != null ? packageInfo.versionName : "0";
        PackageInfo codeInfo = getPackageInfo(context);
        args[1] = Integer.valueOf(codeInfo != null ? codeInfo.versionCode : 0);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so name "2.4.1" with
        // code 130 gives "2.4.1 (130)", or "2.4.1 (130) STG" on staging.
        String format = String.format(Locale.ENGLISH, "%s (%d)", args);
        if (AppHelpers.isStaging()) {
            format = format.concat(" STG");
        }
        return format;
    }

    public static PackageInfo getPackageInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            // Flags 0 request only the basic package fields, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder("Could not get package name: ");
            sb.append(e);
            // Rethrown unchecked so callers need no checked handling, and the message keeps the
            // original exception text.
            throw new RuntimeException(sb.toString());
        }
    }
}
