/*
 * Predicate true for a string equal to the fixed sku; non-string input throws ClassCastException.
 */
package app.billing;

import java.util.function.Predicate;

public final class SkuMatcher implements Predicate {
    public final String sku;

    public SkuMatcher(String str) {
        this.sku = str;
    }

    @Override
    public final boolean test(Object obj) {
        return ((String) obj).equals(this.sku);
    }
}
