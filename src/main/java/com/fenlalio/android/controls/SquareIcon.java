/*
 * RelativeLayout that inflates a square icon layout and loads its foreground image from the first
 * SquareIcon styleable attribute, tinted white. The public icon field starts out pointing at that
 * foreground image and can be swapped through setIcon.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlalio.android.R;


/**
 * Helper layout for displaying a square icon tinted white.
 *
 */
class SquareIcon extends RelativeLayout {
    public ImageView foregroundImage;

    public SquareIcon(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.square_icon, this);
        foregroundImage = findViewById(R.id.square_icon_foreground);
        icon = foregroundImage;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareIcon, 0, 0);
        // A resource id of 0 means the attribute was not given, so the image is left empty and
        // untinted.
        int src_resource = typedArray.getResourceId(0, 0);
        if (src_resource != 0) {
            foregroundImage.setImageResource(src_resource);
            foregroundImage.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        // The TypedArray is recycled only after its value has been read.
        typedArray.recycle();
    }

    /** The icon that subclasses show and swap; at first the foreground image. */
    public ImageView icon;

    /**
     * defStyleAttr is ignored; this delegates to the two-argument constructor.
     */
    public SquareIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        icon = foregroundImage;
    }

    public void setIcon(ImageView icon) {
        // Only the field changes; the view hierarchy and the foreground image stay as they are.
        this.icon = icon;
    }
}
