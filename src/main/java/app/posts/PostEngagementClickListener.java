/*
 * Toggles the engagement popover: if the activity's back stack has an entry the top one is popped,
 * otherwise the owning holder shows the popover. The cell's context is cast to AppCompatActivity,
 * so the cell must live in one.
 */
package app.posts;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.controls.HomeLearnPostCell;

public final class PostEngagementClickListener implements View.OnClickListener {
    public final HomeLearnPostCell cell;
    public final ScheduledPostViewHolder owner;

    public PostEngagementClickListener(ScheduledPostViewHolder owner2, HomeLearnPostCell cell2) {
        this.owner = owner2;
        this.cell = cell2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
    	AppCompatActivity activity = ((AppCompatActivity)this.cell.getContext());
    	ScheduledPostViewHolder scheduledPostViewHolder = this.owner;
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {// Engagement popover is showing
            activity.getSupportFragmentManager().popBackStack();
        } else {
        	scheduledPostViewHolder.showPopover(activity);
        }
    }
}
