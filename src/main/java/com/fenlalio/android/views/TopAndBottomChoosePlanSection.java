/*
 * Offers a yearly block on the left with a savings badge and a monthly block on the right for one
 * product tier, and records which product the user picked. setProductTier only stores the tier;
 * refresh does the work, and only when the catalog reports its default product available. It binds
 * both products to both blocks, computes the savings percentage, reveals the controls and picks an
 * initial selection. Selection runs through setSelectedProductId, which checks the matching block
 * and re-enters onButtonSelected to update selectedSku, the purchase button and the terms text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.controls.OptionsGroup;
import com.fenlalio.android.controls.PriceBlockRadioButton;
import com.fenlalio.android.controls.PriceBlockWithBadge;

import app.ripl.helpers.AppHelpers;

import app.state.AppState;

import app.listeners.DelegatingClickListener;

import app.callback2.ResultConsumer;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.ProductDetails;

import app.dialog.ProUpsellHelper;

import app.billing.BillingUtils;

import app.billing.ProductCatalog;

import app.analytics.ApiUrlBuilder;

import app.media.MediaUtils;

import app.ui2.RetryActionClickListener;

public class TopAndBottomChoosePlanSection extends LinearLayout implements OptionsGroup.OnCheckedChangeListener {

    public PriceBlockRadioButton monthlyOption;
    /**
     * The yearly block wraps its radio button together with a savings label container.
     */
    public PriceBlockWithBadge yearlyOption;
    /**
     * The current pick; it keeps its old value when a selection matches neither block.
     */
    public ProductDetails selectedSku;
    public TextView underButtonText;
    public String productTier;
    public Button purchaseButton;
    public ResultConsumer purchaseDelegate;
    public OptionsGroup optionsGroup;
    public WaitToInteractView waitView;
    public LinearLayout signOutItems;
    public String upsellSource;

    public TopAndBottomChoosePlanSection(Context context, AttributeSet set) {
        super(context, set);
        setup(context);
    }

    /**
     * The left block always holds the tier's yearly product and the right block its monthly
     * product.
     */
    private ProductDetails getProductForLeftPriceBlock() {
        ProductCatalog riplProProductManager = getRiplProProductManager();
        String productId = riplProProductManager.getProductId(productTier, "yearly");
        return ProductCatalog.getProductDetails(productId);
    }

    private ProductDetails getProductForRightPriceBlock() {
        ProductCatalog riplProProductManager = getRiplProProductManager();
        String productId = riplProProductManager.getProductId(productTier, "monthly");
        return ProductCatalog.getProductDetails(productId);
    }

    private ProductCatalog getRiplProProductManager() {
        return AppState.instance.getPageModel();
    }

    /**
     * Ids the user may still buy: the opposite period of an existing monthly or yearly
     * subscription, or else both, monthly first. refresh uses the list size to decide whether the
     * choice is forced.
     */
    private List<String> getVisibleSkus() {
        List<String> skus = new ArrayList<>();

        ProductCatalog riplProProductManager = getRiplProProductManager();
        String monthlyId = riplProProductManager.getProductId(productTier, "monthly");
        ProductDetails inAppMonthly = ProductCatalog.getProductDetails(monthlyId);

        String yearlyId = riplProProductManager.getProductId(productTier, "yearly");
        ProductDetails inAppYearly = ProductCatalog.getProductDetails(yearlyId);

        if (ProUpsellHelper.isMonthlySubscribed()) {
            skus.add(inAppYearly.getProductId());
        } else if (ProUpsellHelper.isYearlySubscribed()) {
            skus.add(inAppMonthly.getProductId());
        } else {
            skus.add(inAppMonthly.getProductId());
            skus.add(inAppYearly.getProductId());
        }

        return skus;
    }

    private void setup(Context context) {
        View view = inflate(context, R.layout.top_and_bottom_choose_plan_section_view, this);

        waitView = findViewById(R.id.wait_view);
        underButtonText = view.findViewById(R.id.under_button_text);
        signOutItems = findViewById(R.id.sign_out_items);

        setupPriceBlocks(view);
        setupPurchaseButton(view);
    }

    private void setupPriceBlocks(View view) {
        // This view becomes the group's listener, so checking a block calls onButtonSelected.
        optionsGroup = view.findViewById(R.id.rgAnimationType);
        optionsGroup.setOnCheckedChangeListener(this);

        yearlyOption = optionsGroup.findViewById(R.id.yearly_price_option);
        monthlyOption = optionsGroup.findViewById(R.id.monthly_price_option);
    }

    private void setupPurchaseButton(View view) {
        purchaseButton = view.findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(new DelegatingClickListener(this, 3));
    }

    @Override
    public final void onButtonSelected(View button) {
        // Only identity with the yearly block selects yearly; any other view counts as monthly.
        if (button.equals(yearlyOption)) {
            selectedSku = yearlyOption.getProductDetails();
        } else {
            selectedSku = monthlyOption.getProductDetails();
        }
        // The button is enabled only when the chosen block carries product details.
        purchaseButton.setEnabled(getSelectedSkuDetails() != null);
        updateLinks();
    }

    public final void updateLinks() {
        underButtonText.setText(MediaUtils.getSubscriptionTermsText(getSelectedSkuDetails()));

        // The sign-out row is hidden only for the "customizeAndShareDesign" source. Otherwise its
        // whole text is underlined and wired to RetryActionClickListener.
        if ("customizeAndShareDesign".equals(upsellSource)) {
            signOutItems.setVisibility(View.GONE);
        } else {
            signOutItems.setVisibility(View.VISIBLE);
            TextView signOutLink = findViewById(R.id.sign_out_link);
            Spannable spanned = new SpannableString(signOutLink.getText());
            spanned.setSpan(new UnderlineSpan(), 0, spanned.length(), 0);
            signOutLink.setText(spanned);
            signOutLink.setClickable(true);
            signOutLink.setOnClickListener(new RetryActionClickListener());
            signOutLink.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // HELP LINK
        TextView helpLink = findViewById(R.id.help_link);
        // Picks the staging or production host, then appends the shared query parameters to the
        // helpUpsell path.
        String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        String uri = String.format("%s://%s/helpUpsell?%s", "https", host, ApiUrlBuilder.commonQueryParams());
        String helpLinkText = "<a href='" + uri + "'>" + getResources().getString(R.string.need_help_link_text) + "</a>";
        // Html.fromHtml turns the anchor into a span that LinkMovementMethod makes clickable.
        helpLink.setText(Html.fromHtml(helpLinkText));
        helpLink.setClickable(true);
        helpLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void refresh() {
        ProductCatalog riplProProductManager = getRiplProProductManager();

        // With the default product unavailable, nothing here runs, so prices, labels, visibility
        // and selection keep their earlier state.
        boolean refresh = riplProProductManager.isDefaultProductAvailable();
        if (refresh) {
            PriceBlockWithBadge leftPriceBlock = yearlyOption;
            ProductDetails leftProductDetails = getProductForLeftPriceBlock();
            ProductDetails rightProductDetails = getProductForRightPriceBlock();
            // The yearly block keeps the monthly product as its secondary details so the savings
            // can be computed against it.
            leftPriceBlock.productDetails = leftProductDetails;
            leftPriceBlock.secondaryDetails = rightProductDetails;
            // bindPrices gets the block's own product first and the other one second; the monthly
            // block is later bound with the same pair reversed.
            leftPriceBlock.priceBlockRadioButton.bindPrices(leftProductDetails, rightProductDetails);

            // Savings badge compares the yearly price with twelve monthly payments
            boolean showSavings;
            if (leftPriceBlock.productDetails != null) {
                // The badge appears only when the left product id is recognized as yearly.
                showSavings = ProductCatalog.isYearly(leftPriceBlock.productDetails.getProductId());
            } else {
                showSavings = false;
            }
            if (showSavings) {
                long yearlyPrice = BillingUtils.getPriceMicros(leftPriceBlock.productDetails);
                long monthlyPriceForYear = BillingUtils.getPriceMicros(leftPriceBlock.secondaryDetails) * 12;
                // Integer percent, truncated. Yearly 59,990,000 micros against monthly 9,990,000 ×
                // 12 = 119,880,000 gives 59,890,000 × 100 / 119,880,000 = 49.
                String savePercent = Long.toString((monthlyPriceForYear - yearlyPrice) * 100 / monthlyPriceForYear);
                ((OpenSansTextView) leftPriceBlock.savingsPercentLabelContainer.findViewById(R.id.save_percent))
                        .setText(leftPriceBlock.getResources().getString(R.string.save_percent, savePercent));
                leftPriceBlock.savingsPercentLabelContainer.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the block layout does not
                // shift.
                leftPriceBlock.savingsPercentLabelContainer.setVisibility(View.INVISIBLE);
            }

            monthlyOption.bindPrices(getProductForRightPriceBlock(), getProductForLeftPriceBlock());

            updateLinks();

            // Users who already have an active subscription get the no-trial purchase label.
            purchaseButton.setText(
                    getRiplProProductManager().hasActiveSubscription() ? AppState.instance.appContext.getString(R.string.upsell_purchase_text_no_trial) : AppState.instance.appContext.getString(R.string.upsell_purchase_text)
            );

            waitView.setVisibility(View.GONE);
            optionsGroup.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.VISIBLE);
            underButtonText.setVisibility(View.VISIBLE);
            // Starts with the yearly block's product as the selection; the stored-selection rules
            // below may replace it.
            ProductDetails skuDetails = yearlyOption.getProductDetails();
            setSelectedProductId(skuDetails);

            ProductCatalog pm = getRiplProProductManager();
            String productId = pm.selectedProductId;

            if (productId != null) {
                List<String> skus = getVisibleSkus();
                String selectedSku = pm.selectedProductId;

                // A single visible product, meaning the user already holds the other period, is
                // chosen outright.
                if (skus.size() == 1) {
                    setSelectedProductId(ProductCatalog.getProductDetails(skus.get(0)));
                } else if (skus.contains(selectedSku)) {
                    setSelectedProductId(ProductCatalog.getProductDetails(pm.getDefaultProductId()));
                } else {
                    // Otherwise a visible product with the same billing period as the stored id is
                    // selected; if several match, the last one wins.
                    String interval = ProductCatalog.periodForProduct(pm.selectedProductId);

                    for (String sku : skus) {
                        if (ProductCatalog.periodForProduct(sku).equalsIgnoreCase(interval)) {
                            setSelectedProductId(ProductCatalog.getProductDetails(sku));
                        }
                    }
                }
            }
        }
    }

    public ProductDetails getSelectedSkuDetails() {
        // Returns selectedSku, which is null while nothing is picked.
        return selectedSku != null ? selectedSku : null;
    }

    /**
     * Null becomes "BASE". This only stores the tier; bound prices change only when refresh runs
     * next.
     */
    public void setProductTier(String productTier) {
        ProductCatalog riplProProductManager = getRiplProProductManager();

        String tier = "BASE";
        if (productTier != null) {
            tier = productTier;
        }

        this.productTier = tier;
    }

    public void setPurchaseDelegate(ResultConsumer function) {
        this.purchaseDelegate = function;
    }

    public void setSelectedProductId(ProductDetails productId) {
        // Any non-null product enables purchase, even one that matches neither block.
        purchaseButton.setEnabled(productId != null);

        if (yearlyOption != null && monthlyOption != null) {
            if (productId == null) {
                yearlyOption.setChecked(false);
                monthlyOption.setChecked(false);
            } else {
                // Each block is matched with equals against its bound details, and its check state
                // is set from the result.
                boolean yearlyChecked = yearlyOption.getProductDetails().equals(productId);
                yearlyOption.setChecked(yearlyChecked);

                boolean monthlyChecked = monthlyOption.getProductDetails().equals(productId);
                monthlyOption.setChecked(monthlyChecked);

                if (yearlyChecked) {
                    // Re-entering onButtonSelected sets selectedSku, the button state and the
                    // terms text for the checked block. If the argument matches neither block,
                    // selectedSku keeps its previous value.
                    onButtonSelected(yearlyOption);
                }

                if (monthlyChecked) {
                    onButtonSelected(monthlyOption);
                }
            }
        }
    }

    public void setUpsellSource(String upsellSource) {
        this.upsellSource = upsellSource;
    }
}
