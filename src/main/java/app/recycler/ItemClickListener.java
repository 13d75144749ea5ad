/*
 * Click listener that passes the holder's binding-adapter position to a Kotlin function. The
 * position is read at click time, so it follows item moves, and it can be RecyclerView.NO_POSITION
 * (-1), which is passed on unchanged.
 */
package app.recycler;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ItemClickListener implements View.OnClickListener {
    public final Function1 onItemClicked;
    public final LabelViewHolder adapter;

    @Override
    public final void onClick(View view) {
        Function1 function1 = this.onItemClicked;
        LabelViewHolder labelViewHolder = this.adapter;
        function1.invoke(Integer.valueOf(labelViewHolder.getBindingAdapterPosition()));
    }

    public ItemClickListener(Function1 function1, LabelViewHolder labelViewHolder) {
        this.onItemClicked = function1;
        this.adapter = labelViewHolder;
    }
}
