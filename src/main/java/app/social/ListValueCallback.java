/*
 * Stores a loaded notification list on its UnviewedNotificationsLoader, then notifies the optional
 * callback. The callback receives null, so it has to read loader.notifications itself.
 */
package app.social;

import android.webkit.ValueCallback;

import app.listeners.NotificationListValueCallback;

import java.util.ArrayList;

public final class ListValueCallback implements ValueCallback {
   public final UnviewedNotificationsLoader loader;
   public final ValueCallback callback;

   public ListValueCallback(UnviewedNotificationsLoader loader, NotificationListValueCallback callback) {
      this.loader = loader;
      this.callback = callback;
   }

   @Override
   public final void onReceiveValue(Object value) {
      // Replaces the loader's previous list rather than merging into it.
      ArrayList list = (ArrayList)value;
      this.loader.notifications = list;
      ValueCallback callback = this.callback;
      if(callback != null) {
         callback.onReceiveValue((Object)null);
      }

   }
}
