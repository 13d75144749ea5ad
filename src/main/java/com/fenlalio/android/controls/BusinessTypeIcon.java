/*
 * Shows a business type as two stacked icons, a gray one and a colored one, with a caption and a
 * popup made of a header, body text, accept and dismiss buttons and a padding view. Selection
 * cross-fades the two icons by alpha, and the @Keep alpha setters let the icons and popup text be
 * faded. Icon images come from an XML attribute at construction or from a drawable name later, and
 * the caller supplies the popup's sizes, text and click handlers.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenlalio.android.R;


/**
 * View displaying a business type icon and a popup description
 */
public class BusinessTypeIcon extends FrameLayout {

    /**
     * Drawable id of the gray icon, set from the XML attribute or by setIconResourceName; it is 0
     * after a failed name lookup.
     */
    public int iconResId;
    public ImageView iconView;

    public int colorIconResId;
    public ImageView colorIconView;

    public TextView captionView;

    public TextView popupHeaderView;
    public TextView popupBodyView;
    public TextView popupAcceptView;
    public TextView popupDismissView;
    public View popupPaddingView;

    /**
     * 0 keeps the layout's own icon sizes; it changes only when the XML attribute is present.
     */
    public int iconSizePx = 0;
    public String businessTypeName = "Type Name";

    /**
     * Updates the caption and the popup header; the businessTypeName field is not changed.
     */
    public void setBusinessTypeName(String name) {
        captionView.setText(name);
        popupHeaderView.setText(name);
    }

    @Keep
    public void setColorIconAlpha(float alpha) {
        this.colorIconView.setAlpha(alpha);
    }

    public void setColorIconResourceName(String colorIconName) {
        // Cuts the name at its first dot so a file name maps to a drawable name: "bakery.png"
        // becomes "bakery" and "a.b.png" becomes "a". getIdentifier returns 0 for an unknown name,
        // and setImageResource(0) then clears the image.
        final int dotIndex = colorIconName.indexOf(".");
        if( dotIndex != -1) {
            colorIconName = colorIconName.substring(0, dotIndex);
        }
        colorIconResId = AppState.instance.appContext.getResources().getIdentifier(colorIconName, "drawable",
                AppState.instance.appContext.getPackageName());
        colorIconView.setImageResource(colorIconResId);
    }

    @Keep
    public void setIconAlpha(float alpha) {
        this.iconView.setAlpha(alpha);
    }

    public void setIconResourceName(String iconName) {
        // Same name handling as setColorIconResourceName, applied to the gray icon.
        final int dotIndex = iconName.indexOf(".");
        if( dotIndex != -1) {
            iconName = iconName.substring(0, dotIndex);
        }
        iconResId = AppState.instance.appContext.getResources().getIdentifier(iconName, "drawable",
                AppState.instance.appContext.getPackageName());
        iconView.setImageResource(iconResId);
    }

    /**
     * Set OnClick listener for the popup Accept button.
     */
    public void setPopupAcceptClickListener(View.OnClickListener listener) {
        this.popupAcceptView.setOnClickListener(listener);
    }

    /**
     * Set height for the popup body and matching padding.
     *
     * @param bodyHeight Popup view body height in pixels.
     */
    public void setPopupBodyHeight(int bodyHeight) {
        // The body is always twice as wide as it is tall, and the padding is half its height: 200
        // gives a 400x200 body and 100px of padding.
        this.popupBodyView.getLayoutParams().height = bodyHeight;
        this.popupBodyView.getLayoutParams().width = bodyHeight * 2;
        this.popupBodyView.requestLayout();

        this.popupPaddingView.getLayoutParams().height = bodyHeight / 2;
        this.popupPaddingView.requestLayout();
    }

    /**
     * Set the popup body text
     */
    public void setPopupBodyText(String text) {
        this.popupBodyView.setText(text);
    }

    /**
     * Set OnClick listener for the popup Dismiss button.
     */
    public void setPopupDismissClickListener(View.OnClickListener listener) {
        this.popupDismissView.setOnClickListener(listener);
    }

    /**
     * Set height for the popup header.
     *
     * @param headerHeight Popup view header height in pixels.
     */
    public void setPopupHeaderHeight(int headerHeight) {
        this.popupHeaderView.getLayoutParams().height = headerHeight;
        this.popupHeaderView.requestLayout();
    }

    @Keep
    public void setPopupTextAlpha(float alpha) {
        // Fades the header, the body and both buttons together; the padding view is left alone.
        this.popupHeaderView.setAlpha(alpha);
        this.popupBodyView.setAlpha(alpha);
        this.popupAcceptView.setAlpha(alpha);
        this.popupDismissView.setAlpha(alpha);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected shows only the colored icon; unselected hides it and shows the gray icon at
        // half opacity.
        if(selected) {
            setColorIconAlpha(1);
            setIconAlpha(0);
        } else {
            setColorIconAlpha(0);
            setIconAlpha(0.5f);
        }
    }

    public BusinessTypeIcon(final Context context) {
        this(context, null);
    }

    public BusinessTypeIcon(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessTypeIcon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indices 0, 1 and 2 read below must match the order of the attributes in
        // R.styleable.BusinessTypeIcon.
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.BusinessTypeIcon, defStyleAttr, 0);
        // Falls back to the watermark drawable when the attribute is absent.
        iconResId = a.getResourceId(0, R.drawable.ripl_watermark);
        businessTypeName = a.getString(2);
        // The size is read only when present, so iconSizePx otherwise stays 0 and the block below
        // is skipped.
        if (a.hasValue(1)) {
            iconSizePx = a.getDimensionPixelSize(1, 0);
        }
        // The TypedArray must be recycled once read and can't be used afterwards.
        a.recycle();

        inflate(context, R.layout.goals_business_type_icon, this);

        iconView = (ImageView) findViewById(R.id.business_type_icon);
        colorIconView = (ImageView) findViewById(R.id.business_type_icon_color);
        captionView = (TextView) findViewById(R.id.business_type_icon_caption);

        popupHeaderView = (TextView) findViewById(R.id.business_type_icon_popup_header);
        popupBodyView = (TextView) findViewById(R.id.business_type_icon_popup_body);
        popupAcceptView = (TextView) findViewById(R.id.business_type_icon_popup_accept);
        popupDismissView = (TextView) findViewById(R.id.business_type_icon_popup_dismiss);
        popupPaddingView = (View) findViewById(R.id.business_type_icon_popup_padding);

        iconView.setImageResource(iconResId);
        // With a custom size the colored icon is scaled to 1.35 times the gray one, truncated by
        // the int cast: 80px gives 108px, and 75px gives 101px from 101.25.
        if (iconSizePx > 0) {
            iconView.getLayoutParams().height = iconSizePx;
            iconView.getLayoutParams().width = iconSizePx;
            iconView.requestLayout();

            colorIconView.getLayoutParams().height = (int) (iconSizePx * 1.35f);
            colorIconView.getLayoutParams().width = (int) (iconSizePx * 1.35f);
            colorIconView.requestLayout();
        }
        captionView.setText(businessTypeName);
    }
}
