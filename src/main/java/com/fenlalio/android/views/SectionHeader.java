/*
 * Inflates a section header layout holding a title and a triangle arrow, and exposes setters for
 * the text, the weight and a color shared by both.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

public class SectionHeader extends FrameLayout {

    public TextView title;

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        View.inflate(context, R.layout.section_header, this);
        title = findViewById(R.id.section_title);
    }

    /**
     * Takes a color resource id, not a color value. The resolved color fills both the title
     * background and the triangle, so the two read as one arrow shape. It relies on the inflated
     * layout containing right_triangle_shape.
     */
    public void setArrowColor(int colorId) {
        int color = getResources().getColor(colorId, null);
        RightTriangleShape rightTriangle = findViewById(R.id.right_triangle_shape);
        title.setBackgroundColor(color);
        rightTriangle.setColor(color);
    }

    public void setBold(boolean bold) {
        if (bold) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            title.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setText(String text) {
        title.setText(text);
    }
}
