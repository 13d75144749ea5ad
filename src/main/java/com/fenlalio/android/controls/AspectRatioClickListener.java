/*
 * Tints the clicked aspect-ratio image with the selected color and every other image keyed in the
 * owning button's buttonsByRatio map with the unselected color. If the owner has a listener, the
 * clicked view's ratio string is saved under "currentAspectRatio" in shared preferences and
 * assigned to the activity's mix model.
 */
package com.fenlalio.android.controls;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import app.listeners.AspectRatioListener;
import app.analytics.SharedPrefs;

import java.util.Iterator;

public final class AspectRatioClickListener implements View.OnClickListener {
    public final AspectRatioButton aspectRatioButton;

    public AspectRatioClickListener(AspectRatioButton aspectRatioButton) {
        this.aspectRatioButton = aspectRatioButton;
    }

    @Override
    public final void onClick(View view) {
        AspectRatioButton aspectRatioButton = this.aspectRatioButton;
        ImageView button = (ImageView) view;
        button.setImageTintList(ColorStateList.valueOf(AspectRatioButton.selectedColorOf(aspectRatioButton)));
        Iterator it = aspectRatioButton.buttonsByRatio.keySet().iterator();
        while (it.hasNext()) {
            ImageView imageView = (ImageView) it.next();
            // Views are compared by identity, so only the clicked view keeps the selected tint.
            if (imageView != button) {
                imageView.setImageTintList(ColorStateList.valueOf(AspectRatioButton.unselectedColorOf(aspectRatioButton)));
            }
        }
        if (aspectRatioButton.listener != null) {
            String ratioString = (String) aspectRatioButton.buttonsByRatio.get(button);
            AspectRatioButton.OnAspectRatioChangedListener listener = aspectRatioButton.listener;
            // The listener must be an AspectRatioListener, or this cast throws ClassCastException.
            AspectRatioListener aspectRatioListener = (AspectRatioListener) listener;
            SharedPrefs.putString2("currentAspectRatio", ratioString);
            aspectRatioListener.activity.getMixModel().aspectRatio = ratioString;
        }
    }
}
