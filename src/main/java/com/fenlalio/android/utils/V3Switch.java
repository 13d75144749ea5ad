/*
 * Switch that recolours its thumb and track each time its checked state is set: both take the
 * app's teal colour when checked, while unchecked gives a light grey thumb and a black track.
 */
package com.fenlalio.android.utils;

import app.state.AppState;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import com.fenlalio.android.R;


public class V3Switch extends Switch {
    public V3Switch(Context context) {
        super(context);
    }

    public V3Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V3Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Thumb colour: teal when checked, otherwise opaque light grey (236, 236, 236); the colour
        // resource is read through the application context held by AppState.
        int checkedColor = checked ? AppState.instance.appContext.getResources().getColor(R.color.riplTeal, null) : Color.argb(255, 236, 236, 236);
        // Despite its name, this is the track colour for both states: teal when checked, opaque
        // black when not.
        int unCheckedColor = checked ? AppState.instance.appContext.getResources().getColor(R.color.riplTeal, null) : Color.argb(255, 0, 0, 0);
        // MULTIPLY tints the existing drawable pixels rather than replacing them; if either
        // drawable is null, the NullPointerException is caught and printed, so the checked state
        // set above still stands.
        try {
            getThumbDrawable().setColorFilter(checkedColor,
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            getTrackDrawable().setColorFilter(unCheckedColor,
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
