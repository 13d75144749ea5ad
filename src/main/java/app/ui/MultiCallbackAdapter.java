/*
 * One object serving several callback interfaces; what its two untyped fields hold depends on
 * which callback it was built for.
 */
package app.ui;

import android.widget.Toast;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.views.EditPickBusinessTypeListView;

import app.billing.PurchaseManager;
import app.feed.BrandLogoAdapter;
import app.social.SocialAccountRegistry;
import app.state.AppState;

public final class MultiCallbackAdapter
    implements BrandLogoAdapter.CompletionListener, SocialAccountRegistry.BusinessTypesListener,
    PurchaseManager.BillingCallback {

    public final Object first;
    public final Object second;


    /**
     * The pairing is fixed at construction. onLoaded expects an EditPickBusinessTypeListView and a
     * SocialAccountRegistry, and onComplete expects a MediaPickerFragment and a
     * MediaPickerActivity; any other pairing fails the casts with ClassCastException.
     */
    public MultiCallbackAdapter(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onLoaded(boolean loaded) {
        EditPickBusinessTypeListView view = (EditPickBusinessTypeListView) first;
        SocialAccountRegistry registry = (SocialAccountRegistry) second;
        view.getClass();
        // true fills the view from the registry. false shows a long toast.
        if (loaded) {
            view.businessTypes = registry.getAll();
            view.addBusinessTypeItems();
            view.updateSelection();
            return;
        }
        Toast.makeText(AppState.instance.displayContext, "We had a problem loading the business types.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        MediaPickerFragment mediaPicker = (MediaPickerFragment) first;
        MediaPickerActivity activity = (MediaPickerActivity) second;
        mediaPicker.adapter.notifyDataSetChanged();
        // The wait view is hidden only after the picker's adapter has been told to refresh.
        activity.hideWaitView();
    }
}
