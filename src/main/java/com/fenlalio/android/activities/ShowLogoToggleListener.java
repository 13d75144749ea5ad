/*
 * Saves the show-logo switch. When SessionManager finds a current business profile, the checked
 * state goes to the business update endpoint with BusinessLogoUpdateCallback. Otherwise a PUT to
 * the user resource sends the flag as the string 1 or 0, and LogoSettingsUpdateCallback reports
 * errors.
 */
package com.fenlalio.android.activities;

import android.widget.CompoundButton;

import app.designs.SessionManager;
import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.welcome.BusinessService;
import app.callback2.ResultCallback;
import com.google.gson.JsonObject;
import app.ripl.helpers.AppHelpers;
import app.engagement.AccountInfo;

public final class ShowLogoToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (SessionManager.getInstance().findCurrentBusinessProfile() != null) {
            JsonObject requestObject = new JsonObject();
            JsonObject businessObject = new JsonObject();
            businessObject.addProperty("show_business_logo_flag", isChecked);
            requestObject.add("user_business", businessObject);
            new BusinessService().updateBusiness(SessionManager.getSavedBusinessId(), requestObject, new BusinessLogoUpdateCallback());
            // Returning here means the user-level request below is sent only when no business
            // profile is found.
            return;
        }
        FacebookAuthHelper request = new FacebookLinkTask();
        ResultCallback callback = new LogoSettingsUpdateCallback();
        // The user endpoint takes the flag as text, unlike the boolean on the business path.
        String flagValue = isChecked ? "1" : "0";
        JsonObject requestObject = new JsonObject();
        JsonObject userObject = new JsonObject();
        userObject.addProperty("show_logo_flag", flagValue);
        requestObject.add("user", userObject);
        // The host switches to the staging API when AppHelpers reports a staging build.
        String hostName = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        AccountInfo account = SessionManager.getInstance().currentBusiness;
        // The path uses the current business's userId, followed by the auth, common and
        // business-id query strings.
        request.request("PUT", String.format("%s://%s/users/%s.json?%s&%s&%s", "https", hostName, account.userId, ApiUrlBuilder.authQuery(account), ApiUrlBuilder.commonQueryParams(), ApiUrlBuilder.businessIdQuery()), requestObject, callback);
    }
}
