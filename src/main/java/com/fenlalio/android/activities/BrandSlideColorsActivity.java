/*
 * Reuses the brand colors screen for the end slide's two colors. It changes the titles, and its
 * refreshColors reads endCardColorOne and endCardColorTwo instead of the brand colors. Its onSave
 * makes no network call; it returns both picks to the caller as "colorOne" and "colorTwo", with
 * null for a cleared swatch. BrandSlideActivity reads this result under request code 1112.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.view.View;

import com.fenlalio.android.R;

public class BrandSlideColorsActivity extends BrandColorsActivity {

    @Override
    public final int getTitleRes() {
        return R.string.brand_slide_colors_activity_title;
    }

    @Override
    public final int getPrimaryTitleRes() {
        return R.string.brand_slide_background_color_picker_title;
    }

    @Override
    public final int getSecondaryTitleRes() {
        return R.string.brand_slide_text_color_picker_title;
    }

    @Override
    public final void refreshColors() {
        primaryColorPreview.setPlaceHolderVisibility(View.VISIBLE);
        secondaryColorPreview.setPlaceHolderVisibility(View.VISIBLE);

        if(businessModel.hasEndCardColorOne()) {
            String primaryColor = businessModel.endCardColorOne;
            primaryColorPreview.setColor2(primaryColor);
            primaryColorText.setText(primaryColor);
            primaryColorText.setTextColor(getBlackColor());
            primaryClearButton.setVisibility(View.VISIBLE);
        } else {
            clearPrimaryColor();
        }
        if(businessModel.hasEndCardColorTwo()) {
            String secondaryColor = businessModel.endCardColorTwo;
            secondaryColorPreview.setColor2(secondaryColor);
            secondaryColorText.setText(secondaryColor);
            secondaryColorText.setTextColor(getBlackColor());
            secondaryClearButton.setVisibility(View.VISIBLE);
        } else {
            clearSecondaryColor();
        }
    }

    @Override
    public void onSave(View view) {
        Intent intent = new Intent();
        String primary = primaryColorPreview.hasColor ? primaryColorPreview.getColor(): null;
        String secondary = secondaryColorPreview.hasColor? secondaryColorPreview.getColor(): null;

        intent.putExtra("colorOne", primary);
        intent.putExtra("colorTwo", secondary);
        setResult(RESULT_OK, intent);
        finish();
    }
}
