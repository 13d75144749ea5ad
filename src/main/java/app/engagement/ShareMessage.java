/*
 * Carries the text, image and originating post for one share, built either from a post with
 * optional notification data or from an editor draft. replaceHashtag derives share text by
 * swapping a known hashtag for a longer tag without changing the stored text.
 */
package app.engagement;

import android.graphics.Bitmap;
import android.net.Uri;

import app.editor.PostDraft;
import app.social.NotificationData2;
import app.state.UiStrings;
import app.format.ModelFormatter;

/**
 * The message containing the elements necessary for a share interaction
 */
public class ShareMessage {

    public String text;
    public Uri uri = null;
    public Bitmap bitmap;
    public boolean hasBinding;
    public SocialPost engagement;

    public static final int DEFAULT_ERROR_CODE = 0;

    public ShareMessage(SocialPost engagement, NotificationData2 notificationData) {
        this.text = engagement.text;
        this.engagement = engagement;

        // hasBinding is true only when notification data is given; this constructor leaves uri
        // null and bitmap unset.
        if(notificationData != null) {
            this.hasBinding = true;
        }

    }

    public ShareMessage(PostDraft draft) {
        engagement = draft.template;
        text = engagement.content;
        bitmap = draft.getThumbnailBitmap();
        // Prefers the thumbnail URI and falls back to the media URI.
        uri = draft.thumbnailUri == null ? draft.mediaUri : draft.thumbnailUri;
    }

    /**
     * Replaces the first known hashtag found in the text with a longer tag.
     */
    public final String replaceHashtag() {
        String tag = "";
        final ModelFormatter formatter = new ModelFormatter();
        final String[] hashtagArray = formatter.getHashtags();
        for (String hashtag : hashtagArray) {

            // contains matches substrings, so a known tag also matches inside a longer tag in the
            // text.
            if(this.text.contains(hashtag)) {
                tag = hashtag;
                break;
            }
        }
        if(tag.isEmpty()) {
            return text;
        }

        final String longTag = UiStrings.hashtagText + " via @ExampleApp";
        // String.replace swaps every occurrence of the chosen tag; for text "x #b #b" with tag #b
        // both are replaced.
        return this.text.replace(tag, longTag);
    }
}
