/*
 * Starts a background download of the design catalog for the current catalog version and hands the
 * JSON response to a LoadCatalogCallback bound to the same DesignCatalog. Because it is a Runnable
 * it can be posted to any executor, and the catalog's loading flag keeps overlapping runs from
 * sending a second request.
 */
package app.designs;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.analytics.ApiUrlBuilder;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;
import design.catalog.LoadCatalogCallback;

public final class CatalogFetchTask implements Runnable {
    public final DesignManager owner;

    public CatalogFetchTask(DesignManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        design.catalog.DesignCatalog store = owner.store;
        // getAndSet(true) claims the flag atomically, so only the caller that saw false sends a
        // request; nothing here sets it back to false.
        if (!store.loading.getAndSet(true)) {
            String scheme = "https";
            String host = AppHelpers.isStaging() ? "api-staging.examplify.example" : "api.examplify.example";
            int catalogVersion = SessionManager.getInstance().getCatalogVersion();
            String queryParams = ApiUrlBuilder.commonQueryParams();
            // With catalog version 3 the path becomes /catalogs/3/designs.json followed by the
            // shared query parameters; the host depends on the staging check.
            String apiUrl = String.format("%s://%s/catalogs/%s/designs.json?%s", scheme, host, catalogVersion, queryParams);
            ResponseFuture call = ((Builders.Any.B) ApiClientFactory.createClient(AppState.instance.appContext).load(apiUrl)).asJsonObject();
            LoadCatalogCallback callback = new LoadCatalogCallback(store);
            ((Future) call).setCallback(callback);
        }
    }
}
