package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

/**
 * Base alert fragment with a title, message, confirm, decline and close controls. Each button
 * notifies listener if it is set, then dismisses.
 */
public class TwoButtonDialog extends DialogFragment {
    public boolean cancelOnTouchOutside = false;
    public CharSequence confirmText;
    public CharSequence declineText;
    public CloseListener listener;
    public CharSequence message;
    public CharSequence title;

    public interface CloseListener extends SingleButtonDialog.ActionListener {
        void onClose();
    }

    public TwoButtonDialog() {
    }

    /**
     * A null declineText hides the decline button entirely.
     */
    public final void setupDeclineButton(View contentView) {
        Button declineButton = (Button) contentView.findViewById(R.id.decline_button);
        if (this.declineText != null) {
            declineButton.setText(this.declineText);
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (TwoButtonDialog.this.listener != null) {
                        TwoButtonDialog.this.listener.onCancel();
                    }
                    TwoButtonDialog.this.dismiss();
                }
            });
            return;
        }
        declineButton.setVisibility(View.GONE);
    }

    /**
     * A null title hides the title view.
     */
    public final void setupTitle(View contentView) {
        TextView titleTextView = (TextView) contentView.findViewById(R.id.title_text_view);
        titleTextView.setText(getTitle());
        if (getTitle() != null) {
            titleTextView.setText(getTitle());
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    public View createContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.dialog_two_button_alert, null);
    }

    public CharSequence getTitle() {
        return this.title;
    }

    /**
     * Subclasses overriding this must call super, or the title, message and buttons stay unbound.
     */
    public void setupContent(View content) {
        setupTitle(content);
        OpenSansTextView messageTextView = (OpenSansTextView) content.findViewById(R.id.message_text_view);
        if (this.message != null) {
            messageTextView.setText(this.message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
        setupConfirmButton(content);
        setupDeclineButton(content);
        setupCloseButton(content);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Content fields are read here, so setContent must run before the dialog is created.
        View content = createContentView();
        setupContent(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(content);
        builder.setOnKeyListener(new ActivityBackKeyListener(this));
        return builder.create();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Touches outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * but that add can be lost on restore. The fragment is always added without a tag.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Passing a null decline gives a confirm-only dialog with the close button hidden as well.
     */
    public final void setContent(CharSequence title, CharSequence message, CharSequence confirmation, CharSequence decline, CloseListener listener) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmation;
        this.declineText = decline;
        this.listener = listener;
    }

    /**
     * close_button is optional in the layout. It is wired only when a decline text exists and
     * hidden otherwise.
     */
    public final void setupCloseButton(View contentView) {
        ImageButton closeButton = (ImageButton) contentView.findViewById(R.id.close_button);
        if (closeButton != null) {
            if (this.declineText != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (TwoButtonDialog.this.listener != null) {
                            TwoButtonDialog.this.listener.onClose();
                        }
                        TwoButtonDialog.this.dismiss();
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The confirm button is always shown. A null confirmText leaves it blank.
     */
    public void setupConfirmButton(View contentView) {
        Button confirmationButton = (Button) contentView.findViewById(R.id.confirmation_button);
        confirmationButton.setText(this.confirmText);
        confirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (TwoButtonDialog.this.listener != null) {
                    TwoButtonDialog.this.listener.onConfirm();
                }
                TwoButtonDialog.this.dismiss();
            }
        });
    }
}
