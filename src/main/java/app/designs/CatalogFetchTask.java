package app.designs;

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
        // getAndSet lets only one fetch start while the loading flag is set. Later runs do
        // nothing.
        if (!store.loading.getAndSet(true)) {
            String scheme = "https";
            String host = AppHelpers.isStaging() ? "api-staging.examplify.example" : "api.examplify.example";
            int catalogVersion = ImeBackOwner.getInstance().getCatalogApiVersion();
            String queryParams = ApiUrlBuilder.commonQueryParams();
            String apiUrl = String.format("%s://%s/catalogs/%s/designs.json?%s", scheme, host, catalogVersion, queryParams);
            tc.a_2 call = ((qc.b_2) ApiClientFactory.createClient(AppState.instance.appContext).r(apiUrl)).d();
            LoadCatalogCallback callback = new LoadCatalogCallback(store);
            ((cc.m_2) call).n(callback);
        }
    }
}
