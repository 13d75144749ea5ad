/*
 * FrameLayout that shows a post's comments or reactions from an engagement model, in a list backed
 * by a CommentAdapter. setEngagementModel hands the model's comment and reaction lists to the
 * adapter, and setDisplayMode switches the adapter between them. Both then call refreshViews,
 * which chooses between the list with an empty-state label and a count-only heart view. The heart
 * view is used for Twitter, YouTube and FacebookInstagram reactions. The load-more flag on the
 * adapter follows whether the model supports posting the current engagement type.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import app.engagement.EngagementProvider;
import app.feed.CommentAdapter;

/**
 * Container for showing user engagements.  This class provides layout for interaction & reaction
 * details to the user.
 *
 */
public class ScrollingCommentRecyclerViewContainer extends FrameLayout {
    public ProgressBar loadingProgressBar;
    public OpenSansTextView engagementLoadErrorLabel;
    public RecyclerView commentsList;
    public CommentAdapter commentAdapter;
    public EngagementProvider engagementModel;
    /**
     * Interaction shows comments; Reaction and Layout both show reactions and use the reactions
     * empty message.
     */
    public enum DisplayMode {
        Interaction,
        Reaction,
        Layout,
    }
    public DisplayMode displayMode;
    public final TextView noItemMessageLabel;
    public FadingHeartView heartView;


    public ScrollingCommentRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.scrolling_comment_listview, this);
        commentAdapter = new CommentAdapter();
        loadingProgressBar = (ProgressBar)findViewById(R.id.my_loading_progress_bar);
        engagementLoadErrorLabel = (OpenSansTextView)findViewById(R.id.engagement_load_error_label);
        commentsList = (RecyclerView)findViewById(R.id.comments_list);
        commentsList.setAdapter(commentAdapter);
        commentsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noItemMessageLabel = (TextView)findViewById(R.id.no_item_message_label);
        heartView = (FadingHeartView)findViewById(R.id.fading_heart_view);
    }

    /**
     * Only Interaction maps to "comments"; Reaction, Layout and a null mode all map to
     * "reactions".
     */
    private String getEngagementTypeFromDisplayMode() {
        return displayMode == DisplayMode.Interaction ? "comments" : "reactions";
    }

    /**
     * Replaces the list with the heart view and a message chosen by item count. With count 0 the
     * model's empty-reactions message stays, with 1 the singular string is used, and with 3 the
     * plural string is formatted with 3 as its argument.
     */
    public final void showCountMessage(int singularResource, int multipleResource) {
        String singularText = getContext().getResources().getString(singularResource);
        String multipleText = getContext().getResources().getString(multipleResource);
        noItemMessageLabel.setVisibility(INVISIBLE);
        commentsList.setVisibility(INVISIBLE);
        heartView.setVisibility(VISIBLE);
        // Needs a non-null engagementModel; refreshViews, the caller in this class, returns early
        // without one.
        heartView.setConnectedAccountsMessage(engagementModel.getEmptyReactionsMessage());
        int count = commentAdapter.getItemCount();
        heartView.setNumberOfHearts(count);
        if (count == 1) {
            heartView.setConnectedAccountsMessage(singularText);
        }
        if (count > 1) {
            String message = String.format(multipleText, count);
            heartView.setConnectedAccountsMessage(message);
        }
    }

    public final void refreshViews() {
        // Without a model nothing changes, so the views keep whatever state they had.
        if (engagementModel == null) { return; }
        heartView.setVisibility(INVISIBLE);
        // This label setting holds in list mode; in the count-only cases showCountMessage hides
        // the label again.
        noItemMessageLabel.setVisibility((commentAdapter.getItemCount() == 0 ? VISIBLE : INVISIBLE));
        // Count-only display applies only in Reaction mode, so comments for these networks still
        // use the list.
        boolean showReactionAsCountOnly = "Twitter".equals(engagementModel.getSourceName()) && displayMode == DisplayMode.Reaction;
        if (showReactionAsCountOnly) {
            showCountMessage(R.string.one_twitter_favorite_text, R.string.multiple_twitter_favorites_text);
        }
        else if ("YouTube".equals(engagementModel.getSourceName()) && displayMode == DisplayMode.Reaction) {
            showCountMessage(R.string.one_like_text, R.string.multiple_like_text);
        }
        else if ("FacebookInstagram".equals(engagementModel.getSourceName()) && displayMode == DisplayMode.Reaction) {
            showCountMessage(R.string.one_like_text, R.string.multiple_like_text);
        }
        else {
            commentsList.setVisibility(VISIBLE);
            if (displayMode == DisplayMode.Interaction) {
                noItemMessageLabel.setText(engagementModel.getEmptyCommentsMessage());
            }
            // Layout shares the reactions empty message; a null mode leaves the label text
            // unchanged.
            if (displayMode == DisplayMode.Reaction || displayMode == DisplayMode.Layout) {
                noItemMessageLabel.setText(engagementModel.getEmptyReactionsMessage());
            }
        }
        if ((commentAdapter != null) && (engagementModel != null))
        {
            // Load-more is turned on exactly when the model does not support posting the current
            // engagement type.
            commentAdapter.hasLoadMore = !engagementModel.supportsPost(getEngagementTypeFromDisplayMode());
        }
    }

    /**
     * Controls whether to show interactions or reactions.
     *
     * @return DisplayMode enum value indicating which type of engagement this container is showing.
     */
    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Controls whether to show interactions or reactions.
     */
    public void setDisplayMode(DisplayMode mode) {
        commentAdapter.displayMode = mode;
        commentAdapter.notifyDataSetChanged();
        // The field must be set before refreshViews, which reads it to choose the layout and empty
        // message.
        displayMode = mode;
        commentAdapter.displayMode = mode;
        commentAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * The model must be non-null; its lists are read before the later null check.
     */
    public void setEngagementModel(EngagementProvider model) {
        engagementModel = model;
        commentAdapter.interactions = model.getComments();
        commentAdapter.reactions = model.getReactions();
        if ((commentAdapter != null) && (engagementModel != null))
        {
            commentAdapter.hasLoadMore = !engagementModel.supportsPost(getEngagementTypeFromDisplayMode());
        }
        refreshViews();
        // The adapter is notified after refreshViews so it redraws with the new lists and
        // load-more flag.
        commentAdapter.notifyDataSetChanged();
    }

}
