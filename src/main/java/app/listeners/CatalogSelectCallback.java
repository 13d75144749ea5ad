/*
 * Handles the end of a design download started from the catalog. On success it records the
 * download, points the editor state at the new design, announces that the design list changed and
 * closes the catalog. On failure it only records the error. In both cases the wait view is hidden
 * afterwards by a runnable posted to the main thread.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.EditorState;
import app.publish.FileDownloader;
import app.publish.PostDraftStarter;
import app.state.AppState;
import com.fenlalio.android.activities.CatalogActivity;
import com.fenlalio.android.activities.EditActivity;
import design.catalog.Design;

public final class CatalogSelectCallback implements FileDownloader.DownloadListener {
    public final CatalogActivity activity;
    public final Design design;

    public CatalogSelectCallback(CatalogActivity activity, Design design) {
        this.activity = activity;
        this.design = design;
    }

    @Override
    public final void onFinished(String path, String errorMessage, boolean success) {
        if (success) {
            AppState.instance.getPostModel().trackDesignDownloaded(this.design, "CatalogActivity");
            EditorState model = AppState.instance.serverModel;
            // If an editor state already exists, the design becomes its default and the state is
            // flagged for refresh, so no new flow is started.
            if (AppState.instance.serverModel != null) {
                model.refreshTemplateIfChanged();
                model.stateHolder.defaultDesign = this.design.getSlug();
                model.needsRefresh = true;
            } else {
                // With no editor state yet, a fresh square state using this design is built and
                // handed to the draft flow, which opens the editor through the copy intent.
                PostDraftStarter gate = new PostDraftStarter();
                WebIntentCallback callback = new WebIntentCallback(this);
                AppState.instance.getPostModel().logEventToAllSdks("startNewMixFlow");
                EditorState mixAnything = new EditorState();
                mixAnything.aspectRatio = "square";
                mixAnything.refreshTemplateIfChanged();
                mixAnything.stateHolder.defaultDesign = this.design.getSlug();
                gate.startDraftFlow(callback, mixAnything, EditActivity.createCopyIntent(this.activity), "inspireCatalog", this.activity);
            }
            // Sent before the catalog finishes, so screens listening for this local broadcast can
            // reload their design list.
            LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(new Intent("com.fenlalio.android.designListChanged"));
            this.activity.finish();
        } else {
            AppState.instance.getPostModel().trackDesignDownloadError(this.design, errorMessage);
        }
        // Posting to the main looper puts the view change on the UI thread, whichever thread
        // delivered this callback.
        new Handler(Looper.getMainLooper()).post(new HideProgressRunnable(this));
    }
}
