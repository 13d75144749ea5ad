/*
 * Single-button dialog with a content image. createView inflates the layout from imageLayoutResId,
 * wires the confirm and close buttons, fills title and message, and picks the image source;
 * onCreateDialog wraps that view in an AlertDialog. Subclasses change the layout by overriding
 * imageLayoutResId and add views by overriding createView and calling super.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public class ImageDialog2 extends SingleButtonDialog {

    public String imageUrl;
    public Drawable imageDrawable;

    /**
     * Hook read by onCreateDialog; TopImageDialog overrides it to pick its own layout.
     */
    public int imageLayoutResId() {
        return R.layout.single_button_alert_with_image;
    }

    public View createView(int layoutResId) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(layoutResId, null);

        Button confirmationButton = view.findViewById(R.id.confirmation_button);
        confirmationButton.setText(confirmText);
        // Both buttons go through the base confirm and cancel, which notify the listener if one is
        // set and then dismiss.
        confirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        ImageButton closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // setCancelable(false) also stops back presses and outside taps from cancelling, so only
        // the confirm button closes the dialog.
        if (notDismissable) {
            setCancelable(false);
            closeButton.setVisibility(View.GONE);
        }

        TextView titleTextView = view.findViewById(R.id.title_text_view);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        OpenSansTextView messageTextView = view.findViewById(R.id.message_text_view);
        if (message != null) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        ImageView contentImageView = view.findViewById(R.id.content_image_view);

        // A drawable takes precedence: with both imageDrawable and imageUrl set, only the drawable
        // is shown and nothing is loaded.
        if ((imageDrawable != null ? imageDrawable : null) != null) {
            contentImageView.setImageDrawable(imageDrawable != null ? imageDrawable : null);
        } else if ((imageUrl != null ? imageUrl : null) != null) {
            // The load is bound to this fragment, so it is cancelled when the fragment is
            // destroyed.
            Glide.with(this)
                    .load(imageUrl != null ? imageUrl : null)
                    .into(contentImageView);
        } else {
            // With neither source, the image view is GONE so it takes no space.
            contentImageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        // Built from the current fields only; the saved-state bundle is not read here.
        View view = createView(imageLayoutResId());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        builder.setOnKeyListener(new PostDialogBackKeyListener(this));

        return builder.create();
    }
}
