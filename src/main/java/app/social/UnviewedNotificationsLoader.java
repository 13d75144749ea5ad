/*
 * Fetches the logged-in business's unviewed notifications as a JSON array. The response goes to a
 * NotificationReceiver built with a marker and a ListValueCallback. When that ListValueCallback
 * receives a list, it stores it in notifications and then notifies the caller.
 */
package app.social;

import app.analytics.ApiUrlBuilder;
import app.analytics.NotificationMarker;
import app.analytics.NotificationReceiver;
import com.koushikdutta.ion.builder.Builders;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.listeners.NotificationListValueCallback;
import com.koushikdutta.ion.future.ResponseFuture;
import app.publish.ApiClientFactory;
import app.state.AppState;

import java.util.ArrayList;

public final class UnviewedNotificationsLoader {
   /**
    * Starts empty and is replaced wholesale by ListValueCallback.
    */
   public ArrayList<NotificationData> notifications = new ArrayList<>();

   public final void load(NotificationListValueCallback callback) {
      NotificationMarker marker = new NotificationMarker();
      ListValueCallback listCallback = new ListValueCallback(this, callback);
      // When logged out nothing is requested, and the callback is never invoked.
      if(SessionManager.getInstance().isLoggedIn()) {
         String host;
         if(AppHelpers.isStaging()) {
            host = "api-staging.example";
         } else {
            host = "api.example";
         }

         // The auth and common query strings follow the fixed viewAll.json path.
         String url = String.format("%s://%s/unviewed_notifications/viewAll.json?%s&%s", "https", host, ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
         ResponseFuture request = ((Builders.Any.B)ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url)).asJsonArray();
         NotificationReceiver receiver = new NotificationReceiver(marker, listCallback);
         request.setCallback(receiver);
      }

   }
}
