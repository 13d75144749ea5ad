/*
 * Engagement source named "Instagram". Comment objects are wrapped as FacebookComment2, and each
 * object in the "likes" array becomes an InstagramLike. The totals come from the response, so the
 * sizes of the two lists can differ from commentCount and likeCount.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public final class InstagramEngagements extends EngagementProvider {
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
        comments = new ArrayList();
        // response must already be set by the load callback. A missing key gives an empty list.
        JsonElement commentsJsonElement = response.get("comments");
        if (commentsJsonElement != null) {
            JsonArray commentArray = commentsJsonElement.getAsJsonArray();
            int commentArraySize = commentArray.size();
            for (int index = 0; index < commentArraySize; ++index) {
                FacebookComment2 comment = new FacebookComment2();
                comment.json = commentArray.get(index).getAsJsonObject();
                comments.add(comment);
            }
        }
        reactions = new ArrayList<>();
        // Unlike the placeholder approach, this builds one real entry per like object. A missing
        // "likes" key leaves reactions empty.
        JsonElement likesJsonElement = response.get("likes");
        if (likesJsonElement != null) {
            JsonArray likeArray = likesJsonElement.getAsJsonArray();
            int likeArraySize = likeArray.size();
            for (int index = 0; index < likeArraySize; ++index) {
                InstagramLike like = new InstagramLike();
                like.json = likeArray.get(index).getAsJsonObject();
                reactions.add(like);
            }
        }

        // These totals are read separately and are not derived from the list sizes.
        commentCount = JsonUtils.optInteger(response, "comment_count");
        likeCount = JsonUtils.optInteger(response, "like_count");
    }

    @Override
    public final String getSourceName() {
        return "Instagram";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, there are no likes on this post.";
    }
}
