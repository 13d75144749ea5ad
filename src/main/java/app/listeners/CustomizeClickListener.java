/*
 * Handles the next button on the customize step of the edit activity. It resets toolbar
 * navigation, logs the tap, and turns on the loading state, then branches on the user's session.
 * Pro and trial users export design settings through the web view bridge. Other users see a pro
 * preview dialog on their first tap and the upsell screen on later taps. Before the upsell opens,
 * a purchase receiver is registered.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.EditActivity;

import org.json.JSONObject;

import app.events.EventCenter;
import app.state.AppState;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.analytics.AnalyticsTracker;

public final class CustomizeClickListener implements View.OnClickListener{

    public final EditActivity activity;

    public CustomizeClickListener(EditActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/

    @Override
    public void onClick(View view) {

        EditActivity activity = this.activity;

        activity.resetToolbarNavigation();
        AnalyticsTracker tracker = AppState.instance.getPostModel();

        tracker.logEventToAllSdks("customizeNextTapped");

        // Output mode is logged only when hasRemixChoice is set; a null mode is left out of the
        // properties.
        if (activity.hasRemixChoice) {

            String outputMode = activity.getMixModel().animationStyle;
            JSONObject properties = new JSONObject();

            AnalyticsTracker.putIfNotNull("outputMode", outputMode, properties);
            tracker.logEventWithProperties("outputModeSelected", properties);
        }

        // Loading is switched on before branching, so it is on in all three paths below.
        activity.setLoading(true);
        // showAlert is true only when the user is neither pro nor trial. For example, a trial user
        // gets false and goes straight to the export.
        boolean showAlert = !SessionManager.getInstance().isPro() && !SessionManager.getInstance().isTrial();

        if (showAlert) {

            boolean hasSeenPro = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                    .getBoolean("hasSeenProPreviewCustomizeDialog", false);

            if (!hasSeenPro) {

                // The seen flag is saved before the dialog is shown, so the dialog appears at most
                // once even if it is dismissed. apply writes to disk in the background.
                AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit()
                                .putBoolean("hasSeenProPreviewCustomizeDialog", true).apply();
                AlertBuilder dialog = new AlertBuilder(activity);
                dialog.setTitle(R.string.pro_preview_customize_title);
                dialog.setMessage(R.string.pro_preview_customize_message);
                dialog.setConfirmText(R.string.button_next);
                dialog.cancelable = true;
                // Confirming the dialog is handled by EditPurchaseCallback, which is bound to this
                // activity.
                dialog.listener = new EditPurchaseCallback(activity);
                dialog.build().show(activity.getSupportFragmentManager(), (String) null);
            } else {

                // The activity's purchase receiver is registered for purchaseRegistrarFinished
                // before the upsell is shown, so it is already listening when a purchase there
                // completes.
                EventCenter.registerReceiver(activity.purchaseReceiver, "purchaseRegistrarFinished");
                AppState.instance.getTemplateModel().showUpsell(activity, "customizeAndShareDesign");
            }
        } else {
            // Pro and trial users export the design settings through the web view bridge first.
            activity.webViewBridge.exportDesignSettings2(new EditWebViewCallback3(activity));
        }
    }
}
