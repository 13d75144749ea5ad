package app.template;

import app.engagement.SocialPost;

/**
 * The post shown on the template preview screen.
 */
public final class PreviewModel {
    public final SocialPost post;

    public PreviewModel(SocialPost post) {
        this.post = post;
    }
}
