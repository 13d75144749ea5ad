/*
 * Back button handler for the media picker that logs the back selection under the activity's class
 * name and closes the picker.
 */
package app.listeners;

import android.view.View;

import app.state.AppState;
import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerBackClickListener implements View.OnClickListener {
   public final MediaPickerActivity activity;

   public MediaPickerBackClickListener(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      MediaPickerActivity activity = this.activity;
      // Back is ignored while the wait view shows, so the picker cannot close
      // mid-wait.
      if(activity.waitView.getVisibility() != View.VISIBLE) {
         // The class name is a string literal here, so it has to change by hand if the activity is
         // renamed.
         AppState.instance.getPostModel().trackPostFlowBackSelected(activity.getMixModel(), "com.fenlalio.android.activities.MediaPickerActivity");
         activity.finish();
      }
   }
}
