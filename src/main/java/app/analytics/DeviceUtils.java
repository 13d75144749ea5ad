package app.analytics;

import android.os.Build;

import java.util.UUID;

/**
 * Device facts sent to the server: the install's unique id (made once and kept in the
 * "unique_device_id" preference, the same one SessionManager uses for push registration) and
 * the device name.
 */
public final class DeviceUtils {

    public static String getUniqueIdentifier() {
        String deviceId = SharedPrefs.getString("unique_device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPrefs.putString2("unique_device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * "Manufacturer Model", or the model alone when it already starts with the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null && manufacturer != null && model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
