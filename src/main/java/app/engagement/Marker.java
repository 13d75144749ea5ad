/*
 * An empty marker interface with no methods; EngagementList implements it.
 */
package app.engagement;

public interface Marker {
}
