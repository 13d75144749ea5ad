/*
 * Forwards a click to the stored BusinessTypeItemView2's selectionCallback, passing that stored
 * row whichever view was clicked.
 */
package app.welcome;

import android.view.View;

public final class BusinessTypeClickHandlerTwo implements View.OnClickListener {
    public final BusinessTypeItemView2 target;

    public BusinessTypeClickHandlerTwo(BusinessTypeItemView2 businessTypeItemView2) {
        target = businessTypeItemView2;
    }

    @Override
    public final void onClick(View v) {
        BusinessTypeItemView2 businessTypeItemView2 = target;
        // selectionCallback must be set before the first click.
        businessTypeItemView2.selectionCallback.onReceiveValue(businessTypeItemView2);
    }
}
