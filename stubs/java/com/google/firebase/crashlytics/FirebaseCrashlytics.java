// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics. firebase-crashlytics 18.4.3 is served, but it needs
// about 15 more Firebase/transport/datastore AARs and an initialised FirebaseApp (google-services config the project
// does not have). Crash-report stand-in: reports are accepted and dropped; nothing is sent.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }

    public void recordException(Throwable throwable) {
    }

    public void log(String message) {
    }
}
