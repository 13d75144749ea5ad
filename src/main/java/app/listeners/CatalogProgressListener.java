/*
 * Download progress callback that passes each reported value straight to the catalog screen's wait
 * view, so the shown progress tracks the download.
 */
package app.listeners;

import app.publish.FileDownloader;
import com.fenlalio.android.activities.CatalogActivity;

public final class CatalogProgressListener implements FileDownloader.ProgressCallback {
    public final CatalogActivity activity;

    public CatalogProgressListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress) {
        this.activity.waitView.setProgress(progress);
    }
}
