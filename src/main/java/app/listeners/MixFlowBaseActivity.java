/*
 * Base activity for mix-flow screens that share the app-wide editor state. On create it restores
 * saved models and listens for the model-reset event, finishing itself when that event arrives. It
 * persists the models when saving instance state and stops listening on destroy.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.analytics.AnalyticsTracker;
import app.editor.EditorState;
import app.events.EventCenter;
import app.publish.ModelStorage;
import app.state.AppState;

public class MixFlowBaseActivity extends BaseActivity {
    public final FinishReceiver receiver = new FinishReceiver(this);
    public boolean restored = false;

    /**
     * Returns the shared editor state. If none exists and the activity was not restored, it logs
     * an error, finishes, and installs a fresh empty state, so callers still get a non-null model.
     */
    public final EditorState getMixModel() {
        if (isMixModelMissing()) {
            new AnalyticsTracker().logEventToAllSdks("noMixModelInMixFlowError");
            finish();
            EditorState model = new EditorState();
            AppState.instance.serverModel = model;
            return model;
        }
        return AppState.instance.serverModel;
    }

    public final boolean isMixModelMissing() {
        return !AppState.instance.hasServerModel() && !this.restored;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When restored is set, both model restoring and receiver registration are skipped.
        if (!this.restored) {
            ModelStorage.restoreModels(getApplicationContext());
            EventCenter.registerReceiver(this.receiver, "mixModelWillReset");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(this.receiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ModelStorage.persistModels(getApplicationContext());
    }

    /** Finishes the activity when the mix model is about to be reset. */
    public static final class FinishReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the receiver does not keep a destroyed activity reachable; a cleared
         * reference makes onReceive do nothing.
         */
        public WeakReference<MixFlowBaseActivity> activityRef;

        public FinishReceiver(MixFlowBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            MixFlowBaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
