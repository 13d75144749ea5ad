/*
 * Predicate that accepts a BusinessProfile only when its businessId equals the stored name,
 * compared with String.equals.
 */
package app.designs;

import java.util.function.Predicate;

import app.engagement.BusinessProfile;

public final class FontNameFilter implements Predicate<BusinessProfile> {

    public final String name;

    public FontNameFilter(String name) {
        this.name = name;
    }

    @Override
    public final boolean test(BusinessProfile nv) {
        return name.equals(nv.businessId);
    }
}
