/*
 * Forwards a click on a business type row to that row's callback, passing the clicked view itself.
 */
package app.welcome;

import android.view.View;
import android.webkit.ValueCallback;

public final class BusinessTypeClickHandler implements View.OnClickListener {
    public final BusinessTypeItemView view;

    public BusinessTypeClickHandler(BusinessTypeItemView businessTypeItemView) {
        view = businessTypeItemView;
    }

    @Override
    public final void onClick(View v) {
        BusinessTypeItemView itemView = view;
        // The clicked view must be a BusinessTypeItemView, and a null callback on the row throws
        // here.
        BusinessTypeItemView clickedView = (BusinessTypeItemView) v;
        ValueCallback<BusinessTypeItemView> valueCallback = itemView.callback;
        valueCallback.onReceiveValue(clickedView);
    }
}
