/*
 * Spacing decoration whose column count and gap are chosen by the caller.
 */
package design.catalog;

public final class GridSpacingDecoration extends SpacingItemDecoration {
    public GridSpacingDecoration(int spanCount, int spacing) {
        super(spanCount, spacing);
    }
}
