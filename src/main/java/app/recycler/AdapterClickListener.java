/*
 * Click listener that passes the holder's binding-adapter position to a Kotlin function. The
 * position is read at click time, so it follows item moves, and it can be RecyclerView.NO_POSITION
 * (-1), which is passed on unchanged.
 */
package app.recycler;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class AdapterClickListener implements View.OnClickListener {
    public final Function1 onItemClicked;

    public final CrownViewHolder adapter;

    public AdapterClickListener(Function1 function1, CrownViewHolder crownViewHolder) {
        this.onItemClicked = function1;
        this.adapter = crownViewHolder;
    }

    @Override
    public final void onClick(View view) {
        Function1 function1 = this.onItemClicked;
        CrownViewHolder crownViewHolder = this.adapter;
        function1.invoke(Integer.valueOf(crownViewHolder.getBindingAdapterPosition()));
    }
}
