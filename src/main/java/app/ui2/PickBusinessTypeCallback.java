/*
 * Keeps the business type picker single-select. On each pick it walks every child of the
 * container, calls applySelection with true only for the child equal to the pick, and stores that
 * item's id in the view's selectedBusinessTypeId.
 */
package app.ui2;

import android.webkit.ValueCallback;

import app.welcome.BusinessTypeItemView;

import com.fenlalio.android.views.PickBusinessTypeListView;

public final class PickBusinessTypeCallback implements ValueCallback<BusinessTypeItemView> {
    public final PickBusinessTypeListView view;

    public PickBusinessTypeCallback(PickBusinessTypeListView view) {
        this.view = view;
    }

    @Override
    public final void onReceiveValue(BusinessTypeItemView selectedItem) {
        BusinessTypeItemView item = selectedItem;
        PickBusinessTypeListView view = this.view;

        for (int i = 0; i < view.businessTypesContainer.getChildCount(); ++i) {
            BusinessTypeItemView child = (BusinessTypeItemView) view.businessTypesContainer.getChildAt(i);
            // The match uses equals. If the pick is not among the children, the stored id is left
            // unchanged, but every child is still deselected.
            boolean matches = item.equals(child);
            if (matches) {
                view.selectedBusinessTypeId = item.getBusinessTypeId();
            }

            child.applySelection(matches);
        }

    }
}
