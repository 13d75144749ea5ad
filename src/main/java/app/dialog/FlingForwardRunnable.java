/*
 * Posted runnable that flings the recycler view horizontally toward its end at 3000 pixels per
 * second; FlingBackRunnable reverses it.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flings the recycler view forward.
 */
public final class FlingForwardRunnable implements Runnable
    {
    public final RecyclerView recyclerView;

    public FlingForwardRunnable(RecyclerView rv)
        {
        recyclerView = rv;
        }

    @Override
    public void run()
        {
        recyclerView.fling(3000, 0);
        }
    }
