/*
 * View holder for the recommended-posts section. It finds the section's title texts, corner label,
 * horizontal post list, create-business button and failure text, sets their starting state from
 * the session, and registers a WeakStateReceiver with EventCenter. Later broadcasts switch the
 * section between its loaded and failure looks, hide the corner label after a subscription
 * purchase and hide the button once a business exists. AdapterChangeObserver calls
 * scrollToSelected after each full data change, and updateInspireTitle fills the inspire title
 * from the current business type.
 */
package app.posts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.views.CornerLabelWithGradient;

import java.lang.ref.WeakReference;

import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.social.ProviderDescriptor;
import app.social.ScheduledAction;
import app.social.ScheduledActionsState;
import app.social.SocialAccountRegistry;

public final class RecommendedPostsSectionViewHolder extends RecyclerView.ViewHolder {
    public CornerLabelWithGradient cornerLabel;
    public Button createBusinessButton;
    public OpenSansTextView failureText;
    public OpenSansTextView inspireTitle;
    public RecyclerView postsList;
    public OpenSansTextView sectionTitle;

    /**
     * Holds the view holder weakly, so registration doesn't keep it alive. Once the holder is
     * gone, the next broadcast unregisters this receiver.
     */
    public static final class WeakStateReceiver extends BroadcastReceiver {
        public final WeakReference<RecommendedPostsSectionViewHolder> holderRef;

