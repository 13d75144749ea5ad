package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.state.AppState;

/**
 * Loads the current business's brand logos. The callback gets the response object, whose "logos"
 * array holds one {id, url} object per logo.
 */
public final class BrandLogoFetcher {

    public static void fetch(FutureCallback callback) {
        String url = String.format("%s://%s/businesses/%s/brand_logos.json?%s&%s", "https", ApiUrlBuilder.apiHost(),
                SessionManager.getSavedBusinessId(),
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load(url)).asJsonObject().setCallback(callback);
    }
}
