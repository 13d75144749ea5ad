/*
 * Supplies a tweet's retweets as comments and its favorites as reactions from the JSON in
 * response. clearEngagements rebuilds both lists and both counts from that object; until it runs,
 * getComments and getReactions return null. Each retweet becomes a RetweetEngagement, and
 * favorites become that many placeholder items.
 */
package app.engagement;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;

import app.analytics.JsonUtils;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public final class TwitterEngagements extends EngagementProvider {
    public ArrayList<Comment> retweets;
    public ArrayList<Described> favorites;

    @Override
    public final List<Comment> getComments() {
        return retweets;
    }

    @Override
    public final List<Described> getReactions() {
        return favorites;
    }

    @Override
    public final String getSourceName() {
        return "Twitter";
    }

    @Override
    public final int getReactionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode mode) {
        return ScrollingCommentRecyclerViewContainer.DisplayMode.Reaction == mode ? R.drawable.selected_favorite : R.drawable.unselected_favorite;
    }

    @Override
    public final int getInteractionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode mode) {
        return ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction == mode ? R.drawable.selected_retweet : R.drawable.unselected_retweet;
    }

    @Override
    public final String getEmptyCommentsMessage() {
        return "Currently, nobody has retweeted this post.";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, nobody has favorited this post.";
    }

    /**
     * Replaces the lists rather than appending, so calling it again reflects only the current
     * response; response must be non-null.
     */
    @Override
    public final void clearEngagements() {
        retweets = new ArrayList <>();
        JsonElement info = response.get("retweet_info");
        // Without retweet_info the list stays empty, while commentCount still comes from
        // retweet_count.
        if(info != null) {

            JsonArray array = info.getAsJsonArray();
            for(int i = 0; i < array.size(); i++) {
                RetweetEngagement engagement = new RetweetEngagement();
                engagement.json = array.get(i).getAsJsonObject();
                retweets.add(engagement);
            }
        }

        commentCount = JsonUtils.optInteger(response, "retweet_count");

        favorites = new ArrayList <>();
        // likeCount must be set before the loop below, which runs that many times: favorite_count
        // 3 gives three entries and 0 gives an empty list.
        likeCount = JsonUtils.optInteger(response, "favorite_count");
        // Twitter only reports a count, so each favorite gets a placeholder
        for (int x = 0; x < likeCount; x++) {
            favorites.add(new PlaceholderReaction());
        }
    }
}
