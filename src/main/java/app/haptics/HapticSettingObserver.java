/*
 * Re-reads the system haptic_feedback_enabled setting each time it changes and stores it in the
 * owning HapticFeedbackHelper, whose start() registers this observer.
 */
package app.haptics;

import android.database.ContentObserver;
import android.provider.Settings;

public final class HapticSettingObserver extends ContentObserver {
    public final HapticFeedbackHelper owner;

    public HapticSettingObserver(HapticFeedbackHelper owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        final String HAPTIC_PREF_KEY = "haptic_feedback_enabled";

        HapticFeedbackHelper helper = owner;
        // A missing setting reads as 0, so haptics are on only when the value is exactly 1.
        helper.hapticEnabled = Settings.System.getInt(
                helper.context.getContentResolver(),
                HAPTIC_PREF_KEY, 0) == 1;
    }
}
