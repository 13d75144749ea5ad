/*
 * Icon-and-caption button for adding body text, tinted cobalt when its selected flag is true and
 * charcoal otherwise. The constructor inflates the layout and paints it once. The flag is read
 * through isSelected, and a change to it shows only after updateColors runs again.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.state.UiStrings;

public class AddBodyTextButton extends LinearLayout
{
    public AddBodyTextButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.add_body_text_button, this);

        icon = findViewById(R.id.icon);
        caption = findViewById(R.id.caption);

        updateColors();
    }

    public ImageView icon;
    public TextView caption;

    // tints the icon and caption based on if this button isSelected
    public final void updateColors()
    {
        // Colours are resolved from resources on each call, so the tint always follows the current
        // flag.
        int intColor = selected ?
                getResources().getColor(R.color.riplCobalt) :
                getResources().getColor(R.color.riplCharcoal);

        icon.setImageTintList(ColorStateList.valueOf(intColor));

        caption.setTextColor(intColor);
        // The caption text is also reset from UiStrings on each colour update.
        caption.setText(UiStrings.addBodyTextLabel);
    }

    /**
     * Java runs this initializer before the constructor body, so the first updateColors call
     * already sees false.
     */
    public boolean selected = false;

    @Override
    public final boolean isSelected() {
        return selected;
    }
}
