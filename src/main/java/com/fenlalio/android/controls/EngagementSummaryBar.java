/*
 * Two-part bar showing a comment count and a like count, each with an icon, and highlighting
 * whichever part is active in the current display mode. The constructor wires one
 * InteractionClickListener to the interaction icon and text and one ReactionClickListener to the
 * reaction pair. A tap on either the icon or the number of a half therefore reaches the same
 * handler. updateSummary refreshes icons, counts and colours from an EngagementProvider for a
 * given DisplayMode, and the listener field keeps whatever a caller registers.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.engagement.EngagementProvider;
import app.state.AppState;

/**
 * A control that shows a summary of interaction and reaction counts for engagement.
 */

public class EngagementSummaryBar extends LinearLayout {
    public EngagementSummaryBar.OnEngagementTypeChangedListener listener;

    public EngagementSummaryBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.engagement_summary_bar, this);

        // Each listener is created once, holds a reference to this bar, and is shared by both
        // views of its half.
        InteractionClickListener interactionClickListener = new InteractionClickListener(this);
        ReactionClickListener reactionClickListener = new ReactionClickListener(this);

        interactionIcon = findViewById(R.id.interaction_icon);
        interactionText = findViewById(R.id.interaction_text);
        interactionIcon.setOnClickListener(interactionClickListener);
        interactionText.setOnClickListener(interactionClickListener);

        reactionIcon = findViewById(R.id.reaction_icon);
        reactionText = findViewById(R.id.reaction_text);
        reactionIcon.setOnClickListener(reactionClickListener);
        reactionText.setOnClickListener(reactionClickListener);
    }

    public TextView interactionText;
    public TextView reactionText;
    public ImageView interactionIcon;
    public ImageView reactionIcon;

    public final void updateSummary(ScrollingCommentRecyclerViewContainer.DisplayMode displayMode, EngagementProvider engagementProvider) {
        // A null provider leaves the previous icons, counts and colours untouched.
        if (engagementProvider != null) {

            // Icons are chosen by the provider for each mode, so one provider can show different
            // artwork for Interaction and for other modes.
            interactionIcon.setImageResource(engagementProvider.getInteractionIcon(displayMode));
            reactionIcon.setImageResource(engagementProvider.getReactionIcon(displayMode));

            // commentCount fills the interaction side and likeCount fills the reaction side.
            interactionText.setText(String.valueOf(engagementProvider.commentCount));
            reactionText.setText(String.valueOf(engagementProvider.likeCount));

            // Only Interaction shows the interaction count in cobalt. Any other mode shows the
            // reaction count in cobalt and the interaction count in charcoal.
            if (ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction == displayMode) {
                interactionText.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null));
                reactionText.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCharcoal, null));
            } else {
                interactionText.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCharcoal, null));
                reactionText.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null));
            }
        }
    }

    public interface OnEngagementTypeChangedListener {}

    public void setOnEngagementTypeChangedListener(OnEngagementTypeChangedListener listener) {
        this.listener = listener;
    }
}
