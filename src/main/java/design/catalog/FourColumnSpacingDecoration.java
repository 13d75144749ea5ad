/*
 * Spacing decoration fixed at four columns, with 20-pixel gaps and outer edges.
 */
package design.catalog;

public final class FourColumnSpacingDecoration extends SpacingItemDecoration{
    public FourColumnSpacingDecoration() {
        super(4, 20);
    }
}
