/*
 * Engagement source named "YouTube". Comments are wrapped as YouTubeComment objects. Reactions are
 * placeholder LikeReaction(1) entries, one per like_count, which show the YouTube like icon. Icons
 * and empty-state messages are specific to YouTube videos.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public final class YouTubeEngagements extends EngagementProvider {
    public ArrayList<Comment> comments;
    public ArrayList<Described> reactions;

    @Override
    public final int getInteractionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Interaction ? R.drawable.youtube_comment_selected : R.drawable.youtube_comment_unselected;
    }

    @Override
    public final List<Comment> getComments() {
        return comments;
    }

    @Override
    public final int getReactionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Reaction ? R.drawable.youtube_like_selected : R.drawable.youtube_like_unselected;
    }

    @Override
    public final List<Described> getReactions() {
        return reactions;
    }

    @Override
    public final void clearEngagements() {
        comments = new ArrayList();
        // response is set by the load callback before this runs. A missing "comments" key leaves
        // an empty list.
        JsonElement element = this.response.get("comments");
        if (element != null) {
            JsonArray array = element.getAsJsonArray();
            int arraySize = array.size();
            for (int index = 0; index < arraySize; ++index) {
                YouTubeComment comment = new YouTubeComment();
                comment.json = array.get(index).getAsJsonObject();
                comments.add(comment);
            }
        }

        commentCount = JsonUtils.optInteger(response, "comment_count");
        reactions = new ArrayList();
        likeCount = JsonUtils.optInteger(response, "like_count");
        // For example, like_count 2 adds two placeholders, and 0 or a negative count adds none.
        for (int index = 0; index < likeCount; ++index) {
            reactions.add(new LikeReaction(1));
        }
    }

    @Override
    public final String getSourceName() {
        return "YouTube";
    }

    @Override
    public final String getEmptyCommentsMessage() {
        return "Currently, nobody has commented on this video.";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, nobody has liked this video.";
    }
}
