/*
 * Holds a scheduled-post cell whose engagement button toggles an EngagementFragment2 popover in
 * the cell's engagement container. showPopover adds the fragment for this holder's post to the
 * activity's back stack, which is why PostEngagementClickListener and PopoverDismissHandler close
 * it by popping that stack, and it registers the dismiss handler on the activity's dismiss layer.
 * post must be set before showPopover, because the fragment takes it as its model.
 */
package app.posts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.engagement.SocialPost;
import app.ui.EngagementFragment2;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HomeLearnPostCell;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;

public final class ScheduledPostViewHolder extends RecyclerView.ViewHolder {
    public static final int NO_POSITION = 0;
    public HomeLearnPostCell cell;
    public View engagementContainer;
    public SocialPost post;

    public ScheduledPostViewHolder(HomeLearnPostCell cell) {
        super(cell);
        this.cell = cell;
        ((ImageButton)this.cell.findViewById(R.id.post_scheduled_button)).setOnClickListener(new LearnPostClickListener(this, cell));
        ((Button)this.cell.findViewById(R.id.post_engagement_button)).setOnClickListener(new PostEngagementClickListener(this, cell));
        View findViewById = this.cell.findViewById(R.id.post_engagement_container);
        this.engagementContainer = findViewById;
    }

    public final void showPopover(final AppCompatActivity activity) {
        EngagementFragment2 engagementFragment = new EngagementFragment2();
        engagementFragment.model = this.post;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this.engagementContainer.getId(), engagementFragment);
        // The back-stack entry is what lets the back button and the dismiss handler remove the
        // popover.
        transaction.addToBackStack(null);
        transaction.commit();
        ((PopoverFragmentDismissLayer) activity.findViewById(R.id.popover_fragment_dismiss_layer)).setDismissHandler(new PopoverDismissHandler(this, activity));
    }
}
