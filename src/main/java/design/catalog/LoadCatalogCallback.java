/*
 * Handles the result of a catalog fetch. A failure broadcasts loadCatalogFailed; a JSON result
 * goes to a background CatalogRefreshTask that also saves the file and then broadcasts
 * loadCatalogSucceeded.
 */
package design.catalog;

import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import app.events.EventCenter;
import com.google.gson.JsonObject;

public final class LoadCatalogCallback implements FutureCallback {

    public final DesignCatalog manager;

    public LoadCatalogCallback(DesignCatalog manager) {
        this.manager = manager;
    }

    @Override
    public final void onCompleted(Exception exception, Object result) {
        // The cast runs before the error check, so result must be a JsonObject or null even when
        // the fetch failed.
        JsonObject jsonObject = (JsonObject) result;
        if (exception != null) {
            exception.toString();
            this.manager.getClass();
            EventCenter.broadcast("loadCatalogFailed");
        } else {
            DesignCatalog catalog = this.manager;
            AsyncTask.execute(new CatalogRefreshTask(catalog, jsonObject, true, new LoadSucceededCallback(this)));
        }
        // Cleared in both cases as soon as this runs, so loading is already false while a queued
        // refresh may still be running.
        this.manager.loading.set(false);
    }
}
