/*
 * A selectable output-choice row that inflates a layout with a RadioButton, text labels, an image
 * and a corner banner, fills them from styled XML attributes, and hands its checked state to the
 * inner RadioButton. setChecked drives the visual state: it updates the inner button, then
 * switches the button background, both text colours, the outer border and, when a banner exists,
 * the banner's label margins. The unchecked branch restores each of these.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;


import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerLabelWithGradient;

public class OutputChoiceRadioButton extends LinearLayout implements Checkable {

    public RadioButton radioButton;
    /**
     * Stays null unless the pro banner attribute is true, so banner margin changes are skipped for
     * rows without it.
     */
    public View proBanner;

    public OutputChoiceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children to this view, so the later
        // findViewById calls search them.
        View parent = inflate(context, R.layout.output_choice_radio_button, this);

        radioButton = (RadioButton) parent.findViewById(R.id.radioButton);

        // Styled attribute indices: 0 = image, 1 = pro banner flag, 3 = sub text, 4 = left text
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutputChoiceRadioButton, 0, 0);
        // Each attribute branch runs only when the attribute is set in XML, so an omitted
        // attribute leaves the layout's own default in place.
        if (a.hasValue(4)) {
            ((TextView) parent.findViewById(R.id.leftText)).setText(a.getString(4));
        }
        // The sub text view is made visible only here, when sub text is supplied.
        if (a.hasValue(3)) {
            TextView subTextView = (TextView) parent.findViewById(R.id.subtext);
            subTextView.setVisibility(VISIBLE);
            subTextView.setText(a.getString(3));
        }
        // A banner flag that is present but false is treated the same as a missing one.
        if (a.hasValue(1) && a.getBoolean(1, false)) {
            proBanner = parent.findViewById(R.id.corner_label_with_gradient);
            ((CornerLabelWithGradient) proBanner).showProLabel();
        }
        if (a.hasValue(0)) {
            Drawable drawable = a.getDrawable(0);
            ImageView imageView = (ImageView) parent.findViewById(R.id.image_view);
            imageView.setImageDrawable(drawable);
        }
        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used once recycled.
        a.recycle();
    }

    private Drawable getCheckedDrawable() {
        return AppState.instance.appContext.getDrawable(R.drawable.circle_with_check);
    }

    /**
     * Margins are given in dp and converted with the display density, and only the top margin
     * changes. For example, topDp 3 at density 2.0 gives 6 px, and internalDp -3 gives -6 px.
     */
    public final void setLabelMargins(int topDp, int internalDp) {
        if (proBanner != null) {
            // Convert to px
            float scale = getResources().getDisplayMetrics().density;

            View labelContainer = proBanner.findViewById(R.id.corner_label_container);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
            // The int cast truncates toward zero, so 3 dp at density 1.5 becomes 4 px, not 5.
            layoutParams.setMargins(layoutParams.leftMargin, (int) (topDp * scale), layoutParams.rightMargin, layoutParams.bottomMargin);
            labelContainer.setLayoutParams(layoutParams);

            View internalLabel = proBanner.findViewById(R.id.corner_label_with_gradient_internal);
            FrameLayout.LayoutParams internalLayoutParams = (FrameLayout.LayoutParams) internalLabel.getLayoutParams();
            internalLayoutParams.setMargins(internalLayoutParams.leftMargin, (int) (scale * internalDp), internalLayoutParams.rightMargin, internalLayoutParams.bottomMargin);
            internalLabel.setLayoutParams(internalLayoutParams);
        }
    }

    public final void updateTextColors(boolean selected) {
        TextView leftText = (TextView) findViewById(R.id.leftText);
        TextView subText = (TextView) findViewById(R.id.subtext);

        // Both labels use charcoal when selected and silver otherwise.
        leftText.setTextColor(selected ?
            getResources().getColor(R.color.riplCharcoal, null) : 
            getResources().getColor(R.color.riplSilver, null));

        subText.setTextColor(selected ?
            getResources().getColor(R.color.riplCharcoal, null) : 
            getResources().getColor(R.color.riplSilver, null));
    }

    /**
     * Returns the inner RadioButton's text, not the leftText label set from attributes.
     */
    public CharSequence getText() {
        return radioButton.getText();
    }

    @Override
    public final boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        // The inner button is updated first, so isChecked already reports the new state while the
        // visuals change.
        radioButton.setChecked(isChecked);

        if (isChecked) {
            Drawable drawable = getCheckedDrawable();
            radioButton.setBackground(drawable);
            updateTextColors(isChecked);

            // Add selected border
            setBackground(getResources().getDrawable(R.drawable.view_with_cobalt_border, null));

            // The checked state moves the label container down 3 dp and the inner label up 3 dp.
            // The unchecked branch resets both to 0.
            setLabelMargins(3, -3);
        } else {
            radioButton.setBackground(AppState.instance.appContext.getDrawable(R.drawable.output_unchecked));                
            updateTextColors(isChecked);

            // Update layout for unchecked state
            setBackground(getResources().getDrawable(R.drawable.ripl_silver_rounded_border, null));

            // Reset label drawable offset, if shown
            if (proBanner != null) {
                setLabelMargins(0, 0);
            }
        }
    }

    public void setProBannerVisibility(boolean visibility) {
        if (visibility) {
            proBanner.setVisibility(VISIBLE);
        } else {
            proBanner.setVisibility(GONE);
        }
    }

    @Override
    public final void toggle() {
        // Flips only the inner button, so the backgrounds, colours and margins applied by
        // setChecked are not changed here.
        radioButton.toggle();
    }
}
