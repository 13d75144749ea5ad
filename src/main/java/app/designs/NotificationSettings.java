/*
 * Sends one notification preference to the server as a POST form field and, once the server
 * confirms it, mirrors the change on the current business and saves that business's JSON to shared
 * preferences as "userJson".
 */
package app.designs;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

public final class NotificationSettings {
    public static void setNotificationEnabled(String setting, boolean enabled) {
		String baseUrl = "https://%s/users/%s/set_notification_types?%s&%s";
		baseUrl = String.format(
			baseUrl, (!AppHelpers.isStaging() ? "api.mediaapp.example" : "api-staging.mediaapp.example"),
			ApiUrlBuilder.currentUser().userId, ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()), ApiUrlBuilder.commonQueryParams());

		// The body has a single field named by setting, with the value "true" or "false".
		ResponseFuture<JsonObject> apiCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
				SessionManager.getInstance().currentBusiness).load("POST", baseUrl)).setBodyParameter(setting, Boolean.toString(enabled)).asJsonObject();

		FutureCallback cb = new FutureCallback() {
			@Override
			public final void onCompleted(Exception e, Object result) {
				JsonObject jobj = (JsonObject) result;
				// Local state changes only after a response with success set to true; any failure
				// leaves it untouched. Only the engagement and news settings are mirrored locally,
				// but the JSON is saved for any confirmed setting.
				if (e == null && jobj.get("success") != null && jobj.get("success").getAsBoolean()) {
					if (setting.equals("engagement_notifications_enabled")) {
						SessionManager.getInstance().currentBusiness.engagementNotificationsEnabled = enabled;
					} else if (setting.equals("news_notifications_enabled")) {
						SessionManager.getInstance().currentBusiness.newsNotificationsEnabled = enabled;
					}
					JsonElement rawJson = SessionManager.getInstance().currentBusiness.json;
					SharedPrefs.putString2("userJson", rawJson != null ? rawJson.toString() : null);
				}
			}
		};
		((Future) apiCall).setCallback(cb);
    }
}
