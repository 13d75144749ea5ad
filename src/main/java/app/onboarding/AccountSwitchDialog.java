/*
 * Asks the user whether to switch to an account that is already connected, and reports the answer
 * to an optional AccountSwitchListener. When the context is an AppCompatActivity, the question
 * appears as a TwoButtonDialog. Otherwise a fragmentManagerNull analytics event is logged and a
 * plain AlertDialog is shown instead. In both forms confirm maps to onConfirm and decline to
 * onDecline, and the fragment dialog also treats closing as declining.
 */
package app.onboarding;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenlalio.android.R;

import app.analytics.AnalyticsTracker;
import app.dialog.TwoButtonDialog;
import app.state.AppState;

import org.json.JSONObject;

public final class AccountSwitchDialog {
    public static void showAccountSwitchDialog(final Context context, final String accountName, final AccountSwitchListener listener) {
        // The account name is passed twice, filling two placeholders in the message with the same
        // value.
        String message = String.format(
            context.getString(R.string.account_already_connected_messsage),
            accountName,
            accountName
        );

        // Stays null for any context that is not an AppCompatActivity, such as an application
        // context, which selects the fallback branch.
        FragmentManager fragmentManager = null;
        if (context instanceof AppCompatActivity) {
            fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.setContent(
                "Switch Account",
                message,
                context.getResources().getString(R.string.account_already_connected_confirm_text),
                context.getResources().getString(R.string.account_already_connected_decline_text),
                new TwoButtonDialog.CloseListener() {
                    @Override
                    public final void onConfirm() {
                        if (listener != null) listener.onConfirm();
                    }

                    @Override
                    public final void onCancel() {
                        if (listener != null) listener.onDecline();
                    }

                    @Override
                    public final void onClose() {
                        if (listener != null) listener.onDecline();
                    }
                }
            );
            dialog.show(fragmentManager, null);
        } else {
            // No fragment manager available: report it and fall back to a plain alert dialog.
            AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
            JSONObject props = new JSONObject();
            AnalyticsTracker.putIfNotNull("callingMethodName", "showAccountSwitchDialog", props);
            analyticsTracker.logEventWithProperties("fragmentManagerNull", props);

            // The fallback dialog has no title, and dismissing it without pressing a button calls
            // neither listener method.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.account_already_connected_confirm_text, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onConfirm();
                }
            });
            builder.setNegativeButton(R.string.account_already_connected_decline_text, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onDecline();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Receives the user's answer; the listener argument may be null, and answers are then dropped.
     */
    public interface AccountSwitchListener {
        void onConfirm();
        void onDecline();
    }
}