        public WeakStateReceiver(RecommendedPostsSectionViewHolder recommendedPostsSectionViewHolder) {
            this.holderRef = new WeakReference<>(recommendedPostsSectionViewHolder);
        }

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            // The holder is read once, so it cannot vanish between the checks below.
            RecommendedPostsSectionViewHolder recommendedPostsSectionViewHolder = this.holderRef.get();
            if (recommendedPostsSectionViewHolder == null) {
                EventCenter.unregisterReceiver(this);
            }
            if (recommendedPostsSectionViewHolder != null) {
                // Reached only while subscribed, so the label is set up as a pro label and then
                // hidden.
                if ("purchaseRegistrarFinished".equals(intent.getAction()) && SessionManager.getInstance().isSubscribed()) {
                    recommendedPostsSectionViewHolder.cornerLabel.showProLabel();
                    if (SessionManager.getInstance().isSubscribed()) {
                        recommendedPostsSectionViewHolder.cornerLabel.setVisibility(View.GONE);
                    } else {
                        recommendedPostsSectionViewHolder.cornerLabel.setVisibility(View.VISIBLE);
                    }
                }
                // Failure keeps both titles, hides the list and shows the failure text; the loaded
                // branch below is its exact reverse.
                if ("failureToLoadRecommendedPosts".equals(intent.getAction())) {
                    recommendedPostsSectionViewHolder.inspireTitle.setVisibility(View.VISIBLE);
                    recommendedPostsSectionViewHolder.sectionTitle.setVisibility(View.VISIBLE);
                    recommendedPostsSectionViewHolder.postsList.setVisibility(View.GONE);
                    recommendedPostsSectionViewHolder.failureText.setVisibility(View.VISIBLE);
                }
                if ("recommendedPostsLoaded".equals(intent.getAction())) {
                    recommendedPostsSectionViewHolder.inspireTitle.setVisibility(View.VISIBLE);
                    recommendedPostsSectionViewHolder.sectionTitle.setVisibility(View.VISIBLE);
                    recommendedPostsSectionViewHolder.postsList.setVisibility(View.VISIBLE);
                    recommendedPostsSectionViewHolder.failureText.setVisibility(View.GONE);
                }
                // Once a business exists, the receiver calls EventCenter.unregisterReceiver with
                // itself, the same instance the constructor registered for each of its actions,
                // and hides the button.
                if ("userBusinessChangedEvent".equals(intent.getAction()) && SessionManager.getInstance().hasCurrentBusiness()) {
                    EventCenter.unregisterReceiver(this);
                    recommendedPostsSectionViewHolder.createBusinessButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public RecommendedPostsSectionViewHolder(View view) {
        super(view);
        WeakStateReceiver weakStateReceiver = new WeakStateReceiver(this);
        this.sectionTitle = (OpenSansTextView) view.findViewById(R.id.recommended_posts_section_title);
        this.cornerLabel = (CornerLabelWithGradient) view.findViewById(R.id.corner_label_with_gradient);
        OpenSansTextView openSansTextView = this.sectionTitle;
        if (openSansTextView != null) {
            openSansTextView.setText(view.getResources().getString(R.string.weekly_recommendations_title));
        }
        CornerLabelWithGradient cornerLabelWithGradient = this.cornerLabel;
        if (cornerLabelWithGradient != null) {
            // The corner label starts as a pro label, hidden for subscribers and shown to everyone
            // else.
            cornerLabelWithGradient.showProLabel();
            if (SessionManager.getInstance().isSubscribed()) {
                this.cornerLabel.setVisibility(View.GONE);
            } else {
                this.cornerLabel.setVisibility(View.VISIBLE);
            }
        }
        this.postsList = (RecyclerView) view.findViewById(R.id.recommended_posts);
        RecyclerView recyclerView = this.postsList;
        if (recyclerView != null) {
            // Keeps up to 7 off-screen cells cached; the horizontal LinearLayoutManager set here
            // is what scrollToSelected casts back to.
            recyclerView.setItemViewCacheSize(7);
            this.postsList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        }
        this.inspireTitle = (OpenSansTextView) view.findViewById(R.id.inspire_section_title);
        // Needs inspireTitle assigned just above; it leaves the text as is when no business
        // profile exists.
        updateInspireTitle();
        this.createBusinessButton = (Button) view.findViewById(R.id.create_business_button);
        Button button = this.createBusinessButton;
        if (button != null) {
            // Users who already have a business never see the button; everyone else gets a click
            // that opens the business creation screen.
            if (SessionManager.getInstance().hasCurrentBusiness()) {
                this.createBusinessButton.setVisibility(View.GONE);
            } else {
                this.createBusinessButton.setOnClickListener(new CreateBusinessClickListener(view));
            }
        }
        this.failureText = (OpenSansTextView) view.findViewById(R.id.fail_to_load_post_recommendations);
        // When the failure text exists, inspireTitle, sectionTitle and postsList are used
        // unchecked, so a layout with the failure text must contain all three; the section starts
        // in its loaded look.
        if (this.failureText != null) {
            this.inspireTitle.setVisibility(View.VISIBLE);
            this.sectionTitle.setVisibility(View.VISIBLE);
            this.postsList.setVisibility(View.VISIBLE);
            this.failureText.setVisibility(View.GONE);
        }
        // The purchase and business-change actions are registered only while still relevant, when
        // not subscribed or without a business; load success and failure are always registered.
        if (!SessionManager.getInstance().isSubscribed()) {
            EventCenter.registerReceiver(weakStateReceiver, "purchaseRegistrarFinished");
        }
        if (!SessionManager.getInstance().hasCurrentBusiness()) {
            EventCenter.registerReceiver(weakStateReceiver, "userBusinessChangedEvent");
        }
        EventCenter.registerReceiver(weakStateReceiver, "failureToLoadRecommendedPosts");
        EventCenter.registerReceiver(weakStateReceiver, "recommendedPostsLoaded");
    }

    /**
     * Scrolls the list so the selected action sits at its start, matching selectedId against each
     * action's date. For example, when actions[2] has that date the list goes to 2, and with no
     * match or no selectedId it goes to 0. When selectedId is set, actions must be non-null.
     */
    public final void scrollToSelected(RecommendedPostsAdapter recommendedPostsAdapter) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.postsList.getLayoutManager();
        if (linearLayoutManager != null) {
            ScheduledActionsState scheduledActionsState = recommendedPostsAdapter.data;
            // Position of the selected action, or the first one when there is none
            int position = 0;
            if (scheduledActionsState.selectedId != null) {
                for (int i = 0; i < scheduledActionsState.actions.size(); i++) {
                    ScheduledAction scheduledAction = (ScheduledAction) scheduledActionsState.actions.get(i);
                    if (scheduledActionsState.selectedId.equals(scheduledAction.date)) {
                        position = i;
                        break;
                    }
                }
            }
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Formats inspirations_title_format with the name of the business type. It prefers the
     * registry entry for the profile's businessTypeCode and falls back to the profile's own
     * businessType, which must then be non-null. With no current business profile or no inspire
     * title view, the text is left unchanged.
     */
    public final void updateInspireTitle() {
        ProviderDescriptor businessType;
        BusinessProfile b2 = SessionManager.getInstance().findCurrentBusinessProfile();
        if (b2 != null && this.inspireTitle != null) {
            ProviderDescriptor descriptor = SocialAccountRegistry.getInstance().findByName(b2.businessTypeCode);
            if (descriptor != null) {
                businessType = descriptor;
            } else {
                businessType = b2.businessType;
            }
            this.inspireTitle.setText(String.format(this.inspireTitle.getResources().getString(R.string.inspirations_title_format), businessType.name));
        }
    }
}
