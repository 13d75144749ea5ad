/*
 * Shows a plan-selection section for one product tier, where only the monthly price block is
 * filled in and the yearly block is hidden. The layout is inflated at construction. Assigning
 * productTier runs updatePlanState, which sets the title, badge, price text and purchase label,
 * then picks a selected product. Assigning selectedProduct, directly or through onButtonSelected
 * when a block is checked, enables the purchase button, refreshes the terms and help-link text and
 * syncs the block check states. Tapping the purchase button hands the current selection to
 * delegate.
 */
package com.fenlalio.android.views

import app.state.AppState
import app.analytics.ApiUrlBuilder

import app.ui2.ActionClickListener

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.billingclient.api.ProductDetails

import com.fenlalio.android.R
import com.fenlalio.android.controls.OptionsGroup
import com.fenlalio.android.controls.StackedPriceBlockRadioButton

import app.media.MediaUtils

import app.ripl.helpers.AppHelpers

import app.callback2.ResultConsumer

import app.billing.ProductCatalog
import app.billing.BillingUtils

class MonthlyOnlyStackedChoosePlanSection(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs, 0, 0),
    OptionsGroup.OnCheckedChangeListener {
    /**
     * Every write enables or disables purchase and refreshes the description. The block check
     * states are synced only once updatePlanState has found both block buttons. A product whose ID
     * matches neither the monthly nor the yearly ID leaves the blocks as they were.
     */
    var selectedProduct: ProductDetails? = null
        set(details) {
            field = details
            purchaseButton.isEnabled = details != null
            updateDescription()

            // update block selection state
            val monthly = monthlyButton
            val yearly = yearlyButton
            // Before updatePlanState has run, both references are null, so the setter stops after
            // refreshing the description.
            if (monthly == null || yearly == null) {
                return
            }
            if (details == null) {
                monthly.isChecked = false
                yearly.isChecked = false
                return
            }

            val selectedSku = details.productId
            // monthlyProduct and yearlyProduct are looked up again on each read, so these IDs
            // always belong to the current productTier.
            if (selectedSku == monthlyProduct.productId) {
                monthly.isChecked = true
                yearly.isChecked = false
            } else if (selectedSku == yearlyProduct.productId) {
                monthly.isChecked = false
                yearly.isChecked = true
            }
        }

    // Views are looked up lazily, once the layout has been inflated in setup.
    val sectionView: View by lazy { inflate(context, R.layout.section__choose_plan_monthly_only_stacked, this) }
    val purchaseButton: Button by lazy { findViewById<Button>(R.id.purchase_button) }
    val priceLabel: TextView by lazy { findViewById<TextView>(R.id.purchase_description) }
    val optionsGroup: OptionsGroup by lazy { findViewById<OptionsGroup>(R.id.pricing_options) }

    var monthlyButton: StackedPriceBlockRadioButton? = null
    var yearlyButton: StackedPriceBlockRadioButton? = null

    val upsellLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.upsell_message) }

    lateinit var topBadge: ImageView
    lateinit var planTitle: TextView

    var upsellSource: String? = null
    /**
     * Computed getters: each read asks the page model for the ID for the current tier and period,
     * then fetches its details from ProductCatalog.
     */
    private val monthlyProduct get() = ProductCatalog.getProductDetails(riplProProductManager.getProductId(productTier, "monthly"))
    private val yearlyProduct get() = ProductCatalog.getProductDetails(riplProProductManager.getProductId(productTier, "yearly"))

    private val riplProProductManager get() = AppState.instance.getPageModel()

    val waitView: WaitToInteractView by lazy { findViewById<WaitToInteractView>(R.id.wait) }
    var delegate: ResultConsumer? = null
    var productTier: String? = null
        set(value) {
            // A null assignment is stored as "BASE". Every assignment, including that one,
            // rebuilds the whole plan state.
            field = value ?: "BASE"
            updatePlanState()
        }

    init {
        setup(context)
    }

    private fun setup(context: Context) {
        sectionView.run {
            // this@ names the section, not the inflated view that run receives. Reading
            // sectionView first forces inflation before the optionsGroup and purchaseButton
            // lookups.
            optionsGroup.setOnCheckedChangeListener(this@MonthlyOnlyStackedChoosePlanSection)
            purchaseButton.setOnClickListener {
                // Passes the current selection to delegate; nothing happens if no delegate is set.
                delegate?.accept(selectedProduct)
            }
        }
    }

    /**
     * Maps the checked block's ID to a product through the selectedProduct setter. Any other ID
     * clears the selection and disables purchase.
     */
    override fun onButtonSelected(view: View) {
        selectedProduct =
            when (view.id) {
                R.id.monthlyButton -> monthlyProduct
                R.id.yearlyButton -> yearlyProduct
                else -> null
            }
    }

    fun updateDescription() {
        // The terms text comes from MediaUtils for the selected product, which may be null.
        priceLabel.text = MediaUtils.getSubscriptionTermsText(selectedProduct)

        // The upsell section is hidden when the upsell comes from customizing and sharing a design.
        when (upsellSource) {
            "customizeAndShareDesign" -> {
                upsellLayout.visibility = View.GONE
            }
            else -> {
                upsellLayout.visibility = View.VISIBLE
                findViewById<TextView>(R.id.upsell_checkit).apply {
                    // Rebuilds the view's current text as a spannable and underlines it from index
                    // 0 to its full length.
                    val helpOutSpannable = SpannableString(text).apply {
                        setSpan(UnderlineSpan(), 0, length, 0)
                    }
                    text = helpOutSpannable
                    isClickable = true
                    setOnClickListener(ActionClickListener())
                    movementMethod = LinkMovementMethod.getInstance()
                }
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

    fun updatePlanState() {
        // hide the top badge unless this is the PREMIUM tier
        topBadge = findViewById(R.id.top_badge)
        planTitle = findViewById(R.id.plan_title)
        topBadge.visibility = View.GONE
        // Example: "PREMIUM" shows the badge with the proPlus title, "BASE" gives basic, and any
        // other tier string gives pro.
        if ("PREMIUM" == productTier) {
            topBadge.visibility = View.VISIBLE
            planTitle.setText(R.string.proPlus)
        } else if ("BASE" == productTier) {
            planTitle.setText(R.string.basic)
        } else {
            planTitle.setText(R.string.pro)
        }
        // update price information if the prices were found
        monthlyProduct?.let { monthly ->
            monthlyButton = optionsGroup.findViewById(R.id.monthlyButton)
            yearlyButton = optionsGroup.findViewById(R.id.yearlyButton)

            monthlyButton?.setPriceText(BillingUtils.getPricingPhase(monthly).formattedPrice)
        }

        val yearlyButtonGroup = sectionView.findViewById<View>(R.id.yearlyButton)
        // The yearly block is hidden on every call, even though its button is looked up above.
        yearlyButtonGroup.visibility = View.GONE

        purchaseButton.setText(
            if (ProductCatalog.canStartTrial(null)) {
                AppState.instance.appContext.getString(R.string.start_your_free_trial)
            } else {
                AppState.instance.appContext.getString(R.string.submitOrderButton)
            },
        )
        updateDescription()
        waitView.visibility = View.GONE
        optionsGroup.visibility = View.VISIBLE
        purchaseButton.visibility = View.VISIBLE
        priceLabel.visibility = View.VISIBLE

        // The monthly product is the default selection; a preference from the page model may
        // replace it.
        selectedProduct = monthlyProduct

        riplProProductManager.selectedProductId?.let { preferred ->
            val visibleSkus = getVisibleProductIds()
            // getVisibleProductIds always returns one ID. So whenever the page model has a
            // preferred ID, this branch selects the monthly product again, and the later branches
            // are not reached.
            if (visibleSkus.size == 1) {
                selectedProduct = ProductCatalog.getProductDetails(visibleSkus[0])
            } else if (visibleSkus.contains(preferred)) {
                selectedProduct = ProductCatalog.getProductDetails(riplProProductManager.defaultProductId)
            } else {
                val normalizedPreferred = ProductCatalog.periodForProduct(preferred)
                for (sku in visibleSkus) {
                    val normalizedSku = ProductCatalog.periodForProduct(sku)
                    if (normalizedSku.equals(normalizedPreferred, ignoreCase = true)) {
                        selectedProduct = ProductCatalog.getProductDetails(sku)
                    }
                }
            }
        }
    }

    /**
     * Only the monthly product ID for the current tier counts as visible.
     */
    private fun getVisibleProductIds(): List<String> =
        listOf(monthlyProduct.productId)
}
