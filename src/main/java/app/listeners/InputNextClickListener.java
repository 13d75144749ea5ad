/*
 * Click handler that logs a back selection for the current mix, tagged with this listener's class
 * name, and then runs the input screen's back handling.
 */
package app.listeners;

import android.view.View;

import app.state.AppState;
import com.fenlalio.android.activities.InputActivity;

public final class InputNextClickListener implements View.OnClickListener {
   public final InputActivity activity;

   public InputNextClickListener(InputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AppState.instance.getPostModel().trackPostFlowBackSelected(this.activity.getMixModel(), InputNextClickListener.class.getName());
      this.activity.handleBack();
   }
}
