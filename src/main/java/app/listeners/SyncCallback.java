/*
 * When an alert is confirmed, runs a catalog fetch for the page cache through AsyncTask's shared
 * serial executor, off the calling thread.
 */
package app.listeners;

import android.os.AsyncTask;

import app.publish.AlertDialogs;
import app.state.AppState;
import app.designs.CatalogFetchTask;
import app.designs.DesignManager;

public final class SyncCallback implements AlertDialogs.AlertCallback{

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public void onConfirm() {

        DesignManager catalog = AppState.instance.getPageCache();

        AsyncTask.execute(new CatalogFetchTask(catalog));
    }
}
