/*
 * Saves a per-key notification preference when a switch flips, but only while the app's
 * notifications are allowed at system level. Otherwise the stored value is left alone and a
 * delayed task takes over.
 */
package app.listeners;

import android.os.Handler;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import com.fenlalio.android.activities.UserAccountSettingsActivity;

import app.callbacks2.MultiTaskRunnable;
import app.designs.NotificationSettings;
import kotlin.jvm.internal.Intrinsics;

public final class UserAccountNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
   private final String key;
   private final UserAccountSettingsActivity activity;

   public UserAccountNotificationToggleListener(String key, UserAccountSettingsActivity activity) {
      this.key = key;
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(final CompoundButton view, final boolean isOn) {
      String settingKey = this.key;
      UserAccountSettingsActivity settingsActivity = this.activity;
      Intrinsics.checkNotNullParameter(settingKey, "$aNotificationsEnabledKey");
      Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
      boolean enabled;
      // Checks the system-level notification permission for this app, not the switch's own state.
      if (NotificationManagerCompat.from(view.getContext()).areNotificationsEnabled()) {
         enabled = true;
      } else {
         enabled = false;
      }

      if (enabled) {
         // The new switch state is stored under the key given at construction.
         NotificationSettings.setNotificationEnabled(settingKey, isOn);
      } else {
         Handler handler = new Handler();
         Runnable task = new MultiTaskRunnable(view, settingKey, settingsActivity, 1);
         // A task holding the switch, the key and the activity runs 150 ms later on the current
         // thread's looper.
         handler.postDelayed(task, 150L);
      }
   }
}
