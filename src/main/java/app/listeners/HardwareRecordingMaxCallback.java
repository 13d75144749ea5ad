package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.HardwareRecordingActivity;

/**
 * Receives the maximum recording length in ms as a string.
 */
public final class HardwareRecordingMaxCallback implements ValueCallback {
    public final HardwareRecordingActivity activity;

    public HardwareRecordingMaxCallback(HardwareRecordingActivity hardwareRecordingActivity) {
        this.activity = hardwareRecordingActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        try {
            // Null or non-numeric values throw NumberFormatException and leave both values
            // unchanged.
            int parseInt = Integer.parseInt(str);
            HardwareRecordingActivity hardwareRecordingActivity = this.activity;
            hardwareRecordingActivity.maxDurationMs = parseInt;
            // 30 progress steps per second: 60000 ms gives max 1800.
            hardwareRecordingActivity.progressBar.setMax(parseInt * 30 / 1000);
        } catch (NumberFormatException unused) {
        }
    }
}
