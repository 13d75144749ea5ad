package app.haptics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Class to manage changes to the system haptic feedback configuration
 * and to automatically manage a {@link Vibrator}
 * when haptic feedback is desired.
 */
public final class HapticFeedbackHelper {

    public final Context context;

    public Vibrator vibrator;

    public long lastVibrateTime;

    public boolean hapticEnabled;

    public final HapticSettingObserver settingObserver;

    /**
     * Creates a new haptic feedback helper.
     */
    public HapticFeedbackHelper(Activity context) {
        this.context = context;
        this.settingObserver = new HapticSettingObserver(this);
    }

    /**
     * Starts listening for haptic feedback setting changes.
     */
    public final void start() {
        PackageManager pm = context.getPackageManager();
        // Without VIBRATE the vibrator stays null and performTick does
        // nothing.
        if (pm.checkPermission("android.permission.VIBRATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            this.vibrator = (Vibrator) context.getSystemService("vibrator");
        }

        final String HAPTIC_PREF_KEY = "haptic_feedback_enabled";

        // Read once now so the state is correct before the first change notification. A missing
        // value counts as disabled.
        this.hapticEnabled = Settings.System.getInt(
                this.context.getContentResolver(),
                HAPTIC_PREF_KEY, 0) == 1;

        Uri uri = Settings.System.getUriFor(HAPTIC_PREF_KEY);
        // false limits notifications to this exact URI, not its descendants.
        this.context.getContentResolver().registerContentObserver(
                uri, false, settingObserver);
    }

    /**
     * Causes the {@link Vibrator} to vibrate briefly if it's available
     * and if the user hasn't disabled haptic feedback.
     * <p>
     * This method rate-limits its effect to at most one vibration every 125 ms.
     * </p>
     */
    public final void performTick() {
        if (vibrator != null && hapticEnabled)  {
            // Uptime is monotonic, so changes to the wall clock do not affect the rate limit.
            long now = SystemClock.uptimeMillis();
            // Ticks at 200, 300 and 330 ms vibrate at 200 and 330 only. Since lastVibrateTime
            // starts at 0, vibration waits until uptime reaches 125 ms.
            if (now - this.lastVibrateTime >= 125L) {
                this.vibrator.vibrate(50L);
                // Updated only when a vibration happens, so skipped ticks do not extend the wait.
                this.lastVibrateTime = now;
            }
        }
    }
}
