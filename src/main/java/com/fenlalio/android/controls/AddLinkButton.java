/*
 * Selectable icon-and-caption button for creating content from the web. setSelected stores the
 * flag in selected and repaints at once through updateColors. updateColors tints the icon and
 * caption cobalt when selected and charcoal otherwise, and sets the caption from UiStrings.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.state.UiStrings;

/**
 * A control/widget that can be selected or de-selected, which changes its visual appearance.
 */

public class AddLinkButton extends FrameLayout {
    public AddLinkButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.add_link_button, this);

        icon = findViewById(R.id.icon);
        caption = findViewById(R.id.caption);

        updateColors();
    }

    public ImageView icon;
    public TextView caption;

    public final void updateColors() {
        int intColor = selected ?
                getResources().getColor(R.color.riplCobalt) :
                getResources().getColor(R.color.riplCharcoal);

        icon.setImageTintList(ColorStateList.valueOf(intColor));

        caption.setTextColor(intColor);
        caption.setText(UiStrings.createFromWebLabel);
    }

    /**
     * setSelected never calls the superclass, so the view's built-in selected state is not
     * changed; isSelected reports this field instead.
     */
    public boolean selected = false;

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean select) {
        // The field is set first because updateColors reads it.
        selected = select;
        updateColors();
    }
}
