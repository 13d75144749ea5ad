/*
 * Reports the device's API level as a decimal string.
 */
package lib.app.core.util;

import android.os.Build;

/**
 * The device's Android version.
 */
public final class DeviceInfo {
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
