/*
 * Takes a maximum duration in milliseconds as text, stores it on the recording screen and sizes
 * the screen's progress bar to match.
 */
package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.HardwareRecordingActivity;

public final class HardwareRecordingMaxCallback implements ValueCallback {
    public final HardwareRecordingActivity activity;

    public HardwareRecordingMaxCallback(HardwareRecordingActivity hardwareRecordingActivity) {
        this.activity = hardwareRecordingActivity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String maxDurationText = (String) value;
        try {
            int maxDurationMs = Integer.parseInt(maxDurationText);
            HardwareRecordingActivity hardwareRecordingActivity = this.activity;
            hardwareRecordingActivity.maxDurationMs = maxDurationMs;
            // The bar counts 30 steps per second, so 15000 ms gives 15000 * 30 / 1000 = 450 steps.
            // Text that is not an integer is caught below, and both values stay unchanged.
            hardwareRecordingActivity.progressBar.setMax(maxDurationMs * 30 / 1000);
        } catch (NumberFormatException unused) {
        }
    }
}
