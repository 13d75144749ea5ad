/*
 * Responds to the editor's purchase prompt. Both choices clear the loading state, and confirming
 * also listens for the purchase-finished event before the upsell is shown.
 */
package app.listeners;

import app.dialog.SingleButtonDialog;
import app.events.EventCenter;
import app.state.AppState;
import com.fenlalio.android.activities.EditActivity;

public final class EditPurchaseCallback implements SingleButtonDialog.ActionListener {
    public final EditActivity activity;

    public EditPurchaseCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.setLoading(false);
        // Registered before the upsell is shown, so the receiver is already listening when that
        // screen starts.
        EventCenter.registerReceiver(this.activity.purchaseReceiver, "purchaseRegistrarFinished");
        AppState.instance.getTemplateModel().showUpsell(this.activity, "customizeAndShareDesign");
    }

    @Override
    public final void onCancel() {
        this.activity.setLoading(false);
    }
}
