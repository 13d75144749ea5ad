/*
 * Mutable holder for a most-engaged post, filled in by MostEngagedPostCallback.
 */
package app.social;

import app.engagement.SocialPost;

public final class PostHolder {
    public SocialPost mostEngagedPost;
}
