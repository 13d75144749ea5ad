/*
 * One click listener shared by three screens, choosing its action from kind. Kinds 0 and 1 close
 * their activity, and any other value treats the target as a text-editing popover.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.UserAccountSettingsActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;

import app.analytics.AnalyticsTracker;
import app.events.EventCenter;
import app.state.AppState;
import app.ui.TextEditingPopoverFragment;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchClickListener implements View.OnClickListener {
   private final int kind;
   private final Object target;

    public SwitchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

   @Override
   public final void onClick(View view) {
      // kind must match the target's type, because a mismatch throws ClassCastException at the
      // cast.
      switch(kind) {
         case 0: {
            UserAccountSettingsActivity settingsActivity = (UserAccountSettingsActivity)target;
            // Fails fast with an exception when the target is null.
            Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
            settingsActivity.finish();
            break;
         }
         case 1: {
            ESEvneViaActivity pickerActivity = (ESEvneViaActivity)target;
            Intrinsics.checkNotNullParameter(pickerActivity, "this$0");
            pickerActivity.finish();
            break;
         }
         default: {
            TextEditingPopoverFragment fragment = (TextEditingPopoverFragment)target;
            fragment.getClass();
            (new AnalyticsTracker()).trackPostEvent(AppState.instance.serverModel, "extraCaptionAdded", null);
            fragment.dismissEditing();
            EventCenter.broadcast("requestAddText");
         }
      }
   }
}
