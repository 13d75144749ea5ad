/*
 * Shows a framework AlertDialog built from public fields that must be set before the dialog is
 * created. Each of the three buttons calls its own listener method, and only when a listener is
 * set. The dialog closes after any button press.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Alert that explains how an Instagram business account is connected through Facebook: a confirm
 * button, a decline button and a learn-more link button, each reported to the listener.
 */
public class InstagramConnectDialog extends DialogFragment {
    public String title;
    public String message;
    public String confirmText;
    public String declineText;
    public String linkText;
    /**
     * May be null; the buttons then just close the dialog.
     */
    public ConnectDialogListener listener;

    public interface ConnectDialogListener {
        void onConfirm();

        void onDismiss();

        void onLearnMore();

        void onReportProblem();
    }

    public InstagramConnectDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the hosting activity, so this runs only while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // onDismiss fires only from this button, not on back press or a touch outside.
        builder.setNegativeButton(declineText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The neutral slot holds the learn-more link text.
        builder.setNeutralButton(linkText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onLearnMore();
                }
            }
        });
        return builder.create();
    }
}
