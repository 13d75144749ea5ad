/*
 * Saves the external-posts switch by sending its state for the saved business id to the business
 * update endpoint; ExternalPostsUpdateCallback reports failures.
 */
package com.fenlalio.android.activities;

import app.designs.SessionManager;
import android.widget.CompoundButton;

import app.welcome.BusinessService;
import com.google.gson.JsonObject;

public final class ExternalPostsToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "hide_external_posts_flag";
        JsonObject json = new JsonObject();
        JsonObject businessJson = new JsonObject();
        // The server flag hides posts, so it is the inverse of the switch: checked sends false,
        // unchecked sends true.
        businessJson.addProperty(key, !isChecked);
        json.add("user_business", businessJson);
        new BusinessService().updateBusiness(SessionManager.getSavedBusinessId(), json, new ExternalPostsUpdateCallback());
    }
}
