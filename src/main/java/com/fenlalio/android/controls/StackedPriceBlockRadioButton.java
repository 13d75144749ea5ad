/*
 * Checkable layout whose checked state lives in an inner RadioButton. setChecked also shows a
 * check box and a stronger cobalt border when checked, and hides the check box and uses a light
 * border when unchecked. Duration text comes from an optional styleable attribute, and the price
 * and description texts are set later through setters.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlalio.android.R;


/**
 * StackedPriceBlockRadioButton is a UI widget to display plan models to a user.
 *
 */
public class StackedPriceBlockRadioButton extends LinearLayout implements Checkable {
    public RadioButton radioButton;
    public CheckBox checkBox;
    public View discountBadgeContainer;

    public StackedPriceBlockRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.stacked_price_block_radio_button, this);
        radioButton = v.findViewById(R.id.radioButton);
        checkBox = v.findViewById(R.id.price_block_checkbox);
        discountBadgeContainer = v.findViewById(R.id.ripl_discount_badge_container);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StackedPriceBlockRadioButton, 0, 0);
        // Attribute index 0 is optional; without it the duration text keeps its layout default.
        if (typedArray.hasValue(0)) {
            TextView duration = v.findViewById(R.id.duration_text);
            duration.setText(typedArray.getString(0));
        }
        typedArray.recycle();
        // The constructor sets the same check box state and background that setChecked(false)
        // would.
        checkBox.setVisibility(View.GONE);
        setBackground(getResources().getDrawable(R.drawable.view_with_light_cobalt_border_radius_white_fill, null));
    }

    @Override
    public final void toggle() {
        // Only the radio button flips here; the check box and background change only through
        // setChecked.
        radioButton.toggle();
    }

    public CharSequence getText() {
        return radioButton.getText();
    }

    @Override
    public final boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
        if (checked) {
            checkBox.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.view_with_cobalt_border_white_fill, null));
        }
        else {
            checkBox.setVisibility(View.GONE);
            setBackground(getResources().getDrawable(R.drawable.view_with_light_cobalt_border_radius_white_fill, null));
        }
    }

    public void setPriceDescriptionText(String priceDescriptionText) {
        TextView accessoryText = findViewById(R.id.subtext);
        accessoryText.setText(priceDescriptionText);
        // The subtext becomes visible once set, even for an empty string.
        accessoryText.setVisibility(View.VISIBLE);
    }

    public void setPriceText(String priceText) {
        TextView priceTextView = findViewById(R.id.price);
        // "$129.99" has 7 characters and keeps its size, while "$1,299.99" has 9 and shrinks.
        // Nothing restores the larger size if a shorter price is set later.
        if (priceText.length() > 7) {
            // getDimension returns pixels, so the size is applied in pixel units.
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) getResources().getDimension(R.dimen.text_size_medium));
        }
        priceTextView.setText(priceText);
    }
}
