/*
 * Forwards a click to the shared ItemViewHolder2.itemClickListener along with the position
 * captured at construction.
 */
package app.ui2;

import android.view.View;

import app.feed.ItemClickListener;

public final class PositionClickListener implements View.OnClickListener {
   public final int position;

   public PositionClickListener(int position) {
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      // The listener is read at click time, so one set after this object was built is still used,
      // and a click is dropped while it is null.
      ItemClickListener listener = ItemViewHolder2.itemClickListener;
      if (listener != null) {
         listener.onItemClick(this.position, v);
      }
   }
}
