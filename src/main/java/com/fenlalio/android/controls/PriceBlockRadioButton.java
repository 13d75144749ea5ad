/*
 * A selectable pricing card for one subscription product. The constructor inflates the layout and
 * caches its child views, and bindPrices then fills them from two ProductDetails. A monthly
 * product shows only its per-month price. Any other product shows its own price as the discounted
 * total, that total divided by twelve per month, and a struck-through full price equal to twelve
 * times the second product's price. styleCurrencySymbol reads the currency from the stored
 * productDetails, so bindPrices assigns both fields before any text is styled. setChecked keeps
 * the inner radio button, the check mark and the border background in step.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Paint;
import android.icu.util.Currency;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.billing.BillingUtils;
import app.billing.ProductCatalog;
import app.state.AppState;
import com.android.billingclient.api.ProductDetails;

import com.fenlalio.android.R;

public class PriceBlockRadioButton extends LinearLayout implements Checkable {

    public RadioButton radioButton;
    public View checkbox;
    public View discountBadge;
    public TextView durationText;
    public TextView monthlyPrice;
    public View pricing;
    public TextView fullPrice;
    public TextView discountPrice;

    public ProductDetails productDetails;
    public ProductDetails annualDetails;

    public PriceBlockRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this as the root attaches the layout's views under this LinearLayout, so
        // each lookup below searches the card's own children.
        View rootView = inflate(context, R.layout.price_block_radio_button, this);
        radioButton = (RadioButton) rootView.findViewById(R.id.radioButton);
        checkbox = rootView.findViewById(R.id.checkbox);
        discountBadge = rootView.findViewById(R.id.discount_badge);
        durationText = (TextView) rootView.findViewById(R.id.duration_text);
        monthlyPrice = (TextView) rootView.findViewById(R.id.monthly_price);
        pricing = rootView.findViewById(R.id.pricing);
        fullPrice = (TextView) rootView.findViewById(R.id.full_price);
        discountPrice = (TextView) rootView.findViewById(R.id.discount_price);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * Applies styles to the currency symbol, which can be one or multiple characters (e.g. "$" or "SGD")
     */
    public final SpannableString styleCurrencySymbol(String fullPriceString) {
        // The symbol comes from the bound product's currency code, so productDetails must be set
        // before this is called; with a null productDetails the lookup has nothing to read.
        Currency currency = Currency.getInstance(BillingUtils.getCurrencyCode(productDetails));
        String currencySymbol = currency.getSymbol();

        // The symbol must appear in the formatted string exactly as Currency returns it; a
        // formatter that writes it differently leaves the text unstyled.
        int currencyStartIndex = fullPriceString.indexOf(currencySymbol);
        int currencyEndIndex = currencyStartIndex + currencySymbol.length();
        SpannableString price = new SpannableString(fullPriceString);
        // When the symbol is not found the plain string is returned without any spans; the end
        // index computed above is never used in that case.
        if (currencyStartIndex < 0) {
            return price;
        }

        // apply style to currency symbol
        if (currencySymbol.length() > 1) {
            // 2 or more char currency symbol
            price.setSpan(
                    new RelativeSizeSpan(0.4f), currencyStartIndex, currencyEndIndex, 0);
            // For "12.99 SGD" the symbol starts at 6 and ends at 9, the string length, so the
            // amount before it is shrunk. For "SGD12.99/mo" it ends at 3, so "12.99/mo" after it
            // is shrunk instead.
            if (currencyEndIndex == price.length()) {
                // symbol at the end: shrink the text before it
                price.setSpan(
                        new RelativeSizeSpan(0.8f), 0, currencyStartIndex, 0);
            } else {
                // otherwise shrink the text after the symbol
                price.setSpan(
                        new RelativeSizeSpan(0.8f), currencyEndIndex, price.length(), 0);
            }
        } else {
            // 1 char currency symbol
            price.setSpan(
                    new RelativeSizeSpan(0.6f), currencyStartIndex, currencyEndIndex, 0);
        }
        // apply superscript style
        price.setSpan(new SuperscriptSpan(), currencyStartIndex, currencyEndIndex, 0);

        // The grey colour goes on the symbol's range only, so the amount keeps the TextView's own
        // colour.
        int grayColor = getResources().getColor(R.color.riplCharcoalTransparent, null);
        price.setSpan(new ForegroundColorSpan(grayColor), currencyStartIndex, currencyEndIndex, 0);

        return price;
    }

    public final void bindPrices(ProductDetails productDetails, ProductDetails annualDetails) {
        this.productDetails = productDetails;
        this.annualDetails = annualDetails;

        // set duration
        String duration;
        AppState.instance.getPageModel();
        // productDetails is dereferenced here, so the first argument must be non-null; only a null
        // product id is tolerated.
        String productId = productDetails.getProductId();
        // A product counts as monthly when its id contains "monthly". Other ids get "12 months"
        // only if ProductCatalog treats them as yearly, and an empty label otherwise.
        if (productId != null && productId.contains("monthly")) {
            duration = "1 month";
        } else {
            AppState.instance.getPageModel();
            duration = ProductCatalog.isYearly(productDetails.getProductId()) ? "12 months" : "";
        }
        durationText.setText(duration);

        // Micros are millionths of the currency unit, so dividing by 1E6 gives the amount to
        // format: 59,990,000 micros becomes 59.99.
        String fullPriceString = BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(this.productDetails))
                .format(BillingUtils.getPriceMicros(this.productDetails) / 1E6);
        // set the pricing
        AppState.instance.getPageModel();
        String currentProductId = this.productDetails.getProductId();
        if (currentProductId != null && currentProductId.contains("monthly")) {
            // set the monthly pricing
            monthlyPrice.setText(styleCurrencySymbol(fullPriceString + "/mo"));
            // The monthly card hides the whole discount pricing group, so the discount and
            // full-price fields are left as they were.
            pricing.setVisibility(View.GONE);
        } else {
            // set the discount pricing
            pricing.setVisibility(View.VISIBLE);
            discountPrice.setText(styleCurrencySymbol(fullPriceString));
            // set the monthly pricing from the discount price, divided by 12
            long annualPriceMicros = BillingUtils.getPriceMicros(this.productDetails);
            // The division by 12L is integer division on micros before the conversion: 59,990,000
            // / 12 = 4,999,166 micros, which is 4.999166 before the formatter rounds it.
            String annualPriceString =
                    BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(this.productDetails)).format(annualPriceMicros / 12L / 1E6);
            monthlyPrice.setText(styleCurrencySymbol(annualPriceString + "/mo"));
            // The cast requires monthlyPrice to sit directly in a LinearLayout. The 35 passed to
            // setMargins is in pixels, not dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) monthlyPrice.getLayoutParams();
            layoutParams.setMargins(0, 35, 0, 0);
            monthlyPrice.setLayoutParams(layoutParams);

            // set the full pricing as twelve times the annualDetails price
            double fullAnnualPrice = BillingUtils.getPriceMicros(this.annualDetails) * 12L / 1E6;
            String fullAnnualPriceString =
                    BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(this.annualDetails)).format(fullAnnualPrice);
            fullPrice.setText(styleCurrencySymbol(fullAnnualPriceString));
            // OR-ing in the flag keeps the TextView's other paint flags while adding the
            // strike-through.
            fullPrice.setPaintFlags(fullPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // set discount celebration
        boolean showsDiscount = false;
        if (this.productDetails != null) {
            AppState.instance.getPageModel();
            showsDiscount = ProductCatalog.isYearly(this.productDetails.getProductId());
        }
        // The badge shows only for yearly products. INVISIBLE rather than GONE keeps the badge's
        // space in the layout.
        if (!showsDiscount) {
            discountBadge.setVisibility(View.INVISIBLE);
        } else {
            long annualPriceMicros = BillingUtils.getPriceMicros(this.productDetails);
            // Savings are twelve of the second product's price minus this product's price. With
            // 9,990,000 and 59,990,000 micros that gives 119,880,000 − 59,990,000 = 59,890,000,
            // shown as 59.89.
            long annualSavingsMicros = (BillingUtils.getPriceMicros(this.annualDetails) * 12L) - annualPriceMicros;
            String savingsString =
                    BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(this.productDetails)).format(annualSavingsMicros / 1E6);
            String text = getResources().getString(R.string.discount_badge_text, savingsString);
            // The badge's discount_text child must be an OpenSansTextView, or this cast throws.
            OpenSansTextView discountBadgeText = (OpenSansTextView) discountBadge.findViewById(R.id.discount_text);
            discountBadgeText.setText(text);
            discountBadge.setVisibility(View.VISIBLE);
        }
    }

    // region Checkable implementation
    @Override
    public final boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // The inner RadioButton holds the checked state that isChecked reports. The check mark and
        // background are only visuals derived from it.
        radioButton.setChecked(checked);
        if (checked) {
            checkbox.setVisibility(View.VISIBLE);
            // A checked card gets the cobalt-bordered background, and an unchecked one gets the
            // light-cobalt rounded one.
            setBackground(getResources().getDrawable(R.drawable.view_with_cobalt_border_white_fill, null));
        } else {
            checkbox.setVisibility(View.INVISIBLE);
            setBackground(getResources().getDrawable(R.drawable.view_with_light_cobalt_border_radius_white_fill, null));
        }
    }

    @Override
    public final void toggle() {
        radioButton.toggle();
    }
    // endregion
}
