/*
 * Engagement source named "FacebookInstagram". Comments are wrapped as InstagramComment objects.
 * Reactions are placeholder LikeReaction(0) entries, one per like_count, because no per-like data
 * is read. Icons use the generic comment and favorite drawables.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public final class FacebookInstagramEngagements extends EngagementProvider {
    public ArrayList<Comment> comments;
    public ArrayList<Described> reactions;

    @Override
    public final int getInteractionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Interaction ? R.drawable.selected_comment : R.drawable.unselected_comment;
    }

    @Override
    public final List<Comment> getComments() {
        return comments;
    }

    @Override
    public final int getReactionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Reaction ? R.drawable.selected_favorite : R.drawable.unselected_favorite;
    }

    @Override
    public final List<Described> getReactions() {
        return reactions;
    }

    @Override
    public final void clearEngagements() {
        this.comments = new ArrayList();
        // response is non-null here because the load callback sets it before calling this method.
        // A missing "comments" key leaves an empty list, while a non-array value throws.
        JsonElement commentsElement = this.response.get("comments");
        if (commentsElement != null) {
            JsonArray commentArray = commentsElement.getAsJsonArray();
            int size = commentArray.size();

            for (int index = 0; index < size; ++index) {
                InstagramComment comment = new InstagramComment();
                comment.json = commentArray.get(index).getAsJsonObject();
                this.comments.add(comment);
            }
        }

        this.reactions = new ArrayList();
        // For example, like_count 3 adds three heart placeholders, and 0 or a negative count adds
        // none.
        likeCount = JsonUtils.optInteger(response, "like_count");
        for (int index = 0; index < likeCount; ++index) {
            reactions.add(new LikeReaction(0));
        }
        // Totals come from the server and are independent of how many comment objects were
        // returned.
        commentCount = JsonUtils.optInteger(response, "comment_count");
        likeCount = JsonUtils.optInteger(response, "like_count");
    }

    @Override
    public final String getSourceName() {
        return "FacebookInstagram";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, there are no likes on this post.";
    }
}
