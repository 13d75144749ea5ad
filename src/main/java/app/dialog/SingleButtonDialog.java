/*
 * DialogFragment base for the one-button alerts. Callers fill the content fields, usually with
 * setContent, then call show. onCreateDialog restores those fields from saved state when present
 * and builds the view through createDialog, which calls the overridable bindViews. Confirm, close
 * and system cancel all end in confirm or cancel, which notify the optional ActionListener and
 * dismiss.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;

public class SingleButtonDialog extends DialogFragment {

    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Not written to saved state, so after recreation it is null; only hasCompletionHandler
     * records that it was set.
     */
    public ActionListener listener;

    public CharSequence title;
    public CharSequence message;
    public CharSequence confirmText;
    /**
     * Zero means unset; onCreateDialog replaces it with the default single_button_alert layout.
     */
    public int layoutRes;

    public boolean notDismissable;
    public boolean hasCompletionHandler;

    public boolean preventBack = false;

    /**
     * The listener runs first, then the dialog is dismissed; with no listener, the dialog is only
     * dismissed.
     */
    public void confirm() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public final void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public void bindViews(View view) {
        Button confirmationButton = view.findViewById(R.id.confirmation_button);
        confirmationButton.setText(confirmText);
        // bindViews requires the layout to contain all four views: confirmation button, close
        // button, title and message.
        confirmationButton.setOnClickListener(new ConfirmClickListener(this));

        ImageButton closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CancelClickListener(this));
        if (notDismissable) {
            setCancelable(false);
            closeButton.setVisibility(View.GONE);
        }

        TextView titleTextView = view.findViewById(R.id.title_text_view);
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }

        TextView messageTextView = view.findViewById(R.id.message_text_view);
        if (message == null) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
        }
    }

    /**
     * A system cancel, such as a back press or outside tap, is routed into cancel, so the listener
     * sees it the same way as the close button.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        // A non-null bundle means recreation: saved values replace the fields, and a missing
        // layout key falls back to the default layout.
        if (state != null) {
            layoutRes = state.getInt("singleButtonAlertLayoutKey", R.layout.single_button_alert);
            title = state.getCharSequence("singleButtonAlertTitle");
            message = state.getCharSequence("singleButtonAlertMessage");
            confirmText = state.getCharSequence("singleButtonAlertConfirmationText");
            notDismissable = state.getBoolean("singleButtonAlertNotDissmissableKey");
            preventBack = state.getBoolean("singleButtonAlertPreventBackKey");
            hasCompletionHandler = state.getBoolean("singleButtonAlertHadCompletionHandlerKey");
        }
        if (layoutRes == 0) {
            layoutRes = R.layout.single_button_alert;
        }

        return createDialog(layoutRes);
    }

    @Override
    public final void onResume() {
        // the listener does not survive recreation, so a restored dialog that had one is dismissed
        super.onResume();
        if (hasCompletionHandler) {
            dismiss();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only whether a listener existed, since the listener object itself is not kept.
        outState.putBoolean("singleButtonAlertHadCompletionHandlerKey", listener != null);
        outState.putBoolean("singleButtonAlertNotDissmissableKey", notDismissable);
        outState.putBoolean("singleButtonAlertPreventBackKey", preventBack);
        outState.putInt("singleButtonAlertLayoutKey", layoutRes);
        outState.putCharSequence("singleButtonAlertTitle", title);
        outState.putCharSequence("singleButtonAlertMessage", message);
        outState.putCharSequence("singleButtonAlertConfirmationText", confirmText);
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // Committed allowing state loss, so calling show after the host has saved its state does
        // not throw, but the add may be lost if the host is then recreated.
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(this, null);
        trans.commitAllowingStateLoss();
    }


    public final AlertDialog createDialog(int layoutResId) {
        View view = getActivity().getLayoutInflater().inflate(layoutResId, null);
        // bindViews is virtual, so subclass overrides add their views to the same inflated layout
        // before the builder wraps it.
        bindViews(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        builder.setOnKeyListener(new PostDialogBackKeyListener(this));

        return builder.create();
    }

    /**
     * Must be called before show, because the fields are read when the dialog is created.
     */
    public final void setContent(CharSequence title, CharSequence message, CharSequence confirmText, int layoutRes, ActionListener listener) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    public final void setContentWithDefaultLayout(CharSequence title, CharSequence message, CharSequence confirmText, ActionListener listener) {
        setContent(title, message, confirmText, R.layout.single_button_alert, listener);
    }
}
