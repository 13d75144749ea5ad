/*
 * Maps subscription tiers and billing periods to store product ids, and classifies product ids by
 * their text. The constructor builds a tier-to-period-to-SKU table that getProductId walks. The
 * static helpers test substrings of an id and combine that with the current business's
 * subscription and trial history from the session manager. Product details and default
 * availability are looked up in the purchase manager's details map, so those lookups only succeed
 * once products have been loaded there.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.engagement.AccountInfo;

import app.designs.SessionManager;
import app.state.AppState;

/**
 *  Product catalog for in-app purchases: SKU ids per tier and billing period.
 */
public final class ProductCatalog {

    public static final String BASE_TIER = "BASE";
    public static final String PREMIUM_TIER = "PREMIUM";
    public static final String LEGACY_TIER = "LEGACY";
    /**
     * Tiers offered for selection. The legacy tier has entries in the SKU table but is not in this
     * list.
     */
    public static final List<String> tierNames = Arrays.asList(BASE_TIER, PREMIUM_TIER);

    public static final String YEARLY_PERIOD = "yearly";
    public static final String MONTHLY_PERIOD = "monthly";
    /**
     * Monthly comes first, then yearly.
     */
    public static final List<String> periodNames = Arrays.asList(MONTHLY_PERIOD, YEARLY_PERIOD);

    public String selectedTier;
    /**
     * When non-null, getDefaultProductId returns this instead of the default for the account's
     * tier.
     */
    public String selectedProductId;

    /**
     * Outer key is a tier name, inner key a period name, and each value is a SKU id; the table is
     * filled once in the constructor.
     */
    public HashMap<String, HashMap<String, String>> skuTable;

    public ProductCatalog() {
        AppState.instance.getMixModel();

        // Android SKU ids per tier and period
        String baseMonthlySKU = "ripl.pro.base.tier.subscription.monthly.trial.android.1299";
        String baseYearlySKU = "ripl.pro.base.tier.subscription.yearly.trial.android.9999";
        String premiumMonthlySKU = "ripl.pro.premium.tier.subscription.monthly.trial.android.1999";
        String premiumYearlySKU = "ripl.pro.premium.tier.subscription.yearly.trial.android.16499";
        String legacyMonthlySKU = "ripl.pro.subscription.monthly.trial.android.1499";
        String legacyYearlySKU = "ripl.pro.subscription.yearly.trial.android.11988";

        HashMap<String, String> baseTierSKUs = new HashMap<String, String>();
        baseTierSKUs.put(MONTHLY_PERIOD, baseMonthlySKU);
        baseTierSKUs.put(YEARLY_PERIOD, baseYearlySKU);

        HashMap<String, String> premiumTierSKUs = new HashMap<String, String>();
        premiumTierSKUs.put(MONTHLY_PERIOD, premiumMonthlySKU);
        premiumTierSKUs.put(YEARLY_PERIOD, premiumYearlySKU);

        HashMap<String, String> legacyTierSKUs = new HashMap<String, String>();
        legacyTierSKUs.put(MONTHLY_PERIOD, legacyMonthlySKU);
        legacyTierSKUs.put(YEARLY_PERIOD, legacyYearlySKU);

        this.skuTable = new HashMap<String, HashMap<String, String>>();
        skuTable.put(BASE_TIER, baseTierSKUs);
        skuTable.put(PREMIUM_TIER, premiumTierSKUs);
        skuTable.put(LEGACY_TIER, legacyTierSKUs);
    }

    /**
     * Any id without "yearly", null included, counts as monthly. For example, "x.yearly.y" gives
     * yearly and "x.weekly" gives monthly.
     */
    public static String periodForProduct(String productId) {
        return isYearly(productId) ? YEARLY_PERIOD : MONTHLY_PERIOD;
    }

	/**
	 *  Looks up the loaded product details for a product ID.
	 *
	 * @param productId SKU (product ID)
	 * @return Product details
	 */
	public static ProductDetails getProductDetails(String productId) {
        // Gives null for an id that is not in the loaded details map.
        return (ProductDetails) AppState.instance.getMixModel().skuDetailsMap.get(productId);
    }

    /**
     *  Checks if the current account has an active subscription.
     * @return true if subscribed
     */
    public static boolean hasActiveSubscription() {
        // A null business, for example when no business is loaded, counts as not subscribed.
        return SessionManager.getInstance().currentBusiness != null && SessionManager.getInstance().currentBusiness.hasActiveSubscription();
    }

    public static boolean isMonthly(String productId) {
        // This is a substring test, so "monthly" anywhere in the id matches; null gives false.
        return productId != null && productId.contains("monthly");
    }

    public static boolean isYearly(String productId) {
        if (productId != null) {
            return productId.contains("yearly");
        }
        return false;
    }

    /**
     *  Checks if user can start subscription trial.
     *
     * @param productId SKU (product ID)
     * @return true if can start trial
     */
    public static boolean canStartTrial(String productId) {
        if (productId != null) {
            // An id qualifies when it contains "trial" but not "_save". The two test ids qualify
            // by exact match.
            boolean isTrialProduct = productId.contains("trial") && !productId.contains("_save");
            boolean forTests = productId.equals("ripl.pro.subscription.test.product.id.monthly") || productId.equals("ripl.pro.subscription.test.product.id.yearly");
            boolean canRedeem = isTrialProduct || forTests;

            // A qualifying id is still refused while a subscription is active, or when a logged-in
            // business has already had an Android trial. A logged-out user passes that last check.
            return canRedeem && !hasActiveSubscription()
                    && !(SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().currentBusiness.hasHadAndroidTrial);
        } else {
            // A null id skips the product check and applies only the subscription and
            // trial-history rules.
            return !hasActiveSubscription()
                    && !(SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().currentBusiness.hasHadAndroidTrial);
        }
    }

    public String getProductId(String tier, String period) {
        // A null tier falls back to the base tier. An unknown tier or period gives null; for
        // example, ("LEGACY", "weekly") returns null.
        if (tier == null) {
            tier = ProductCatalog.BASE_TIER;
        }

        HashMap<String, String> table = this.skuTable.get(tier);
        if (table != null) {
            return table.get(period);
        } else {
            return null;
        }
    }

    public final boolean isDefaultProductAvailable() {
        // True only when the default id, whether selected or tier-based, has loaded product
        // details.
        return AppState.instance.getMixModel().skuDetailsMap.containsKey(this.getDefaultProductId());
    }

    public String getDefaultProductId() {
        if (this.selectedProductId != null) {
            return this.selectedProductId;
        }

        AccountInfo account = SessionManager.getInstance().currentBusiness;
        // With no selected product, a business on the legacy tier gets the legacy monthly id.
        // Everyone else, including a null business, gets the base monthly id.
        boolean legacyTier = account != null && LEGACY_TIER.equals(account.productTier);
        return legacyTier ? "ripl.pro.subscription.monthly.trial.android.1499" : "ripl.pro.base.tier.subscription.monthly.trial.android.1299";
    }
}
