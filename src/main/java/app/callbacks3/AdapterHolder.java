package app.callbacks3;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed adapter that a collection-rows response is delivered to.
 */
public final class AdapterHolder implements Calendar2.Listener {
    public final RecyclerView.Adapter adapter;

    public AdapterHolder(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
}
