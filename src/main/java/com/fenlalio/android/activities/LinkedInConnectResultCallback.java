package com.fenlalio.android.activities;

import android.webkit.ValueCallback;

import app.designs.SessionManager;
import analytics.JsonUtils;
import json.l_2;
import json.n_2;

public final class LinkedInConnectResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        String jsonValue = (String) value;
        if (jsonValue != null) {
            l_2 je = JsonUtils.parseElement(jsonValue);
            if (je != null && (je instanceof n_2)) {
                SessionManager.get().updateFromJson((n_2) je);
            }
        }
    }
}
