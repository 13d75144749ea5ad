/*
 * Posted runnable that flings the recycler view horizontally toward its start at 3000 pixels per
 * second, reversing FlingForwardRunnable.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flings the recycler view back.
 */
public final class FlingBackRunnable implements Runnable
    {
    public final RecyclerView recyclerView;

    public FlingBackRunnable(final RecyclerView rv)
        {
        recyclerView = rv;
        }

    @Override
    public void run()
        {
        recyclerView.fling(-3000, 0);
        }
    }
