/*
 * Formats a millisecond duration as a clock-style string for display.
 */
package app.analytics;

import java.util.Locale;

public final class DurationFormatter {
    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on: 65000 gives "1:05".
     */
    public static String formatDuration(long durationMs) {
        // Negative input counts as zero and leftover milliseconds are dropped: 3725999 gives 3725
        // s, so "1:02:05".
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
