/*
 * Shows a BusinessAction as a square icon made of a tinted background, a title, a foreground icon
 * and a progress bar. The foreground stays hidden until setBusinessAction binds an action, which
 * also hides the progress bar.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import lib.app.core.actions.BusinessAction;
import app.util.ColorResolver;

/**
 * A view for presenting a {@link BusinessAction} as an Action Icon.
 */
public class ActionIcon extends SquareIcon {

    public BusinessAction businessActionModel;
    public ImageView backgroundImage;
    public TextView titleView;
    public ProgressBar progressBar;

    public ActionIcon(final Context context) {
        this(context, null);
    }

    public ActionIcon(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionIcon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hides the icon view inherited from SquareIcon; the field is then pointed at this
        // layout's foreground image.
        icon.setVisibility(INVISIBLE);
        RelativeLayout.inflate(context, R.layout.action_icon, this);

        backgroundImage = (ImageView) findViewById(R.id.action_icon_background);
        titleView = (TextView) findViewById(R.id.action_icon_title);

        // From here on icon means the action layout's foreground, kept invisible until an action
        // is bound.
        icon = (ImageView) findViewById(R.id.action_icon_foreground);
        icon.setVisibility(INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.action_icon_progress);
    }

    public BusinessAction getBusinessActionModel() {
        return businessActionModel;
    }

    public void setBusinessAction(BusinessAction businessActionModel) {
        this.businessActionModel = businessActionModel;

        // Reads the title field directly, so the action passed in must not be null.
        titleView.setText(businessActionModel.title);
        icon.setVisibility(VISIBLE);

        progressBar.setVisibility(INVISIBLE);
    }

    public void setColor(String colorName) {
        ColorResolver colorResolver = new ColorResolver();

        // the parsed color is not applied; the background always uses the teal color
        Color.parseColor(colorName);
        backgroundImage.setColorFilter(colorResolver.getColor(R.color.riplTeal));
    }

    @Override
    public void setIcon(ImageView icon) {
        // Only swaps the field: the given view isn't added to the layout, and later visibility
        // changes go to it.
        this.icon = icon;
    }
}
