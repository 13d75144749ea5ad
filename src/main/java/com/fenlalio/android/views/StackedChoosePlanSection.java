/*
 * Presents monthly and yearly subscription choices for one product tier and hands the chosen
 * ProductDetails to a delegate when the purchase button is tapped. setProductTier stores the tier,
 * defaulting to "BASE", and calls refresh. refresh fills the title and prices from the catalog
 * held by AppState, swaps the wait view for the controls and restores a stored selection. Radio
 * changes arrive through onButtonSelected. Every selection path ends in setSelectedProduct, which
 * keeps the chosen product, the purchase button's enabled state, the radio checks and the terms
 * text in step.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OptionsGroup;
import com.fenlalio.android.controls.StackedPriceBlockRadioButton;

import app.ripl.helpers.AppHelpers;

import app.state.AppState;

import app.callback2.ResultConsumer;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.ProductDetails;

import app.dialog.ProUpsellHelper;

import app.billing.BillingUtils;

import app.billing.ProductCatalog;

import app.analytics.ApiUrlBuilder;

import app.media.MediaUtils;

import app.ui2.ActionClickListener;

public class StackedChoosePlanSection extends LinearLayout implements OptionsGroup.OnCheckedChangeListener {

    public StackedPriceBlockRadioButton monthlyOption;
    public StackedPriceBlockRadioButton yearlyOption;
    /**
     * The product passed to the delegate on purchase; null disables the purchase button.
     */
    public ProductDetails selectedProduct;
    public TextView underButtonText;
    public String productTier;
    public Button purchaseButton;
    public ResultConsumer delegate;
    public OptionsGroup optionsGroup;
    public WaitToInteractView waitView;
    public ImageView premiumCrown;
    public TextView planTitle;
    public LinearLayout signOutItems;
    public String upsellSource;
    /**
     * The inflated root; setup and hideUnavailableOption look up child views through it.
     */
    public View contentView;

    public StackedChoosePlanSection(Context context, AttributeSet set) {
        super(context, set);
        setup(context);
    }

    /**
     * Resolves the tier's monthly product id from the catalog, then fetches its billing details;
     * refresh tests the result for null before reading prices.
     */
    private ProductDetails getMonthlyProduct() {
        ProductCatalog riplProProductManager = getRiplProProductManager();
        String productId = riplProProductManager.getProductId(productTier, "monthly");
        return ProductCatalog.getProductDetails(productId);
    }

    private ProductCatalog getRiplProProductManager() {
        return AppState.instance.getPageModel();
    }

    /**
     * Lists the product ids the user may still buy. An existing monthly subscription leaves only
     * yearly, an existing yearly one leaves only monthly, and otherwise both are listed, monthly
     * first. refresh uses the size of this list to decide whether the choice is forced.
     */
    private List<String> getVisibleProductIds() {
        List<String> products = new ArrayList<>();

        ProductDetails inAppMonthly = getMonthlyProduct();
        ProductDetails inAppYearly = getYearlyProduct();

        if (ProUpsellHelper.isMonthlySubscribed()) {
            products.add(inAppYearly.getProductId());
        } else if (ProUpsellHelper.isYearlySubscribed()) {
            products.add(inAppMonthly.getProductId());
        } else {
            products.add(inAppMonthly.getProductId());
            products.add(inAppYearly.getProductId());
        }

        return products;
    }

    private ProductDetails getYearlyProduct() {
        ProductCatalog riplProProductManager = getRiplProProductManager();
        String productId = riplProProductManager.getProductId(productTier, "yearly");
        return ProductCatalog.getProductDetails(productId);
    }

    private void setup(Context context) {
        contentView = inflate(context, R.layout.stacked_choose_plan_section_view, this);
        underButtonText = contentView.findViewById(R.id.under_button_text);
        optionsGroup = contentView.findViewById(R.id.rgAnimationType);
        // This view receives radio changes through onButtonSelected.
        optionsGroup.setOnCheckedChangeListener(this);

        signOutItems = findViewById(R.id.sign_out_items);
        waitView = findViewById(R.id.wait_view);

        purchaseButton = findViewById(R.id.purchase_button);
        // The button is enabled only while selectedProduct is non-null (see setSelectedProduct),
        // so the delegate normally receives a product.
        purchaseButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.accept(selectedProduct);
            }
        });
    }

    @Override
    public final void onButtonSelected(View view) {
        // Maps the radio id to its product; any other id clears the selection.
        switch (view.getId()) {
            case R.id.monthly_price_option:
                setSelectedProduct(getMonthlyProduct());
                break;
            case R.id.yearly_price_option:
                setSelectedProduct(getYearlyProduct());
                break;
            default:
                setSelectedProduct(null);
                break;
        }
    }

    /**
     * Hides the option for the period the user already subscribes to and preselects the other one.
     * With no subscription, nothing changes.
     */
    public final void hideUnavailableOption() {
        if (ProUpsellHelper.isMonthlySubscribed()) {
            View monthlyOptionToHide = contentView.findViewById(R.id.monthly_price_option);
            setSelectedProduct(getYearlyProduct());
            monthlyOptionToHide.setVisibility(View.GONE);
        } else if (ProUpsellHelper.isYearlySubscribed()) {
            View yearlyOptionToHide = contentView.findViewById(R.id.yearly_price_option);
            setSelectedProduct(getMonthlyProduct());
            yearlyOptionToHide.setVisibility(View.GONE);
        }
    }

    public final void updateLinks() {
        // Terms text is rebuilt for the current selection, which is why every selection change
        // calls this method.
        underButtonText.setText(MediaUtils.getSubscriptionTermsText(selectedProduct));

        // The sign-out row is hidden only for the "customizeAndShareDesign" source; a null source
        // shows it.
        if (!"customizeAndShareDesign".equals(upsellSource)) {
            signOutItems.setVisibility(View.VISIBLE);
            TextView signOutLink = findViewById(R.id.sign_out_link);
            Spannable spanned = new SpannableString(signOutLink.getText());
            // Underlines the whole existing text so the row reads as a link.
            spanned.setSpan(new UnderlineSpan(), 0, spanned.length(), 0);
            signOutLink.setText(spanned);
            signOutLink.setClickable(true);
            signOutLink.setOnClickListener(new ActionClickListener());
            signOutLink.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            signOutItems.setVisibility(View.GONE);
        }

        // HELP LINK
        TextView helpLink = findViewById(R.id.help_link);
        // Picks the staging or production host, then appends the shared query parameters to the
        // helpUpsell path.
        String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        String uri = String.format("%s://%s/helpUpsell?%s", "https", host, ApiUrlBuilder.commonQueryParams());
        // Html.fromHtml turns the anchor into a clickable span, which LinkMovementMethod lets the
        // user open.
        String helpLinkText = "<a href='" + uri + "'>" + getResources().getString(R.string.need_help_link_text) + "</a>";
        helpLink.setText(Html.fromHtml(helpLinkText));
        helpLink.setClickable(true);
        helpLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void refresh() {
        premiumCrown = findViewById(R.id.premium_crown);
        planTitle = findViewById(R.id.plan_title);

        // The crown is hidden first and only PREMIUM shows it again. Tiers other than PREMIUM and
        // BASE get the generic choose-plan title.
        premiumCrown.setVisibility(View.GONE);

        String productTier = this.productTier;
        if ("PREMIUM".equals(productTier)) {
            premiumCrown.setVisibility(View.VISIBLE);
            planTitle.setText(R.string.upsell_premium_plan_title);
        } else if ("BASE".equals(productTier)) {
            planTitle.setText(R.string.upsell_base_plan_title);
        } else {
            planTitle.setText(R.string.upsell_choose_plan_title);
        }

        // monthlyOption and yearlyOption are assigned only inside this branch. Until a refresh
        // finds a monthly product they stay null, and the badge step below and the check handling
        // in setSelectedProduct are skipped.
        ProductDetails inAppMonthly = getMonthlyProduct();
        if (inAppMonthly != null) {
            monthlyOption = optionsGroup.findViewById(R.id.monthly_price_option);
            yearlyOption = optionsGroup.findViewById(R.id.yearly_price_option);
            // Dividing price micros by 1e6 gives currency units: 9,990,000 micros becomes 9.99,
            // formatted in the product's own currency.
            monthlyOption.setPriceText(BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(inAppMonthly)).format(BillingUtils.getPriceMicros(inAppMonthly) / 1e6));

            // The yearly option shows a per-month price: 59,990,000 micros / 12 = 4,999,166 by
            // long division, then / 1e6 ≈ 4.999 before formatting.
            long price = BillingUtils.getPriceMicros(getYearlyProduct()) / 12;
            yearlyOption.setPriceText(BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(getYearlyProduct())).format(price / 1e6));
            ProductDetails inAppYearly = getYearlyProduct();
            // The full yearly total appears as the description text, with a dashed placeholder
            // when the yearly product is missing.
            String priceText = inAppYearly != null ? BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(inAppYearly)).format(BillingUtils.getPriceMicros(inAppYearly) / 1e6) : "$--.--";
            yearlyOption.setPriceDescriptionText(priceText + " total");
        }

        if (monthlyOption != null && yearlyOption != null) {
            monthlyOption.discountBadgeContainer.setVisibility(View.GONE);
            // Only the yearly block shows the discount badge.
            yearlyOption.discountBadgeContainer.setVisibility(View.VISIBLE);
        }

        // Users who already have an active subscription get the no-trial purchase label.
        purchaseButton.setText(
                getRiplProProductManager().hasActiveSubscription() ? AppState.instance.appContext.getString(R.string.upsell_purchase_text_no_trial) : AppState.instance.appContext.getString(R.string.upsell_purchase_text)
        );

        updateLinks();
        waitView.setVisibility(View.GONE);
        optionsGroup.setVisibility(View.VISIBLE);
        purchaseButton.setVisibility(View.VISIBLE);
        underButtonText.setVisibility(View.VISIBLE);
        // Clears the selection so the rules below start from nothing. With no stored
        // selectedProductId, nothing gets chosen and purchase stays disabled.
        setSelectedProduct(null);

        ProductCatalog pm = getRiplProProductManager();
        String productId = pm.selectedProductId;

        if (productId != null) {
            List<String> productIds = getVisibleProductIds();
            String selectedProductId = pm.selectedProductId;

            // A single visible product, meaning the user already holds the other period, is chosen
            // outright.
            if (productIds.size() == 1) {
                setSelectedProduct(ProductCatalog.getProductDetails(productIds.get(0)));
            } else if (productIds.contains(selectedProductId)) {
                setSelectedProduct(ProductCatalog.getProductDetails(pm.getDefaultProductId()));
            } else {
                // Otherwise a visible product with the same billing period as the stored id is
                // chosen; if several match, the last one wins.
                String period = ProductCatalog.periodForProduct(pm.selectedProductId);

                for (String prodId : productIds) {
                    if (ProductCatalog.periodForProduct(prodId).equalsIgnoreCase(period)) {
                        setSelectedProduct(ProductCatalog.getProductDetails(prodId));
                    }
                }
            }
        }
    }

    public void setDelegate(ResultConsumer delegate) {
        this.delegate = delegate;
    }

    /**
     * Null becomes "BASE". The tier is stored before refresh because every product lookup reads
     * it.
     */
    public void setProductTier(String productTier) {
        ProductCatalog riplProProductManager = getRiplProProductManager();
        String tier = "BASE";
        if (productTier != null) {
            tier = productTier;
        }

        this.productTier = tier;
        refresh();
    }

    /**
     * The single place that keeps the selection, the button state, the terms text and the radio
     * checks consistent.
     */
    public void setSelectedProduct(ProductDetails skuDetails) {
        selectedProduct = skuDetails;
        purchaseButton.setEnabled(skuDetails != null);
        updateLinks();
        if (monthlyOption != null && yearlyOption != null) {
            if (skuDetails == null) {
                monthlyOption.setChecked(false);
                yearlyOption.setChecked(false);
            } else if (skuDetails.getProductId().equals(getMonthlyProduct().getProductId())) {
                monthlyOption.setChecked(true);
                yearlyOption.setChecked(false);
            } else if (skuDetails.getProductId().equals(getYearlyProduct().getProductId())) {
                monthlyOption.setChecked(false);
                yearlyOption.setChecked(true);
            }
        }
    }

    public void setUpsellSource(String upsellSource) {
        this.upsellSource = upsellSource;
    }
}
