/*
 * Supplies a Facebook post's comments, reactions and counts to the engagement screens from the
 * JSON stored in response. clearEngagements parses counts, both sections and nested replies from
 * that stored object. refresh requests the next page of one type with the saved after cursor and
 * hands the result to EngagementsCallback. That callback stores the result as the new response and
 * runs the same parsing steps.
 */
package app.engagement;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.listeners.PostDetailEngagementCallback;
import app.publish.ApiClientFactory;
import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;
import java.util.List;
import android.net.Uri;
import com.google.gson.JsonObject;

/**
 * Engagements of a Facebook post.
 */
public class FacebookEngagements extends EngagementProvider {

    /**
     * Shared across pages: each parsed page appends to its lists and updates its flags and
     * cursors.
     */
    public EngagementData engagements = new EngagementData();

    @Override
    public final List <Comment> getComments() {
        return engagements.comments;
    }

    @Override
    public final List <Described> getReactions() {
        return engagements.reactions;
    }

    /**
     * Returns false only for comments or reactions while that type has a next page; any other
     * type, or a type with no further page, gives true.
     */
    @Override
    public final boolean supportsPost(String engagementType) {
        if ("comments".equals(engagementType)) {
            if (engagements.commentsHasNext) {
                return false;
            } else {
                return true;
            }
        }

        if ("reactions".equals(engagementType)) {
            if (engagements.reactionsHasNext)
                return false;
            else
                return true;
        }

        return true;
    }

    /**
     * Requires response to be non-null, because only parseCounts checks for null. Comments are
     * parsed before nested replies, since replies are matched to parsed comments by id.
     */
    @Override
    public final void clearEngagements() {
        parseCounts();
        engagements.parseSection(response, "comments");
        engagements.parseSection(response, "reactions");
        parseNestedReplies();
    }

    /**
     * Builds a GET URL on the staging or production API host. It carries the post id, the type and
     * the URL-encoded after cursor for that type, followed by the auth query and common parameters
     * inserted as given. The JSON result goes to EngagementsCallback, which reports back through
     * callback.
     */
    @Override
    public final void refresh(PostDetailEngagementCallback callback, String engagementType) {
        final String url =  String.format("%s://%s/engagements/next_page_of_engagement_details_for_social_network_post.json?%s=%s&%s=%s&%s=%s&%s&%s",
                "https", AppHelpers.isStaging() ? "api-stg.backend.example" : "api.backend.example",
                "social_network_post_id", postId, "engagement_type",
                engagementType, "after", Uri.encode(engagements.cursors.get(engagementType)),
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());

        final ResponseFuture facebookCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("GET", url)).asJsonObject();
        final EngagementsCallback pageCallback = new EngagementsCallback(this, callback, engagementType);
        facebookCall.setCallback(pageCallback);
    }


    /**
     * For each key of comments_with_replies, finds the first parsed comment with that id by linear
     * search and skips keys with no match. A matched comment gets the nested comments object as
     * replies, and both its comments and reactions sections are parsed into its repliesPage.
     */
    public final void parseNestedReplies() {
        // replies are keyed by the id of the comment they belong to
        final JsonObject nested = response.getAsJsonObject("comments_with_replies");
        if(JsonUtils.isPresent(nested)) {
            for(String commentId : nested.keySet()) {
                FacebookComment comment = null;
                for(Comment facebookComment : engagements.comments) {
                    if(facebookComment.getId().equals(commentId)) {
                        comment = (FacebookComment) facebookComment;
                        break;
                    }
                }
                if(comment != null) {
                    comment.replies = nested.getAsJsonObject(commentId).getAsJsonObject("comments");
                    comment.repliesPage.parseSection(comment.replies, "comments");
                    comment.repliesPage.parseSection(comment.replies, "reactions");
                }
            }
        }

    }

    /**
     * Reads summary.total_count under comments into commentCount and under reactions into
     * likeCount; a missing section or summary leaves the earlier count unchanged.
     */
    public final void parseCounts() {
        if (response == null) {
            return;
        }

        if(JsonUtils.isPresent(response)) {

            // do comment parsing first
            final JsonObject comments = response.getAsJsonObject("comments");
            if(JsonUtils.isPresent(comments)) {
                final JsonObject summary = comments.getAsJsonObject("summary");
                if(JsonUtils.isPresent(summary)) {
                    commentCount = JsonUtils.optInteger(summary, "total_count");
                }
            }

            final JsonObject reactions = response.getAsJsonObject("reactions");
            if(JsonUtils.isPresent(reactions)) {
                final JsonObject summary = reactions.getAsJsonObject("summary");
                if(JsonUtils.isPresent(summary)) {
                    likeCount = JsonUtils.optInteger(summary, "total_count");
                }
            }
        }
    }

    @Override
    public final int getReactionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode mode) {
        return ScrollingCommentRecyclerViewContainer.DisplayMode.Reaction == mode ? R.drawable.selected_facebook_like : R.drawable.unselected_facebook_like;
    }

    @Override
    public final int getInteractionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode mode) {
        return ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction == mode ? R.drawable.selected_comment : R.drawable.unselected_comment;
    }

    @Override
    public final String getSourceName() {
        return "Facebook";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, there are no reactions on this post";
    }
}
