/*
 * Chooses which subscription product to offer, starts the purchase upsell, and answers questions
 * about the user's current subscription. launchPurchase works out a product id from the account's
 * product tier and the requested period, and checks whether a pro user already owns that product.
 * It then hands the id to startPurchase, which writes the choice into the shared catalog before
 * showing the upsell. The subscription checks read the last purchased product id and match on
 * substrings.
 */
package app.dialog;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.billing.ProductCatalog;
import app.billing.UpsellManager;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.state.AppState;

import com.fenlalio.android.R;

public final class ProUpsellHelper {
    /**
     * Set false by AnnualUpsellCallback when an annual-upsell request finishes.
     */
    public boolean annualPending = false;
    /**
     * Set by AnnualUpsellCallback when the upsell could not launch because the activity was
     * paused.
     */
    public boolean monthlyPending = false;

    /**
     * Writes the selection into the catalog, then shows the upsell. LEGACY accounts always get the
     * fixed legacy yearly and monthly ids, whatever productId was passed. For other tiers,
     * "annual" (in any case) sets both the tier and the product, "monthly" sets only the product,
     * and any other period leaves the catalog unchanged. periodType must be non-null unless the
     * tier is LEGACY, since equalsIgnoreCase is called on it.
     */
    public static void startPurchase(FragmentActivity activity, String periodType, String productId) {
        ProductCatalog catalog = AppState.instance.getPageModel();
        UpsellManager upsellManager = AppState.instance.getTemplateModel();
        if ("LEGACY".equals(SessionManager.getInstance().currentBusiness.productTier)) {
            catalog.selectedTier = "ripl.pro.subscription.yearly.trial.android.11988";
            catalog.selectedProductId = "ripl.pro.subscription.monthly.trial.android.1499";
        } else if (periodType.equalsIgnoreCase("annual")) {
            catalog.selectedTier = productId;
            catalog.selectedProductId = productId;
        } else if (periodType.equalsIgnoreCase("monthly")) {
            catalog.selectedProductId = productId;
        }
        upsellManager.showUpsell(activity, "urlOrNotification");
    }

    /**
     * True only when a last purchased id exists and contains "android"; with no purchase recorded
     * it returns false.
     */
    public static boolean isAndroidSubscription() {
        String lastPurchased = SessionManager.getInstance().currentBusiness.lastPurchasedProductId;
        AppState.instance.getPageModel();
        return lastPurchased != null && lastPurchased.contains("android");
    }

    /**
     * Requires pro status and an Android purchase whose id contains "yearly"; isMonthlySubscribed
     * below does the same check with "monthly".
     */
    public static boolean isYearlySubscribed() {
        if (SessionManager.getInstance().isPro() && isAndroidSubscription()) {
            String lastPurchased = SessionManager.getInstance().currentBusiness.lastPurchasedProductId;
            if (lastPurchased != null && lastPurchased.contains("yearly")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMonthlySubscribed() {
        if (SessionManager.getInstance().isPro() && isAndroidSubscription()) {
            String lastPurchased = SessionManager.getInstance().currentBusiness.lastPurchasedProductId;
            if (lastPurchased != null && lastPurchased.contains("monthly")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching here is case-sensitive, unlike in startPurchase. For example, "Annual" misses the
     * tier table and takes the catalog's default product, yet startPurchase still treats it as
     * annual.
     */
    public static void launchPurchase(FragmentActivity activity, String periodType) {
        boolean isLegacy = "LEGACY".equals(SessionManager.getInstance().currentBusiness.productTier);
        String productId;
        // Fixed trial products per tier; anything else falls back to the catalog
        resolveProductId:
        {
            if (isLegacy) {
                if ("annual".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.subscription.yearly.trial.android.11988";
                    break resolveProductId;
                }
                if ("monthly".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.subscription.monthly.trial.android.1499";
                    break resolveProductId;
                }
            } else if ("BASE".equals(SessionManager.getInstance().currentBusiness.productTier)) {
                if ("annual".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.base.tier.subscription.yearly.trial.android.9999";
                    break resolveProductId;
                }
                if ("monthly".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.base.tier.subscription.monthly.trial.android.1299";
                    break resolveProductId;
                }
            } else if ("PREMIUM".equals(SessionManager.getInstance().currentBusiness.productTier)) {
                if ("annual".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.premium.tier.subscription.yearly.trial.android.16499";
                    break resolveProductId;
                }
                if ("monthly".equals(periodType)) {
                    new ProductCatalog();
                    productId = "ripl.pro.premium.tier.subscription.monthly.trial.android.1999";
                    break resolveProductId;
                }
            }
            // Reached for tiers other than the three listed, or for a period other than exactly
            // "annual" or "monthly".
            if (!"annual".equals(periodType)) {
                productId = new ProductCatalog().getDefaultProductId();
            } else {
                productId = new ProductCatalog().selectedTier;
                // When the catalog has no selected tier, a yearly id is chosen from the account's
                // tier.
                if (productId == null) {
                    AccountInfo accountInfo = SessionManager.getInstance().currentBusiness;
                    if (accountInfo != null && "LEGACY".equals(accountInfo.productTier)) {
                        productId = "ripl.pro.subscription.yearly.trial.android.11988";
                    } else {
                        productId = "ripl.pro.base.tier.subscription.yearly.trial.android.9999";
                    }
                }
            }
        }
        // A pro user goes on to purchase only when the resolved product differs from their last
        // purchase and that purchase was made on Android. Otherwise they see the already-purchased
        // toast and the activity closes. For example, a pro BASE account whose last purchase is
        // the base monthly id gets the toast when it asks for "monthly"; so does a pro account
        // whose purchase was not made on Android.
        if (SessionManager.getInstance().isPro()) {
            String lastPurchased = SessionManager.getInstance().currentBusiness.lastPurchasedProductId;
            if (!(lastPurchased != null && lastPurchased.equals(productId)) && isAndroidSubscription()) {
                startPurchase(activity, periodType, productId);
            } else {
                AppState.instance.getTemplateModel();
                Toast.makeText(AppState.instance.appContext, R.string.already_purchased_pro_text, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } else {
            startPurchase(activity, periodType, productId);
        }
    }
}
