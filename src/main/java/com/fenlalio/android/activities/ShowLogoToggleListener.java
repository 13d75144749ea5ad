package com.fenlalio.android.activities;

import android.widget.CompoundButton;

import app.designs.SessionManager;
import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.welcome.BusinessService;
import app.callback2.ResultCallback;
import json.n_2;
import app.ripl.helpers.AppHelpers;
import app.engagement.AccountInfo;
import session.BusinessSession;

public final class ShowLogoToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (SessionManager.get().firstActionableNotice() != null) {
            n_2 requestObject = new n_2();
            n_2 businessObject = new n_2();
            businessObject.s("show_business_logo_flag", isChecked);
            requestObject.q(businessObject, "user_business");
            new BusinessService().updateBusiness(BusinessSession.get(), requestObject, new BusinessLogoUpdateCallback());
            return;
        }
        FacebookAuthHelper request = new FacebookLinkTask();
        ResultCallback callback = new LogoSettingsUpdateCallback();
        String flagValue = isChecked ? "1" : "0";
        n_2 requestObject = new n_2();
        n_2 userObject = new n_2();
        userObject.u("show_logo_flag", flagValue);
        requestObject.q(userObject, "user");
        String hostName = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        AccountInfo account = SessionManager.get().currentBusiness;
        request.request("PUT", String.format("%s://%s/users/%s.json?%s&%s&%s", "https", hostName, account.userId, ApiUrlBuilder.authQuery(account), ApiUrlBuilder.commonQueryParams(), ApiUrlBuilder.businessIdQuery()), requestObject, callback);
    }
}
