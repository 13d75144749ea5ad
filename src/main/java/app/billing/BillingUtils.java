package app.billing;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public final class BillingUtils {
    /**
     * Null when no usable pricing phase exists.
     */
    public static String getCurrencyCode(l4.f_2 details) {
        l4.f_2.b_2 pricingPhase = getPricingPhase(details);
        if (pricingPhase != null) {
            return pricingPhase.b;
        }
        return null;
    }

    /**
     * 0 when no usable pricing phase exists.
     */
    public static long getPriceMicros(l4.f_2 details) {
        l4.f_2.b_2 pricingPhase = getPricingPhase(details);
        if (pricingPhase != null) {
            return pricingPhase.a;
        }
        return 0;
    }

    /**
     * Looks at the first offer only. One phase is returned as is. Two phases where the first costs
     * 0 micros and the second costs more (for example 0, then 9,990,000) return the second. Any
     * other shape returns null.
     */
    public static l4.f_2.b_2 getPricingPhase(l4.f_2 productDetails) {
        List offerDetails;
        l4.f_2.d offer = null;
        if (!(productDetails == null || (offerDetails = productDetails.h) == null)) {
            offer = (l4.f_2.d) offerDetails.get(0);
        }
        if (offer == null) {
            return null;
        }
        ArrayList pricingPhases = offer.b.a;
        if (pricingPhases.size() == 1) {
            return (l4.f_2.b_2) pricingPhases.get(0);
        }
        // A free trial phase followed by a paid phase: report the paid one
        if (pricingPhases.size() != 2 || ((l4.f_2.b_2) pricingPhases.get(0)).a != 0 || ((l4.f_2.b_2) pricingPhases.get(1)).a <= 0) {
            return null;
        }
        return (l4.f_2.b_2) pricingPhases.get(1);
    }

    /**
     * currencyCode must be an ISO 4217 code; Currency.getInstance throws otherwise. A currency
     * with 0 default fraction digits prints no decimals.
     */
    public static NumberFormat getCurrencyFormat(String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        currencyFormat.setCurrency(currency);
        return currencyFormat;
    }
}
