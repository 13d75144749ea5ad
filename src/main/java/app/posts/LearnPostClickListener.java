/*
 * Toggles a popover from a learn post cell. When the cell's activity has no back stack entries,
 * the host shows its popover; otherwise the top entry is popped. The cell's context must be an
 * AppCompatActivity, or the cast throws.
 */
package app.posts;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.controls.HomeLearnPostCell;

public final class LearnPostClickListener implements View.OnClickListener
{
    public final ScheduledPostViewHolder host;
    public final HomeLearnPostCell cell;

    public LearnPostClickListener(final ScheduledPostViewHolder host, final HomeLearnPostCell cell)
    {
        this.host = host;
        this.cell = cell;
    }

    @Override
    public final void onClick(View v)
    {
        Context context = cell.getContext();
        AppCompatActivity activity = (AppCompatActivity) context;

        if (activity.getSupportFragmentManager().getBackStackEntryCount() <= 0)
        {
            host.showPopover(activity);
        }
        else if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
