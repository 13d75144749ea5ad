/*
 * Holds the daily goals graph found in its item layout and does no binding of its own.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.DailyGoalsGraph;

public final class GoalsViewHolder extends RecyclerView.ViewHolder
{
    public DailyGoalsGraph goalsGraph;

    public GoalsViewHolder(final View itemView)
    {
        super(itemView);
        goalsGraph = itemView.findViewById(R.id.daily_goals_graph_1);
    }
}
