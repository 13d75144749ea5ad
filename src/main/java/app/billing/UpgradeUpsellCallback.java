/*
 * Listens to the upsell prompt: confirming opens the tier upgrade screen, and cancelling tells the
 * shared upsell manager that the offer was declined. The source page given at construction decides
 * the request code used to start the screen.
 */
package app.billing;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenlalio.android.activities.TierUpgradeUpsellActivity;

import app.dialog.SingleButtonDialog;

import app.state.AppState;

public final class UpgradeUpsellCallback implements SingleButtonDialog.ActionListener {

    public final UpsellDialogs dialogFactory;
    public final FragmentActivity activity;
    public final String source;

    public UpgradeUpsellCallback(UpsellDialogs dialogFactory, FragmentActivity activity, String str) {
        this.dialogFactory = dialogFactory;
        this.activity = activity;
        this.source = str;
    }

    @Override
    public void onConfirm() {
        Intent intent;
        int ACTIVITY_REQUEST_CODE;

        intent = new Intent(activity, TierUpgradeUpsellActivity.class);
        ComponentActivity activity2 = activity;
        UpsellDialogs upsellUiProvider = dialogFactory;
        String upgradeUpsellSource = source;

        // A request code of -1 starts the screen without expecting a result. Only the
        // "urlOrNotification" source uses 8085, so only that source gets a result back in the
        // activity.
        ACTIVITY_REQUEST_CODE = -1;

        if ("urlOrNotification".equals(upgradeUpsellSource)) {
            ACTIVITY_REQUEST_CODE = 8085;
        }
        activity2.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onCancel() {
        AppState.instance.getTemplateModel().notifyDeclined();
    }
}
