package app.flags;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeVar;

import java.util.concurrent.ConcurrentHashMap;

public final class FeatureFlags {
    /**
     * Raw map from flag name to the ApptimizeVar registered under it; getFlagValue casts entries
     * back to ApptimizeVar.
     */
    public static final ConcurrentHashMap flags = new ConcurrentHashMap();

    public static void setBooleanFlag(String flag, Boolean defaultValue) {
        flags.put(flag, ApptimizeVar.createBoolean(flag, defaultValue));
    }

    public static void setStringFlag(String flag) {
        flags.put(flag, ApptimizeVar.createString(flag, ""));
    }

    public static Object getFlagValue(Object defaultValue, String flag) {
        if (!flags.containsKey(flag)) {
            return defaultValue;
        }
        return ((ApptimizeVar) flags.get(flag)).value();
    }

    public static boolean isFeatureOn(String feature) {
        // On when the Apptimize flag named feature + "FeatureFlag" is on, or a boolean var
        // registered under the bare name holds true. Unregistered names fall back to FALSE. A
        // string var here fails the Boolean cast.
        if (Apptimize.isFeatureFlagOn(feature + "FeatureFlag") || (Boolean) getFlagValue(Boolean.FALSE, feature)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the "foundation" design gets its own text editing and captions; off unless the flag is
     * on.
     */
    public final boolean isFoundationEnabled() {
        return isFeatureOn("foundation");
    }

    /**
     * Whether designs may start with preset text; off unless the flag is on.
     */
    public final boolean isPresetTextEnabled() {
        return isFeatureOn("presetText");
    }
}
