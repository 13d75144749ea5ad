/*
 * Sends the new link-shortening choice to the server as soon as the switch changes. The PUT
 * request goes out at once, and ShortenPreferenceCallback handles the reply on behalf of the
 * business-info screen.
 */
package app.listeners;

import com.google.gson.JsonObject;
import android.widget.CompoundButton;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.auth.FacebookLogoutTask;
import app.auth.FacebookAuthHelper;

import com.fenlalio.android.activities.BusinessInfoActivity;

public final class ShortenLinksCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final BusinessInfoActivity activity;

    public ShortenLinksCheckedListener(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        FacebookAuthHelper sender = new FacebookLogoutTask();
        ShortenPreferenceCallback callback = new ShortenPreferenceCallback(this.activity);
        // The switch state is sent as the string "1" or "0", not as a JSON boolean.
        String flag = isChecked ? "1" : "0";
        // body is {"user": {"shorten_links_flag": flag}}
        JsonObject body = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("shorten_links_flag", flag);
        body.add("user", user);
        // The host depends on the staging setting.
        String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        AccountInfo accountInfo = SessionManager.getInstance().currentBusiness;
        // The path is /users/{userId}.json, followed by the auth, common and business-id query
        // strings joined by &. A current business must exist, since its userId is read with no
        // check.
        sender.request("PUT", String.format("%s://%s/users/%s.json?%s&%s&%s", new Object[]{"https", host, accountInfo.userId, ApiUrlBuilder.authQuery(accountInfo), ApiUrlBuilder.commonQueryParams(), ApiUrlBuilder.businessIdQuery()}), body, callback);
    }
}
