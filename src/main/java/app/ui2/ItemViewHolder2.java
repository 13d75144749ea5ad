/*
 * RecyclerView view holder that keeps the ItemBinder for its row, while the static
 * itemClickListener is one listener shared by every holder and read by PositionClickListener on
 * each click.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listitems.ItemBinder;
import app.feed.ItemClickListener;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
   public static ItemClickListener itemClickListener;
   public final ItemBinder binding;

   public ItemViewHolder2(View view, ItemBinder binding) {
      super(view);
      this.binding = binding;
   }
}
