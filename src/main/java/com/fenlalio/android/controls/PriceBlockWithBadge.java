/*
 * A checkable wrapper that inflates a PriceBlockRadioButton next to a savings-percent label
 * container. It forwards isChecked, setChecked and toggle to that inner block, so the checked
 * state and its visuals live only in the inner view. Its own ProductDetails fields are separate
 * from the ones the inner block uses for its prices.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

import com.android.billingclient.api.ProductDetails;

public class PriceBlockWithBadge extends LinearLayout implements Checkable {

    public PriceBlockRadioButton priceBlockRadioButton;
    public View savingsPercentLabelContainer;

    public ProductDetails productDetails;
    public ProductDetails secondaryDetails;

    public PriceBlockWithBadge(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View rootView = inflate(context, R.layout.price_block_with_badge, this);
        priceBlockRadioButton = (PriceBlockRadioButton) rootView.findViewById(R.id.price_block_radio_button);
        savingsPercentLabelContainer = rootView.findViewById(R.id.ripl_savings_percent_label_container);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    // region Checkable implementation
    @Override
    public final boolean isChecked() {
        return priceBlockRadioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // Forwarding to the inner block's setChecked, rather than its radio button, also updates
        // the check mark and border background.
        priceBlockRadioButton.setChecked(checked);
    }

    @Override
    public final void toggle() {
        priceBlockRadioButton.toggle();
    }
    // endregion
}
