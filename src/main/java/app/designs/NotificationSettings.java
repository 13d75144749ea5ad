package app.designs;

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

		tc.a_2<gb.n_2> apiCall = ((qc.b_2) ApiClientFactory.createAuthorizedClient(AppState.instance.appContext,
				SessionManager.getInstance().currentUser).c("POST", baseUrl)).a(setting, Boolean.toString(enabled)).d();

		cc.h_2 cb = new cc.h_2() {
			@Override
			public final void a(Exception e, Object obj) {
				gb.n_2 jobj = (gb.n_2) obj;
				if (e == null && jobj.x("success") != null) {
					if (setting.equals("engagement_notifications_enabled")) {
						SessionManager.getInstance().currentUser.engagementNotificationsEnabled = enabled;
					} else if (setting.equals("news_notifications_enabled")) {
						SessionManager.getInstance().currentUser.newsNotificationsEnabled = enabled;
					}
					gb.l_2 rawJson = SessionManager.getInstance().currentUser.rawJson;
					SharedPrefs.putString2("userJson", rawJson != null ? rawJson.toString() : null);
				}
			}
		};
		((cc.m_2) apiCall).n(cb);
    }
}
