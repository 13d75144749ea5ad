package com.fenlalio.android.activities;

import android.widget.CompoundButton;

import app.welcome.BusinessService;
import json.n_2;
import session.BusinessSession;

public final class BrandSlideToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "show_business_end_card_flag";
        n_2 json = new n_2();
        n_2 businessJson = new n_2();
        businessJson.s(key, isChecked);
        json.q(businessJson, "user_business");
        new BusinessService().updateBusiness(BusinessSession.get(), json, new BrandSlideUpdateCallback(isChecked));
    }
}
