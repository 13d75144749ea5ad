// Stand-in for the Apptimize experiment SDK's com.apptimize.Apptimize (vendor repository, not served by Maven Central).
// Experiment stand-in: no experiment runs, user attributes are dropped; a feature flag is off unless a run or test sets
// the system property apptimize.<flag name> to true.
package com.apptimize;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;

public class Apptimize {
    public enum ApptimizeMetadataStateFlags {
    }

    public interface OnApptimizeInitializedListener {
        void onApptimizeInitialized();
    }

    public interface OnExperimentRunListener {
        void onExperimentRun(String experimentName, String variantName, boolean firstRun);
    }

    public interface MetadataStateChangedListener {
        void onMetadataStateChanged(EnumSet<ApptimizeMetadataStateFlags> flags);

        void onApptimizeForegrounded(boolean willRefreshMetadata);
    }

    /** The stand-in is initialised at once: the listener is told right away. */
    public static void setOnApptimizeInitializedListener(OnApptimizeInitializedListener listener) {
        listener.onApptimizeInitialized();
    }

    /** No experiment ever runs here, so the listener is never called. */
    public static void setOnExperimentRunListener(OnExperimentRunListener listener) {
    }

    public static void setMetadataStateChangedListener(MetadataStateChangedListener listener) {
    }

    public static boolean isFeatureFlagOn(String name) {
        return Boolean.getBoolean("apptimize." + name);
    }

    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return Collections.emptyMap();
    }

    public static void setCustomerUserId(String userId) {
    }

    public static void setPilotTargetingId(String id) {
    }

    public static void setUserAttribute(String name, String value) {
    }
}
