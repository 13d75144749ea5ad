/*
 * Engagement source for a network whose comments and reactions are not supported. Its lists and
 * source name are null rather than empty, so callers must null-check them. Both empty-state
 * messages are the same string resource, read through the app context. clearEngagements does
 * nothing, but fetching still goes through the base class.
 */
package app.engagement;

import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;

import java.util.List;

public final class LinkedInEngagements extends EngagementProvider {

    @Override
    public final int getInteractionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Interaction ?  R.drawable.selected_comment : R.drawable.unselected_comment;
    }

    @Override
    public final String getEmptyCommentsMessage() {
        // Requires AppState.instance and its appContext to be set up before this is called.
        return AppState.instance.appContext.getResources().getString(R.string.LINKED_IN_NOT_SUPPORTED_ERROR_MESSAGE);
    }

    @Override
    public final String getEmptyReactionsMessage() {
        return AppState.instance.appContext.getResources().getString(R.string.LINKED_IN_NOT_SUPPORTED_ERROR_MESSAGE);
    }

    @Override
    public final int getReactionIcon(DisplayMode displayMode) {
        return displayMode == DisplayMode.Reaction ? R.drawable.selected_favorite : R.drawable.unselected_favorite;
    }

    @Override
    public final void clearEngagements() {
    }

    @Override
    public final String getSourceName() {
        return null;
    }

    @Override
    public final List<Comment> getComments() {
        return null;
    }

    @Override
    public final List<Described> getReactions() {
        return null;
    }
}
