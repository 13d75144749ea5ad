/*
 * Shows a blocking alert built from the public fields set before the fragment is shown, and passes
 * button taps, cancel and dismiss on to an optional Listener. The fields are read only in
 * onCreateDialog, so a change made after the dialog exists is not seen until it is created again.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Alert that locks a screen: an icon, a title, a message with an optional footer, a refresh button
 * and a link button. A persistent dialog cannot be cancelled by back or an outside touch.
 */
public class LockoutDialog extends DialogFragment {
    public boolean persistent = false;
    public Drawable icon;
    public String title;
    public String message;
    public String refreshText;
    public String linkText;
    public String footerText;
    public Listener listener;

    public interface Listener {
        void onManageSubscription();

        void onRefresh();

        void onDismiss();

        void onCancel();
    }

    public LockoutDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fragment cancelability covers the back key, and the outside-touch rule is set separately
        // on the dialog below, so persistent controls both.
        setCancelable(!persistent);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(icon);
        builder.setTitle(title);
        // The footer follows a blank line, for example message "Plan ended" with footer "Tap
        // refresh" becomes "Plan ended\n\nTap refresh".
        builder.setMessage(footerText != null ? message + "\n\n" + footerText : message);
        // With a null refreshText (or linkText below) that button is left out altogether.
        if (refreshText != null) {
            builder.setPositiveButton(refreshText, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The listener is optional, and the alert button closes the dialog either way.
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        }
        if (linkText != null) {
            builder.setNeutralButton(linkText, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onManageSubscription();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!persistent);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The base handling runs before the listener is told.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A button tap also ends here, so the listener gets onRefresh or onManageSubscription
        // followed by onDismiss.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
