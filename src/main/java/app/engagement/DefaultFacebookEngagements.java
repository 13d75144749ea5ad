/*
 * Concrete FacebookEngagements subtype that adds no members and inherits all its behavior.
 */
package app.engagement;

public final class DefaultFacebookEngagements extends FacebookEngagements {

}
