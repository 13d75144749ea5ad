/*
 * Picks the price shown for a subscription product from its first offer's pricing phases and
 * builds a currency formatter for it. PurchaseManager uses these helpers to compute the price and
 * currency it reports in purchase analytics.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public final class BillingUtils {
    /**
     * Returns null when getPricingPhase finds no usable phase. getPriceMicros returns 0 in the
     * same case.
     */
    public static String getCurrencyCode(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = getPricingPhase(details);
        if (pricingPhase != null) {
            return pricingPhase.getPriceCurrencyCode();
        }
        return null;
    }

    public static long getPriceMicros(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = getPricingPhase(details);
        if (pricingPhase != null) {
            return pricingPhase.getPriceAmountMicros();
        }
        return 0;
    }

    /**
     * Only the first offer is considered. A product with no details or no subscription offers
     * yields null. A single phase is returned as is. Two phases priced 0 and 9,990,000 micros
     * yield the second one. Any other shape gives null, such as three phases or two paid phases.
     */
    public static ProductDetails.PricingPhase getPricingPhase(ProductDetails productDetails) {
        List offerDetails;
        ProductDetails.SubscriptionOfferDetails offer = null;
        if (!(productDetails == null || (offerDetails = productDetails.getSubscriptionOfferDetails()) == null)) {
            offer = (ProductDetails.SubscriptionOfferDetails) offerDetails.get(0);
        }
        if (offer == null) {
            return null;
        }
        List pricingPhases = offer.getPricingPhases().getPricingPhaseList();
        if (pricingPhases.size() == 1) {
            return (ProductDetails.PricingPhase) pricingPhases.get(0);
        }
        // A free trial phase followed by a paid phase: report the paid one
        if (pricingPhases.size() != 2 || ((ProductDetails.PricingPhase) pricingPhases.get(0)).getPriceAmountMicros() != 0 || ((ProductDetails.PricingPhase) pricingPhases.get(1)).getPriceAmountMicros() <= 0) {
            return null;
        }
        return (ProductDetails.PricingPhase) pricingPhases.get(1);
    }

    /**
     * Uses the default locale's currency style with as many fraction digits as the currency
     * normally has, for example 2 for USD and 0 for JPY. Currency.getInstance rejects a null or
     * unknown code.
     */
    public static NumberFormat getCurrencyFormat(String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        currencyFormat.setCurrency(currency);
        return currencyFormat;
    }
}
