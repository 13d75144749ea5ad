package com.fenlalio.android.controls;


import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlalio.android.R;

/**
 * Custom view showing an icon whose image is set from the style, tinted silver by default.
 */
public class IconWithNotificationBadge extends FrameLayout
{
    public final ImageView iconImage;

    public IconWithNotificationBadge(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        //inflate widget layout
        View.inflate(context, R.layout.icon_with_notification_badge, this);
        iconImage = (ImageView)findViewById(R.id.icon_image);

        //apply styled  values
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.IconWithNotificationBadge, 0, 0);
        // Attribute 0 is the icon drawable; 0 means unset, which keeps the layout's image.
        int imageResourceId = styledAttributes.getResourceId(0, 0);
        if(imageResourceId != 0)
        {
            iconImage.setImageResource(imageResourceId);
        }
        // Always tinted silver, overriding any tint from the layout, until setIconColor changes
        // it.
        iconImage.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.riplSilver, null)));
        // Recycled only after the last attribute read.
        styledAttributes.recycle();

    }

    /**
     * sets the color of the button icon
     * @param color - id of the color resource 
     */
    public void setIconColor(int color)
    {
        // Expects a color resource id, not a color value; passing a raw ARGB int makes the lookup
        // throw Resources.NotFoundException.
        int iconColor = getResources().getColor(color, null);
        iconImage.setImageTintList(ColorStateList.valueOf(iconColor));
    }
}
