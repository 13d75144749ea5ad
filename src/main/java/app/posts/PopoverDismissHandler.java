/*
 * When the popover dismiss layer fires, pops the top back-stack entry of the given activity, which
 * closes the engagement fragment that ScheduledPostViewHolder.showPopover added with
 * addToBackStack. With an empty back stack it does nothing.
 */
package app.posts;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenlalio.android.views.PopoverFragmentDismissLayer;

public final class PopoverDismissHandler implements PopoverFragmentDismissLayer.DismissHandler {
    public final AppCompatActivity activity;
    public final ScheduledPostViewHolder holder;

    public PopoverDismissHandler(ScheduledPostViewHolder holder2, AppCompatActivity activity2) {
        this.holder = holder2;
        this.activity = activity2;
    }

    @Override // com.fenlalio.android.views.PopoverFragmentDismissLayer.DismissHandler
    public final void dismiss() {
    	ScheduledPostViewHolder scheduledPostViewHolder = holder;
    	FragmentActivity activity = this.activity;
    	if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {// Engagement popover is showing
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
