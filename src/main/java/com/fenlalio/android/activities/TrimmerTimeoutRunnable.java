/*
 * Runs when TrimmerActivity's progress watchdog fires. It logs a conversion-timeout event with the
 * last recorded stage and progress, the current EditorState's post properties and any network
 * diagnostics. It then ends the activity with the timeout error message.
 */
package com.fenlalio.android.activities;

import com.fenlalio.android.R;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.editor.EditorState;
import app.state.AppState;

public final class TrimmerTimeoutRunnable implements Runnable {
    public final TrimmerActivity.ProgressWatchdog owner;

    public TrimmerTimeoutRunnable(TrimmerActivity.ProgressWatchdog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnalyticsTracker ripl = AppState.instance.getPostModel();
        String stage = owner.lastStage;
        float progress = owner.lastProgress;
        EditorState editorState = owner.activity.getMixModel();
        Map diagnostics = owner.networkDiagnostics;
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("conversionProgressPhase", stage, properties);
        AnalyticsTracker.putDouble(properties, "conversionProgressPercentageKey", progress);
        AnalyticsTracker.copyAllProperties(properties, AnalyticsTracker.buildPostProperties(editorState));
        // Diagnostics are optional; each entry's value is stored as its toString text under its
        // own key.
        if (diagnostics != null) {
            for (Map.Entry entry : (Set<Map.Entry>) diagnostics.entrySet()) {
                AnalyticsTracker.putIfNotNull((String) entry.getKey(), entry.getValue().toString(), properties);
            }
        }
        ripl.logEventWithProperties("conversionRequestTimedOut", properties);
        TrimmerActivity activity = owner.activity;
        // The event is logged first, so it is recorded before the activity finishes.
        activity.finishWithFailure(activity.getString(R.string.failed_conversion_timeout_error_message));
    }
}
