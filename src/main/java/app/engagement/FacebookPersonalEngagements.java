/*
 * Engagement source with no data. Its lists are immutable and empty, clearEngagements does
 * nothing, and refresh reports a failure immediately without sending any request.
 */
package app.engagement;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;
import app.listeners.PostDetailEngagementCallback;

import java.util.Collections;
import java.util.List;

public final class FacebookPersonalEngagements extends EngagementProvider {
    @Override
    public final int getInteractionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode displayMode) {
        return displayMode == DisplayMode.Interaction ? R.drawable.selected_comment : R.drawable.unselected_comment;
    }

    @Override
    public final List<Comment> getComments() {
        // Collections.emptyList() is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public final int getReactionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode displayMode) {
        return displayMode == DisplayMode.Reaction ? R.drawable.selected_facebook_like : R.drawable.unselected_facebook_like;
    }

    @Override
    public final List<Described> getReactions() {
        return Collections.emptyList();
    }

    @Override
    public final void clearEngagements() {
    }

    @Override
    public final void refresh(PostDetailEngagementCallback callback, String postId) {
        callback.onResult("Error loading engagements for post", false);
    }

    @Override
    public final String getSourceName() {
        return "FacebookPersonal";
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return "Currently, there are no reactions on this post";
    }
}
