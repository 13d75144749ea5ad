/*
 * Shows one subscription price option as a checkable row with a radio button, a selection marker,
 * an optional leading icon, a duration label and a styled per-month price. The constructor
 * inflates price_block_monthly_only into this layout and caches its child views.
 * bindProductDetails then stores a ProductDetails and fills both labels from it. Duration text
 * comes from durationLabelOverride when set, otherwise from the page model in AppState, chosen by
 * product ID. setChecked keeps the radio button, marker and background in step, and
 * setDurationLabelOverride redraws the label only once product details have been bound.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import com.android.billingclient.api.ProductDetails;
import app.billing.BillingUtils;
import app.util.StringUtils;

import android.content.Context;
import android.icu.util.Currency;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlalio.android.R;

public class MonthlyOnlyPriceBlockRadioButton extends LinearLayout implements Checkable {


    public final RadioButton radioButton;
    public final View selectedIndicator;
    public final ImageView leadingIcon;
    public final TextView durationLabel;
    public final TextView priceLabel;

    public ProductDetails productDetails;
    public String durationLabelOverride;

    public MonthlyOnlyPriceBlockRadioButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children to this LinearLayout, and the
        // returned view is this same object, so the lookups below search its children.
        View view = View.inflate(context, R.layout.price_block_monthly_only, MonthlyOnlyPriceBlockRadioButton.this);

        radioButton = view.findViewById(R.id.rb_current_plan);
        selectedIndicator = view.findViewById(R.id.selected_indicator);
        leadingIcon = view.findViewById(R.id.leading_icon);
        durationLabel = view.findViewById(R.id.duration_label);
        priceLabel = view.findViewById(R.id.price_label);

    }

    /**
     * @param productDetails Product details to fill in
     */
    public final void bindProductDetails(@NonNull ProductDetails productDetails) {
        this.productDetails = productDetails;

        // Override text wins. Otherwise the product ID is tested first as monthly, then as yearly,
        // and a product that is neither gets an empty label.
        String durationString = durationLabelOverride != null
            ? durationLabelOverride
            : AppState.instance.getPageModel().isMonthly(productDetails.getProductId())
                ? "1 month"
                : AppState.instance.getPageModel().isYearly(productDetails.getProductId())
                    ? "12 months"
                    : "";

        durationLabel.setText(durationString);


        // The label is built from the pricing phase's formatted price and the "/mo" suffix,
        // whether the product is monthly or yearly.
        String priceLabelString = StringUtils.concat(
            BillingUtils.getPricingPhase(this.productDetails).getFormattedPrice(),
            "/mo"
        );

        ProductDetails.PricingPhase priceInfo = BillingUtils.getPricingPhase(this.productDetails);
        String currencyCode = priceInfo == null ? null : priceInfo.getPriceCurrencyCode();
        // The currency symbol is located inside the price text so it can be styled on its own. If
        // the symbol does not occur there, indexOf gives -1 and no spans are applied.
        String currencySymbol = Currency.getInstance(currencyCode).getSymbol();
        int symbolStart = priceLabelString.indexOf(currencySymbol);
        int symbolEnd = symbolStart + currencySymbol.length();

        SpannableString string = new SpannableString(priceLabelString);
        if (symbolStart >= 0) {
            // Multi-character symbols shrink to 0.4 and the amount beside them to 0.8. For a
            // two-character symbol at indices 0 to 2 in a ten-character label, 0.4 covers 0–2 and
            // 0.8 covers 2–10. When the symbol ends the string, the text before it is scaled
            // instead.
            if (currencySymbol.length() > 1) {
                string.setSpan(new RelativeSizeSpan(0.4f), symbolStart, symbolEnd, 0);
                if (symbolEnd == string.length()) {
                    string.setSpan(new RelativeSizeSpan(0.8f), 0, symbolStart, 0);
                } else {
                    string.setSpan(new RelativeSizeSpan(0.8f), symbolEnd, string.length(), 0);
                }
            } else {
                // A single-character symbol is only reduced to 0.6, and the rest of the text keeps
                // its normal size.
                string.setSpan(new RelativeSizeSpan(0.6f), symbolStart, symbolEnd, 0);
            }
            // Whatever its length, a found symbol is raised as superscript and tinted
            // light_blue_sky.
            string.setSpan(new SuperscriptSpan(), symbolStart, symbolEnd, 0);
            string.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.light_blue_sky,null)),
                symbolStart, symbolEnd, 0
            );
        }

        priceLabel.setText(string);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * Checked state lives only in the inner radio button; this wrapper keeps none of its own.
     */
    @Override
    public final boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);

        // The marker uses INVISIBLE rather than GONE when deselected, so its space stays reserved
        // and the row does not shift.
        if (checked) {
            selectedIndicator.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.background_plan_selected, null));
        } else {
            selectedIndicator.setVisibility(View.INVISIBLE);
            setBackground(getResources().getDrawable(R.drawable.background_incompatible_plan, null));
        }
    }

    @Override
    public final void toggle() {
        // Toggling goes straight to the radio button, so it changes the checked state without
        // updating the marker or background that setChecked sets.
        radioButton.toggle();
    }

    /**
     * Sets a label for this element that overrides the default duration label. This label
     * will have more priority than the default label
     *
     * @param label Label to set
     */
    public void setDurationLabelOverride(@Nullable String label) {
        this.durationLabelOverride = label;

        // Before bindProductDetails runs, only the field is stored. The label is filled later,
        // when details are bound, using the same override-first order.
        if (durationLabel != null && productDetails != null) {
            String newLabel = label != null
                ? label
                : AppState.instance.getPageModel().isMonthly(productDetails.getProductId())
                    ? "1 month"
                    : AppState.instance.getPageModel().isYearly(productDetails.getProductId())
                    ? "12 months"
                    : "";

            durationLabel.setText(newLabel);
        }
    }

    /**
     * Sets a leading icon for this element. Pass 0 to hide the icon.
     *
     * @param iconResId Resource ID of the drawable to display, or 0 to hide
     */
    public void setLeadingIcon(int iconResId) {
        // findViewById leaves this field null when the layout has no leading_icon view, and the
        // method then does nothing.
        if (leadingIcon == null) {
            return;
        }

        if (iconResId != 0) {
            leadingIcon.setImageResource(iconResId);
            leadingIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
            leadingIcon.setVisibility(View.GONE);
        }
    }
}
