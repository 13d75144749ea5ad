package app.posts;

import android.view.View;

/**
 * {@link View.OnClickListener} that passes its position on to the static item click callback
 * of {@link PostViewHolder}. The listener removes itself from the view once clicked.
 */
public final class PositionClickListener implements View.OnClickListener
{
    public final int position;

    public PositionClickListener(final int position)
    {
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        // Clearing the listener first means further taps do nothing until the next bind installs a
        // new listener.
        v.setOnClickListener(null);
        PostViewHolder.adapterCallbacks.onItemClick(position, v);
    }
}
