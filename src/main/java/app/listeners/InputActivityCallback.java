/*
 * Config load callback for the input screen that fills in the form fields only when the load
 * reports confirmed; an unconfirmed load leaves the fields as they were.
 */
package app.listeners;

import app.editor.EditorState;
import app.publish.ConfigLoader;
import com.fenlalio.android.activities.InputActivity;

public final class InputActivityCallback implements ConfigLoader.LoadCallback {
   public final InputActivity activity;

   public InputActivityCallback(InputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onLoaded(EditorState state, boolean confirmed) {
      if(confirmed) {
         InputActivity activity = this.activity;
         activity.populateFields();
      }

   }
}
