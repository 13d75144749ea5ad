/*
 * Logs an invalidTokensFoundEvent with the account name, then shows a sorry alert whose single
 * Okay button does nothing.
 */
package app.onboarding;

import android.content.Context;

import app.publish.AlertDialogs;

import com.fenlalio.android.R;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

public final class InvalidAccountDialog {
    public static void showInvalidAccountDialog(Context context, String accountName) {
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject props = new JSONObject();
        AnalyticsTracker.putIfNotNull("invalidAccountNameList", accountName, props);
        analyticsTracker.logEventWithProperties("invalidTokensFoundEvent", props);

        // The alert body is accountName itself, with no text added around it.
        AlertDialogs.showAlert(
            context,
            context.getString(R.string.sorry_title),
            accountName,
            "Okay",
            new NoOpDialogListener()
        );
    }
}
