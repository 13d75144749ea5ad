/*
 * Keeps the business type list single-select. For each picked item it walks every child of the
 * list's container, checks only the child equal to the pick, and stores that item's id on the
 * list's delegate.
 */
package app.ui2;

import android.webkit.ValueCallback;

import app.welcome.BusinessTypeItemView2;

import com.fenlalio.android.views.WelcomePickBusinessTypeListView;

public final class BusinessTypeSelectionCallback implements ValueCallback<BusinessTypeItemView2> {
    public final WelcomePickBusinessTypeListView view;

    public BusinessTypeSelectionCallback(WelcomePickBusinessTypeListView view) {
        this.view = view;
    }

    @Override
    public final void onReceiveValue(BusinessTypeItemView2 selectedItem) {
        BusinessTypeItemView2 item = selectedItem;
        WelcomePickBusinessTypeListView view = this.view;

        for (int i = 0; i < view.businessTypesContainer.getChildCount(); ++i) {
            BusinessTypeItemView2 child = (BusinessTypeItemView2) view.businessTypesContainer.getChildAt(i);
            // Equality decides the match. The id is set only if the picked item is among the
            // children, while every non-matching child is still unchecked.
            boolean matches = item.equals(child);
            if (matches) {
                view.delegate.setBusinessTypeId(item.getBusinessTypeId());
            }

            child.setChecked(matches);
        }

    }
}
