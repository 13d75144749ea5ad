/*
 * Click listener that does nothing when any view is clicked.
 */
package app.listeners;

import android.view.View;

public final class PlaceholderClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
      /* No-op. */
   }
}
