package app.share;

import app.designs.SessionManager;

import java.util.ArrayList;
import java.util.List;

import app.social.NotificationData2;

import app.engagement.ConnectedNetwork;
import app.engagement.ShareMessage;
import app.engagement.SocialPost;

import app.editor.PostDraft;

import app.accounts.SocialAccounts;

/**
 * Class containing data needed to create a share dialog and define a share action
 */
public final class ShareDestination extends ShareMessage {
    // Whether the content can be shared as an Instagram story
    public final boolean isStoryEligible;

    /**
     * True when more than one Instagram account receives the post. It picks the multi-account
     * wording in the share dialog.
     */
    public final boolean hasMultipleInstagram;

    /**
     * Captures state about the share destination from a draft
     * @param destinationDraft PostDraft object with the content that is being shared
     */
    public ShareDestination(PostDraft destinationDraft) {
        super(destinationDraft);

        int numInstagram = 0;

        SocialAccounts currentSocialAccounts = SessionManager.getInstance().getSocialAccounts();
        // The loop works on a snapshot of the draft's selected ids.
        List<String> selectedAccountIds = new ArrayList<>(destinationDraft.selectedAccountIds);

        for (String socialAccountId : selectedAccountIds) {
            // Every selected id is expected to resolve to an account in the current session.
            if (currentSocialAccounts.getAccount(socialAccountId).getNetworkKey().equals("Instagram")) {
                numInstagram++;
            }
        }
        this.hasMultipleInstagram = numInstagram > 1;
        // A draft is story eligible when either the media or the Instagram vertical option is
        // selected.
        this.isStoryEligible = destinationDraft.isMediaVerticalSelected() || destinationDraft.isInstagramVerticalSelected();
    }

    /**
     * Captures state about the share destination from an already published post
     * @param socialPost SocialPost object to get the aspect ratio and networks from
     * @param notificationData Notification data object passed to the base class
     */
    public ShareDestination(SocialPost socialPost,
                            NotificationData2 notificationData) {
        super(socialPost, notificationData);

        // Only the exact string "9:16" counts as vertical. A null aspect ratio gives false.
        final boolean isPostVertical = "9:16".equals(socialPost.aspectRatio);
        int numInstagram = 0;

        for (ConnectedNetwork cn : socialPost.getSocialPostList()) {
            // "FacebookInstagram" counts only for vertical posts. For example, "Instagram" plus a
            // vertical "FacebookInstagram" gives 2, so hasMultipleInstagram is true.
            if (cn.getNetwork().equals("Instagram") ||
                    (cn.getNetwork().equals("FacebookInstagram") && isPostVertical)) {
                numInstagram++;
            }
        }
        this.hasMultipleInstagram = numInstagram > 1;

        boolean isFbInstaPosted = false, isPostedAsIgPost = socialPost.instagramFlag;
        for (ConnectedNetwork cn : socialPost.getSocialPostList()) {
            if (cn.getNetwork().equals("FacebookInstagram")) {
                isFbInstaPosted = true;
                break;
            }
        }
        // The post must be 9:16 and either have gone to "FacebookInstagram" or carry the Instagram
        // flag.
        this.isStoryEligible = (isFbInstaPosted && "9:16".equals(socialPost.aspectRatio)) ||
                (isPostedAsIgPost && "9:16".equals(socialPost.aspectRatio));
    }
}
