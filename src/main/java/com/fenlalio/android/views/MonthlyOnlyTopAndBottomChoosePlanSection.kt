/*
 * Shows a plan-selection section with two monthly price blocks, one for the BASE tier and one for
 * PREMIUM. Construction inflates the layout, caches the child views and wires the options group
 * and the purchase button. updatePlanState binds catalog details to both blocks and selects one
 * through setSelectedProductId. That method checks the matching block and routes to
 * onButtonSelected, which stores selectedSkuDetails and refreshes the terms and help-link text.
 * Nothing is bound or shown until updatePlanState runs while a default product is available.
 */
package com.fenlalio.android.views

import app.state.AppState
import app.analytics.ApiUrlBuilder

import listeners.PlayClickListener
import app.ui2.RetryActionClickListener

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.android.billingclient.api.ProductDetails

import com.fenlalio.android.R
import com.fenlalio.android.controls.MonthlyOnlyPriceBlockRadioButton
import com.fenlalio.android.controls.OptionsGroup

import app.media.MediaUtils

import app.ripl.helpers.AppHelpers

import app.callback2.ResultConsumer

import app.billing.ProductCatalog

class MonthlyOnlyTopAndBottomChoosePlanSection(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs, 0, 0),
    OptionsGroup.OnCheckedChangeListener {

    /**
     * Assigned in setup from init, so they are set before any other method can run.
     */
    lateinit var priceText: TextView
    lateinit var baseButton: MonthlyOnlyPriceBlockRadioButton
    lateinit var premiumButton: MonthlyOnlyPriceBlockRadioButton
    lateinit var optionsGroup: OptionsGroup
    lateinit var purchaseButton: Button
    lateinit var upsellLayout: LinearLayout
    lateinit var waitView: WaitToInteractView

    /**
     * Read again from AppState on every access.
     */
    private val riplProProductManager get() = AppState.instance.getPageModel()

    var purchaseDelegate: ResultConsumer? = null
    /**
     * Only onButtonSelected assigns this, and updateDescription describes whatever it holds.
     */
    var selectedSkuDetails: ProductDetails? = null
    var upsellSource: String? = null

    init {
        setup(context)
    }

    private fun setup(context: Context) {
        // Inflating with this as the root makes rootView the section itself, so findViewById on
        // either finds the same children.
        val rootView = inflate(context, R.layout.section__choose_plan_monthly_only_top_bottom, this)
        waitView = findViewById(R.id.wait)

        priceText = rootView.findViewById(R.id.purchase_description)
        upsellLayout = findViewById<LinearLayout>(R.id.upsell_message)
        setupPriceBlocks(rootView)
        setupPurchaseButton(rootView)
    }

    private fun setupPriceBlocks(rootView: View) {
        optionsGroup = rootView.findViewById(R.id.pricing_options)
        optionsGroup.setOnCheckedChangeListener(this)
        // The casts throw if the layout puts a different view type under these IDs.
        baseButton = optionsGroup.findViewById(R.id.planBButton) as MonthlyOnlyPriceBlockRadioButton
        premiumButton = optionsGroup.findViewById(R.id.planTButton) as MonthlyOnlyPriceBlockRadioButton
    }

    private fun setupPurchaseButton(rootView: View) {
        purchaseButton = rootView.findViewById(R.id.purchase_button)
        purchaseButton.setOnClickListener(PlayClickListener(this, 0))
    }

    /*
     * On Any block selection, update copy. When a price block is tapped, set the selected subsciptions to the
     * subscriptions tied to the block.
     */
    override fun onButtonSelected(view: View) {
        // Any view other than baseButton resolves to the premium block's details.
        selectedSkuDetails =
            when (view) {
                baseButton -> baseButton.productDetails
                else -> premiumButton.productDetails
            }
        // A block with no bound details leaves purchase disabled.
        purchaseButton.isEnabled = selectedSkuDetails != null

        updateDescription()
    }

    fun updateDescription() {
        priceText.text = MediaUtils.getSubscriptionTermsText(selectedSkuDetails)
        // For "customizeAndShareDesign" the upsell block is hidden. Any other source, including
        // null, shows it and restyles its link text.
        if ("customizeAndShareDesign" == upsellSource) {
            upsellLayout.visibility = View.GONE
        } else {
            upsellLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.upsell_checkit).apply {
                // Rebuilds the current text as a spannable and underlines it from index 0 to its
                // full length.
                val helpOutSpannable = SpannableString(text).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
                text = helpOutSpannable
                isClickable = true
                setOnClickListener(RetryActionClickListener())
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
        findViewById<TextView>(R.id.product_manager_link).apply {
            // The link host depends on AppHelpers.isStaging().
            val host = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
            // Appends the shared query parameters from ApiUrlBuilder to the helpUpsell path.
            val requestLink = "https://$host/helpUpsell?${ApiUrlBuilder.commonQueryParams()}"
            val linkText = context.resources.getString(R.string.want_personalized_help)

            val link = "<a href='$requestLink'>$linkText</a>"

            // Html.fromHtml turns the anchor into a clickable span, and LinkMovementMethod lets a
            // tap open it.
            text = Html.fromHtml(link)
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Both visible IDs are monthly, one for BASE and one for PREMIUM, so the list always has two
     * entries.
     */
    private fun getVisibleSkus() = listOf(
        ProductCatalog.getProductDetails(riplProProductManager.getProductId("BASE", "monthly")).productId,
        ProductCatalog.getProductDetails(riplProProductManager.getProductId("PREMIUM", "monthly")).productId,
    )

    fun updatePlanState() {
        // Update price information if the prices were found.
        if (riplProProductManager.isDefaultProductAvailable) {
            // This block runs only when the page model reports a default product available;
            // otherwise no view state is touched, including the wait view.
            val basePlanDetails = ProductCatalog.getProductDetails(riplProProductManager.getProductId("BASE", "monthly"))
            val premiumPlanDetails = ProductCatalog.getProductDetails(riplProProductManager.getProductId("PREMIUM", "monthly"))

            baseButton.bindProductDetails(basePlanDetails)
            premiumButton.bindProductDetails(premiumPlanDetails)
            // The tier headings replace the blocks' duration labels, and only the premium block
            // gets the badge icon.
            baseButton.setDurationLabelOverride(resources.getString(R.string.pricingBasicHeading))
            premiumButton.setDurationLabelOverride(resources.getString(R.string.pricingProHeading))
            premiumButton.setLeadingIcon(R.drawable.action_pill__badge)

            updateDescription()
            purchaseButton.setText(
                if (ProductCatalog.canStartTrial(null)) {
                    AppState.instance.appContext.getString(R.string.start_your_free_trial)
                } else {
                    AppState.instance.appContext.getString(R.string.submitOrderButton)
                },
            )

            waitView.visibility = View.GONE
            optionsGroup.visibility = View.VISIBLE
            purchaseButton.visibility = View.VISIBLE
            priceText.visibility = View.VISIBLE
            // PREMIUM is the default selection; a preferred ID from the page model may replace it.
            setSelectedProductId(premiumButton.productDetails)

            riplProProductManager.selectedProductId?.let { preferred ->
                val visibleSkus = getVisibleSkus()
                when {
                    // getVisibleSkus always returns two IDs, so this branch never applies here.
                    visibleSkus.size == 1 -> {
                        setSelectedProductId(ProductCatalog.getProductDetails(visibleSkus[0]))
                    }
                    visibleSkus.contains(preferred) -> {
                        // When the preference is one of the two visible IDs, the page model's
                        // defaultProductId is selected, not the preference itself.
                        setSelectedProductId(ProductCatalog.getProductDetails(riplProProductManager.defaultProductId))
                    }
                    else -> {
                        val normalizedPreferred = ProductCatalog.periodForProduct(preferred)
                        // Otherwise each visible ID whose period matches the preferred period,
                        // ignoring case, is selected in turn, so the last match wins. If both
                        // share that period, PREMIUM ends up selected.
                        for (sku in visibleSkus) {
                            val normalizedSku = ProductCatalog.periodForProduct(sku)
                            if (normalizedSku.equals(normalizedPreferred, ignoreCase = true)) {
                                setSelectedProductId(ProductCatalog.getProductDetails(sku))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drives the block check states and, through onButtonSelected, selectedSkuDetails and the
     * description.
     */
    fun setSelectedProductId(skuDetails: ProductDetails?) {
        purchaseButton.isEnabled = skuDetails != null

        if (baseButton == null || premiumButton == null) return

        // With null, both blocks are unchecked, but selectedSkuDetails keeps its previous value
        // because only onButtonSelected writes it.
        if (skuDetails == null) {
            baseButton.isChecked = false
            premiumButton.isChecked = false
        } else {
            // Matching compares the given details with each block's bound details by equality. If
            // neither matches, both blocks are unchecked and onButtonSelected is not called.
            val isBaseMonthlySelected = baseButton.productDetails == skuDetails
            baseButton.isChecked = isBaseMonthlySelected
            val isMainSelected = premiumButton.productDetails == skuDetails
            premiumButton.isChecked = isMainSelected

            if (isBaseMonthlySelected) onButtonSelected(baseButton)
            if (isMainSelected) onButtonSelected(premiumButton)
        }
    }
}
