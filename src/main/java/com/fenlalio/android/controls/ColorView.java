/*
 * Square swatch that shows a hex colour string, or a placeholder image when no colour has been
 * set. setColor2 accepts a value only if ColorUtils can parse it, then repaints the square, hides
 * the placeholder and sets hasColor. reset returns the swatch to white, with the placeholder
 * showing and no selection. setSelected swaps between the selected and unselected background
 * drawables and repaints the colour layer after each swap.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlalio.android.R;

import app.analytics.ColorUtils;

/**
 * Displays one color as a colored square, and possibly a placeholder image,
 * and it does very little logic.
 */

public class ColorView extends FrameLayout {

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.view_color, this);

        colorArea = findViewById(R.id.colorview_color_area);
    }

    public View colorArea;
    public String color = "#ffffff";
    public boolean hasColor = false;

    /**
     * color is reset before setSelected because setSelected repaints the square from it.
     */
    public final void reset() {
        color = "#ffffff";
        setPlaceHolderVisibility(View.VISIBLE);
        setSelected(false);
        hasColor = false;
    }

    public final void setColor2(String value) {
        // If parsing throws, the call returns early, and the previous colour, placeholder and
        // hasColor stay unchanged.
        try {
            // Make sure the color is actually ... colorful.
            ColorUtils.parseColorOrDefault(value);
        } catch (Exception e) {
            return;
        }
        color = value;
        updateColorSquare();
        setPlaceHolderVisibility(View.INVISIBLE);
        hasColor = true;
    }

    public final void updateColorSquare() {
        // The background must be a LayerDrawable with a GradientDrawable layer under
        // color_square_with_border; otherwise the cast fails.
        GradientDrawable colorArea = (GradientDrawable) ((LayerDrawable) this.colorArea.getBackground()).findDrawableByLayerId(R.id.color_square_with_border);
        colorArea.setColor(getColorInt());
    }

    public String getColor() {
        return color;
    }

    public int getColorInt() {
        return ColorUtils.parseColorOrDefault(color);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // "Force" this view to be square, using the smaller of its width and height
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The smaller size wins: a 300x200 spec is measured as 200x200, and children are measured
        // exactly at that size too.
        if (widthSize > heightSize) {
            widthSize = heightSize;
        }

        int squareSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);

        setMeasuredDimension(widthSize, widthSize);
        measureChildren(squareSpec, squareSpec);
    }

    public void setPlaceHolderVisibility(int visibility) {
        View placeholderImageView = findViewById(R.id.colorview_placeholder_image);
        placeholderImageView.setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected) {
        // Both branches repaint after the swap, because the freshly loaded background has not yet
        // been given the current colour.
        if (selected) {
            colorArea.setBackground(getContext().getDrawable(R.drawable.color_view_selected));

            updateColorSquare();
        } else {
            colorArea.setBackground(getContext().getDrawable(R.drawable.color_view_unselected));

            updateColorSquare();
        }
    }

}
