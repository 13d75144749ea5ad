/*
 * Aspect-ratio picker with three tinted images for square, 9:16 and 16:9. The constructor maps
 * each image to its ratio string and gives all three a single shared AspectRatioClickListener.
 * setSelectedAspectRatio tints the image whose ratio matches in cobalt and the others in charcoal.
 * The static colour helpers let other classes read the two private colours, and the listener field
 * holds whatever a caller registers through its setter.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlalio.android.R;

import java.util.HashMap;

import app.state.UiStrings;

public class AspectRatioButton extends FrameLayout {
    /**
     * Keyed by view, so a lookup goes from an image to its ratio. HashMap iteration order is
     * unspecified; setSelectedAspectRatio does not depend on it because it visits every entry.
     */
    public HashMap<ImageView, String> buttonsByRatio = new HashMap<ImageView, String>(3);

    public AspectRatioButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.aspect_ratio_button, this);

        // These strings are the values setSelectedAspectRatio compares against, so a caller must
        // pass exactly "square", "9:16" or "16:9".
        buttonsByRatio.put(findViewById(R.id.square), "square");
        buttonsByRatio.put(findViewById(R.id.vertical), "9:16");
        buttonsByRatio.put(findViewById(R.id.horizontal), "16:9");

        OpenSansTextView aspectRatioLabel = findViewById(R.id.aspect_ratio_label);
        aspectRatioLabel.setText(UiStrings.selectSizeLabel);

        aspectRatioLabel.setTextColor(getUnselectedColor());

        AspectRatioClickListener itemClickListener = new AspectRatioClickListener(this);

        for (ImageView image : buttonsByRatio.keySet()) {
            image.setOnClickListener(itemClickListener);
        }
    }

    private int getSelectedColor() {
        return getResources().getColor(R.color.riplCobalt, null);
    }

    private int getUnselectedColor() {
        return getResources().getColor(R.color.riplCharcoal, null);
    }

    public AspectRatioButton.OnAspectRatioChangedListener listener;

    public void setOnAspectRatioChangedListener(AspectRatioButton.OnAspectRatioChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedAspectRatio(String aspectRatio) {
        for (ImageView image : buttonsByRatio.keySet()) {
            image.setImageTintList(ColorStateList.valueOf(getUnselectedColor()));
            String imageRatio = buttonsByRatio.get(image);

            // Each image is first reset to charcoal, so an unknown ratio such as "4:5" leaves all
            // three unselected. The argument must be non-null, since equals is called on it.
            if (aspectRatio.equals(imageRatio)) {
                image.setImageTintList(ColorStateList.valueOf(getSelectedColor()));
            }
        }
    }

    public static int selectedColorOf(AspectRatioButton button) {
        return button.getSelectedColor();
    }

    public static int unselectedColorOf(AspectRatioButton button) {
        return button.getUnselectedColor();
    }

    public interface OnAspectRatioChangedListener {}
}
