/*
 * Runnable that chooses its job from taskType. Type 0 loads a JSON bundle of models into
 * ModelRepository. It reuses the copy cached in SharedPreferences while that copy is fresh and the
 * ModelRequest flag is on. Otherwise it fetches a new bundle and caches it together with a
 * timestamp. Any other type only shows a long toast saying the post could not be created. The task
 * keeps no state beyond taskType.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.widget.Toast;

import app.publish.PostPresenter;
import app.state.AppState;

import com.fenlalio.android.R;

import crashguard.ErrorGuard;

import app.flags.FeatureFlags;

import org.json.JSONObject;

import sdk.AppContextProvider;

public final class ModelFetchTask implements Runnable {
    public final int taskType;

    public ModelFetchTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        JSONObject jSONObject;
        switch (this.taskType) {
            case 0:
                // Skips the whole load when ErrorGuard reports the repository class as disabled.
                if (!ErrorGuard.isDisabled(ModelRepository.class)) {
                    try {
                        SharedPreferences sharedPreferences = AppContextProvider.getContext().getSharedPreferences("com.facebook.internal.MODEL_STORE", 0);
                        String string = sharedPreferences.getString("models", null);
                        // A missing or empty stored string gives an empty object, which fails the
                        // length check below and forces a fetch.
                        if (string != null && string.length() != 0) {
                            jSONObject = new JSONObject(string);
                        } else {
                            jSONObject = new JSONObject();
                        }
                        // A missing timestamp reads as 0, which also forces a fetch below.
                        long j = sharedPreferences.getLong("model_request_timestamp", 0L);
                        FeatureFlags.INSTANCE.getClass();
                        boolean cachedModelsValid = false;
                        // The cache can count as valid only when the ModelRequest flag is on and
                        // some models are stored.
                        if (FeatureFlags.isEnabled(FeatureFlags.Feature.ModelRequest) && jSONObject.length() != 0) {
                            ModelRepository repository = ModelRepository.INSTANCE;
                            repository.getClass();
                            if (!ErrorGuard.isDisabled(repository) && j != 0) {
                                // Example: a save made two days ago gives 172800000 ms, which is
                                // below the limit, so the cached models are used. A save made four
                                // days ago gives 345600000 ms, which is not below the limit, so
                                // the models are fetched again.
                                try {
                                    // stored models are reused for up to three days
                                    cachedModelsValid = System.currentTimeMillis() - j < 259200000;
                                } catch (Throwable th) {
                                    // If the check throws, cachedModelsValid stays false and the
                                    // models are fetched again.
                                    ErrorGuard.handleThrowable(repository, th);
                                }
                            }
                        }
                        if (!cachedModelsValid) {
                            JSONObject fetched = ModelRepository.INSTANCE.fetchModels();
                            if (fetched == null) {
                                // A null fetch result leaves the old cache and timestamp untouched
                                // and loads no models at all.
                                return;
                            }
                            // Saves the new JSON and the time of this fetch in one edit, so the
                            // next run measures freshness from now.
                            sharedPreferences.edit().putString("models", fetched.toString()).putLong("model_request_timestamp", System.currentTimeMillis()).apply();
                            jSONObject = fetched;
                        }
                        ModelRepository repository2 = ModelRepository.INSTANCE;
                        // Models are added before enableModels is called, whether they came from
                        // the cache or from the fetch.
                        repository2.addModels(jSONObject);
                        repository2.enableModels();
                        return;
                    } catch (Exception unused) {
                        return;
                    } catch (Throwable th2) {
                        ErrorGuard.handleThrowable(ModelRepository.class, th2);
                    }
                }
                return;
            default:
                int maxProgress = PostPresenter.MAX_PROGRESS;
                // Uses the display context held by AppState together with a fixed string resource.
                Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
