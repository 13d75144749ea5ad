/*
 * Reports a click by handing the stored BusinessTypeItemView2 to its own selectionCallback; the
 * clicked view argument is ignored.
 */
package app.welcome;

import android.view.View;

public final class BusinessTypeClickListener implements View.OnClickListener {
    public final BusinessTypeItemView2 target;

    public BusinessTypeClickListener(BusinessTypeItemView2 businessTypeItemView2) {
        target = businessTypeItemView2;
    }

    @Override
    public final void onClick(View v) {
        BusinessTypeItemView2 itemView = target;
        // A null selectionCallback throws here.
        itemView.selectionCallback.onReceiveValue(itemView);
    }
}
