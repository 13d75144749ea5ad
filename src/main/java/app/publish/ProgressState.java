/*
 * Mutable state whose baseProgress, totalWeight and currentWeight feed ProgressListener2's
 * weighted progress sum. Each instance also creates its own DesignDownloadManager and
 * ConfigLoader, and starts at zoom 1 and not dirty.
 */
package app.publish;

import com.google.gson.JsonObject;
import design.catalog.DesignDownloadManager;

public final class ProgressState {
    public static final int STATE_IDLE;
    public float baseProgress;
    /**
     * Holds the raw value most recently reported to ProgressListener2, before weighting.
     */
    public float currentProgress;
    public float currentWeight;
    public float totalWeight;
    public JsonObject jsonData;
    public float zoom;
    public String primaryUrl;
    public String secondaryUrl;
    public final DesignDownloadManager undoStack;
    public ConfigLoader loader;
    public boolean dirty;

    static {
        STATE_IDLE = 0;
    }

    public ProgressState() {
        zoom = 1.0f;
        primaryUrl = null;
        secondaryUrl = null;
        undoStack = new DesignDownloadManager();
        loader = new ConfigLoader();
        dirty = false;
    }
}
