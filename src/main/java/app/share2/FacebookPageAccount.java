/*
 * ShareMessage subtype with two ways to build it: from a draft, copying the draft's template into
 * engagement, or from a post and thumbnail passed straight to the parent.
 */
package app.share2;

import app.editor.PostDraft;
import app.engagement.ShareMessage;
import app.engagement.SocialPost;
import app.social.NotificationData2;

public final class FacebookPageAccount extends ShareMessage {

    public FacebookPageAccount(PostDraft template) {
        super(template);
        engagement = template.template;
    }

    public FacebookPageAccount(SocialPost template, NotificationData2 thumb) {
        super(template, thumb);
    }
}
