/*
 * Toolbar menu handler for the input screen that saves the mix when a group 0 item is tapped and
 * reports every click as handled.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.activities.InputActivity;

public final class InputMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
   public final InputActivity activity;

   public InputMenuItemClickListener(InputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      item.getGroupId();
      if(item.getGroupId() == 0) {
         // Disabling the item first keeps further taps on it from starting another save.
         item.setEnabled(false);
         this.activity.saveMix();
      }

      return true;
   }
}
