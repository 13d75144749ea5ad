/*
 * Builds an AlertDialog from a custom layout with rate-now, later, never and close buttons. Each
 * button casts the listener to RatingPrompt.DialogListener and logs its choice through
 * RatingPrompt.logRatingResponse. Rate-now and never also set hasCompletedRatingPrompt, while
 * later and close only log before cancelling. Rate-now additionally tries to open the store page
 * from the listener's activity.
 */
package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.analytics.SharedPrefs;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

/**
 * Shows the rate-now, later and never choices. Every field, including listener, must be set before
 * show(), since onCreateDialog reads them then. onSaveInstanceState stores the texts and the image,
 * and a recreated dialog answers to its new activity.
 */
public class RatingDialog extends DialogFragment {
    /**
     * Every button click casts this to RatingPrompt.DialogListener, so any other implementation of
     * the empty RatingListener interface makes a click throw ClassCastException.
     */
    public RatingListener listener;

    public interface RatingListener {
    }

    public String title;
    public int imageResId;
    public String message;
    public String nowButtonText;
    public String laterButtonText;
    public String neverButtonText;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A non-null bundle means the fragment is being recreated, and its keys must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("ratingDialogTitle");
            imageResId = savedInstanceState.getInt("ratingDialogImage");
            message = savedInstanceState.getString("ratingDialogMessage");
            nowButtonText = savedInstanceState.getString("ratingDialogNowButton");
            laterButtonText = savedInstanceState.getString("ratingDialogLaterButton");
            neverButtonText = savedInstanceState.getString("ratingDialogNeverButton");
            // The listener is not saved, so a fresh RatingPrompt and the new activity are wrapped
            // to keep the buttons working after recreation.
            listener = new RatingPrompt.DialogListener(new RatingPrompt(), (AppCompatActivity) getActivity());
        }
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_rate_ripl_alert, null);

        Button yesButton = dialogView.findViewById(R.id.now_button);
        yesButton.setText(nowButtonText);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RatingPrompt.DialogListener listener1 = (RatingPrompt.DialogListener) listener;
                RatingPrompt.logRatingResponse(listener1.outer, "RateRipl");
                // The completion flag is set before the store launch, so it stays set even when no
                // app can open the link.
                SharedPrefs.putBoolean2("hasCompletedRatingPrompt", true);
                Activity activity1 = listener1.activity;
                AppHelpers.isStaging();
                // If no installed app handles the market scheme, startActivity throws
                // ActivityNotFoundException, which the catch below absorbs.
                Uri playStoreUri = Uri.parse("market://details?id=com.fenlalio.android");
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                try {
                    activity1.startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    // No app handles the market scheme; close the dialog without opening anything.
                }
                // Dismissing runs whether or not the store opened, so the dialog never stays up
                // after rate-now.
                RatingDialog.this.dismiss();
            }
        });
        Button laterButton = dialogView.findViewById(R.id.later_button);
        laterButton.setText(laterButtonText);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RatingPrompt.DialogListener listener1 = (RatingPrompt.DialogListener) listener;
                RatingPrompt.logRatingResponse(listener1.outer, "Later");
                RatingDialog.this.getDialog().cancel();
            }
        });
        Button neverNoThanksButton = dialogView.findViewById(R.id.never_button);
        neverNoThanksButton.setText(neverButtonText);
        neverNoThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RatingPrompt.DialogListener listener1 = (RatingPrompt.DialogListener) listener;
                // Unlike later, never also sets the completion flag.
                RatingPrompt.logRatingResponse(listener1.outer, "Never");
                SharedPrefs.putBoolean2("hasCompletedRatingPrompt", true);
                RatingDialog.this.getDialog().cancel();
            }
        });
        ImageButton cancelButton = dialogView.findViewById(R.id.close_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RatingPrompt.DialogListener listener1 = (RatingPrompt.DialogListener) listener;
                // The close button is logged as Later and leaves the flag unset, exactly like the
                // later button.
                RatingPrompt.logRatingResponse(listener1.outer, "Later");
                RatingDialog.this.getDialog().cancel();
            }
        });
        TextView titleTextView = dialogView.findViewById(R.id.title_text_view);
        titleTextView.setText(title);
        ImageView imageView = dialogView.findViewById(R.id.image_view);
        // The image is only replaced when the resource resolves to a drawable; otherwise the
        // layout's own image view content stays.
        if (AppState.instance.appContext.getDrawable(imageResId) != null)
            imageView.setImageDrawable(AppState.instance.appContext.getDrawable(imageResId));
        OpenSansTextView messageTextView = dialogView.findViewById(R.id.message_text_view);
        messageTextView.setText(message);

        // Create the AlertDialog object and return it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog has no builder buttons, so every choice goes through the four click listeners
        // above.
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the texts and the image id are saved, under the keys onCreateDialog reads back; the
        // listener is rebuilt there instead.
        super.onSaveInstanceState(outState);
        outState.putString("ratingDialogTitle", title);
        outState.putInt("ratingDialogImage", imageResId);
        outState.putString("ratingDialogMessage", message);
        outState.putString("ratingDialogNowButton", nowButtonText);
        outState.putString("ratingDialogLaterButton", laterButtonText);
        outState.putString("ratingDialogNeverButton", neverButtonText);
    }
}
