/*
 * Keeps a process-wide, lazily created list of provider descriptors as a JSON array. The first
 * getInstance call starts a business-types load with a listener that ignores the result. Until
 * something fills accounts, lookups see an empty list.
 */
package app.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

public final class SocialAccountRegistry {
    public static SocialAccountRegistry instance;
    public JsonArray accounts = new JsonArray();

    public static SocialAccountRegistry getInstance() {
        if (instance == null) {
            instance = new SocialAccountRegistry();
            instance.loadBusinessTypes(loaded -> {
            });
        }
        return instance;
    }

    public final ProviderDescriptor findByName(String name) {
        // Builds a fresh descriptor for each element on every call and returns the first whose id
        // equals name, or null when none does.
        for (JsonElement element : accounts) {
            ProviderDescriptor registered = new ProviderDescriptor(element.getAsJsonObject());
            if (registered.id.equals(name)) {
                return registered;
            }
        }
        return null;
    }

    public final ArrayList<ProviderDescriptor> getAll() {
        ArrayList<ProviderDescriptor> items = new ArrayList<>();
        for (JsonElement element : accounts) {
            items.add(new ProviderDescriptor(element.getAsJsonObject()));
        }
        return items;
    }

    public final boolean hasAccounts() {
        // Builds the full list just to test its size.
        return getAll().size() != 0;
    }

    public final void loadBusinessTypes(final BusinessTypesListener listener) {
        ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                .load(String.format("%s://%s/business_types.json?%s&%s&%s", "https",
                        AppHelpers.isStaging() ? "api-staging.example" : "api.example",
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams(),
                        "retired=0"))
                .asJsonArray()
                .setCallback(new DataLoadCallback(this, listener));
    }

    public interface BusinessTypesListener {
        void onLoaded(boolean loaded);
    }
}
