// Stand-in for the Apptimize experiment SDK's com.apptimize.Apptimize (vendor repository, not served by Maven Central).
// Experiment stand-in: no experiment runs, every feature flag is off, user attributes are dropped.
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

    public static boolean isFeatureFlagOn(String name) {
        return false;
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
