/*
 * Builds a single-button promo dialog inflated from layoutRes2 and wires it here directly instead
 * of through bindViews. The opt-out checkbox only records its state in optedOut. The confirm and
 * close buttons read that flag, store the preference when it is set, then call confirm or cancel.
 * Title, message and image each hide their view when absent.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public class CrossPromoDialog extends SingleButtonDialog {

    public boolean optedOut = false;
    public String imageUrl;
    public int layoutRes2 = R.layout.alkai_cross_promo_alert;

    @Override
    public final Dialog onCreateDialog(Bundle state) {
        int layoutResId = this.layoutRes2;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, so the view is attached only when the AlertDialog builder sets
        // it.
        final View view = inflater.inflate(layoutResId, null);

        Button confirmationButton = view.findViewById(R.id.confirmation_button);
        confirmationButton.setText(this.confirmText);
        confirmationButton.setOnClickListener(new OptOutConfirmListener(this));

        ImageButton closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OptOutCloseListener(this));
        // A non-dismissable promo can only be left through the confirm button: close is hidden,
        // and back presses or outside taps no longer cancel.
        if (this.notDismissable) {
            setCancelable(false);
            closeButton.setVisibility(View.GONE);
        }

        TextView titleTextView = view.findViewById(R.id.title_text_view);
        if (this.title != null) {
            titleTextView.setText(this.title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        OpenSansTextView messageTextView = view.findViewById(R.id.message_text_view);
        if (this.message != null) {
            messageTextView.setText(this.message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        ImageView contentImageView = view.findViewById(R.id.content_image_view);
        String imageUrl = this.imageUrl;

        // The image is loaded by Glide bound to this fragment. With no URL, the image view is set
        // to GONE so it takes no space.
        if ((imageUrl != null ? imageUrl : null) != null) {
            Glide.with(this)
                    .load(imageUrl != null ? imageUrl : null)
                    .into(contentImageView);
        } else {
            contentImageView.setVisibility(View.GONE);
        }
        CheckBox optOutCheckbox = view.findViewById(R.id.opt_out_checkbox);
        optOutCheckbox.setOnCheckedChangeListener(new OptOutCheckedListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        builder.setOnKeyListener(new PostDialogBackKeyListener(this));

        return builder.create();
    }
}
