package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Leaves a breadcrumb in the crash reporter's log.
 */
public final class Breadcrumbs {

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
