/*
 * Card with an overlay label. setupUI inflates the layout into this view, makes the label bold and
 * removes the card's background, and the setters pass text and color to the label.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public class ImageButtonWithOverlay extends RelativeLayout {

    public OpenSansTextView overlayText;

    public View rootView;

    public ImageButtonWithOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    //
    // Property Accessors
    //

    public void setText(final String title) {
        overlayText.setText(title);
    }

    public void setTextColor(final int colorResId) {
        // The argument is a color resource id, which is turned into a color value here.
        overlayText.setTextColor( getResources().getColor(colorResId, null));
    }

    //
    // Internal
    //

    public void setupUI(final Context context) {
        //noinspection ConstantConditions
        this.rootView = View.inflate(context, R.layout.view_image_button_with_overlay, this);
        // Looked up before the null check, and used afterwards whether or not the inflated view
        // was null.
        final CardView cardView = findViewById(R.id.card_view);
        if (rootView != null) {
            overlayText = rootView.findViewById(R.id.my_button_overlay_text);
            overlayText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        }
        cardView.setBackground(null);
    }

}
