/*
 * Runs the font settings screen for a business's brand slide. It fills the two font slots from the
 * business's end-card fonts and, on save, hands both choices back to the activity that started it.
 * The base class supplies the views, businessModel, the primaryFont and secondaryFont fields and
 * resetFontSlot. This subclass supplies the font type names, the reimport alert texts and the
 * header labels, fills the slots in refreshFontSlots and builds the result in onSave.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenlalio.android.R;

public class BrandSlideFontSettingsActivity extends FontSettingsActivity {
    public static final int NONE = 0;

    @Override
    public final String getPrimaryFontType() {
        return "BusinessBrandSlideFontOne";
    }

    @Override
    public final String getSecondaryFontType() {
        return "BusinessBrandSlideFontTwo";
    }

    @Override
    public final String getReimportFontMessage() {
        return getString(R.string.reimport_brand_slide_font_alert_message);
    }

    @Override
    public final String getReimportPrimaryFontMessage() {
        return getString(R.string.reimport_tagline_font_alert_message);
    }

    @Override
    public final String getReimportSecondaryFontMessage() {
        return getString(R.string.reimport_contact_info_font_alert_message);
    }

    @Override
    public final void refreshFontSlots() {
        // A slot counts as set only when its key is non-null and non-empty. An empty key such as
        // "" falls to resetFontSlot just as a null one does. A set slot shows the font's sortKey
        // as its label, reveals its clear button and gets the bordered background.
        if (businessModel.endCardFontOne.key != null && businessModel.endCardFontOne.key.length() > 0) {
            primaryFont = businessModel.endCardFontOne;
            primaryFontTextView.setText(primaryFont.sortKey);
            primaryClearButton.setVisibility(View.VISIBLE);
            primaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
        } else {
            resetFontSlot(primaryClearButton, primaryFontTextView);
        }

        // The second slot follows the same rule as the first, reading endCardFontTwo instead of
        // endCardFontOne.
        if (businessModel.endCardFontTwo.key != null && businessModel.endCardFontTwo.key.length() > 0) {
            secondaryFont = businessModel.endCardFontTwo;
            secondaryFontTextView.setText(secondaryFont.sortKey);
            secondaryClearButton.setVisibility(View.VISIBLE);
            secondaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
        } else {
            resetFontSlot(secondaryClearButton, secondaryFontTextView);
        }
    }

    @Override
    public final void initOptionalViews() {
        // Overrides the generic headers with brand-slide titles for the screen and for both slots.
        fontSettingsHeader.setText(R.string.brand_slide_font_picker_title);
        fontOneHeader.setText(R.string.brand_slide_font_picker_font_one_title);
        fontTwoHeader.setText(R.string.brand_slide_font_picker_font_two_title);
    }

    @Override
    public void onSave(View view) {
        // The primary slot goes back under the tagline keys and the secondary slot under the
        // contact keys, each as key, URL (extra) and CSS URL (value). A slot whose font field is
        // null sends null for all three of its values.
        Intent resultData = new Intent();
        resultData.putExtra("taglineFont", primaryFont != null ? primaryFont.key : null);
        resultData.putExtra("taglineFontUrl", primaryFont != null ? primaryFont.extra : null);
        resultData.putExtra("taglineFontCssUlr", primaryFont != null ? primaryFont.value : null);
        resultData.putExtra("contactFont", secondaryFont != null ? secondaryFont.key : null);
        resultData.putExtra("contactFontUrl", secondaryFont != null ? secondaryFont.extra : null);
        resultData.putExtra("contactFontCssUrl", secondaryFont != null ? secondaryFont.value : null);
        // RESULT_OK with these extras is delivered to the caller's result handler once finish
        // closes this screen.
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }
}
