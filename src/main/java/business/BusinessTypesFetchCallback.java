/*
 * Listens to the registry for the welcome business type picker: a successful fetch copies the
 * registry's types into the view and adds their items, and a failed one shows a long toast.
 */
package business;

import android.widget.Toast;

import com.fenlalio.android.views.WelcomePickBusinessTypeListView;

import app.social.SocialAccountRegistry;
import app.state.AppState;

/**
 * Fills the business type list once the registry has fetched the types.
 */
public final class BusinessTypesFetchCallback implements SocialAccountRegistry.BusinessTypesListener {
    public final WelcomePickBusinessTypeListView view;
    public final SocialAccountRegistry registry;

    public BusinessTypesFetchCallback(WelcomePickBusinessTypeListView view, SocialAccountRegistry registry) {
        this.view = view;
        this.registry = registry;
    }

    @Override
    public final void onLoaded(boolean loaded) {
        if (loaded) {
            // The list is set before addBusinessTypeItems, so the items come from the fetched
            // types.
            this.view.businessTypes = this.registry.getAll();
            this.view.addBusinessTypeItems();
        } else {
            Toast.makeText(AppState.instance.appContext, "We had a problem loading the business types.", Toast.LENGTH_LONG).show();
        }
    }
}
