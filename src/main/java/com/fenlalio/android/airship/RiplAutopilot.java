/*
 * Supplies Airship with its configuration at take-off and finishes setup once Airship is ready.
 * createAirshipConfigOptions reads the app keys and secrets from the secure config cached in
 * AppState.shareCache, creating it on first use, and chooses staging or production by
 * AppHelpers.isStaging(). onAirshipReady then turns on user notifications and installs
 * DeepLinkHandler, which stores each incoming deep link under "deferredDeepLink" in shared
 * preferences for later handling.
 */
package com.fenlalio.android.airship;

import androidx.core.content.ContextCompat;
import android.content.Context;

import com.fenlalio.android.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

import app.ripl.helpers.AppHelpers;
import app.analytics.JsonUtils;
import app.analytics.SecureConfigLoader;
import app.state.AppState;

public class RiplAutopilot extends Autopilot {
    @Override
    public final AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // Lazily create the config loader that holds the Airship credentials.
        AppState appState = AppState.instance;
        // The loader is built with the application context held by AppState, not the context
        // passed in, and is cached so later calls reuse it.
        if (appState.shareCache == null) {
            appState.shareCache = new SecureConfigLoader(AppState.instance.appContext);
        }
        SecureConfigLoader secureConfigLoader = appState.shareCache;

        // Each missing entry falls back to an empty string rather than null, so the builder always
        // gets a value.
        String devKey = JsonUtils.optString(secureConfigLoader.config, "AirshipDevelopmentKey", "");
        String devSecret = JsonUtils.optString(secureConfigLoader.config, "AirshipDevelopmentSecret", "");
        // In staging the staging credentials replace the development ones. Because setInProduction
        // receives !isStaging(), staging is the case in which Airship reads the development slot,
        // and every other build uses the production key and secret.
        if (AppHelpers.isStaging()) {
            devKey = JsonUtils.optString(secureConfigLoader.config, "AirshipStagingKey", "");
            devSecret = JsonUtils.optString(secureConfigLoader.config, "AirshipStagingSecret", "");
        }

        return new AirshipConfigOptions.Builder()
                .applyDefaultProperties(context)
                .setDevelopmentAppKey(devKey)
                .setDevelopmentAppSecret(devSecret)
                .setProductionAppKey(JsonUtils.optString(secureConfigLoader.config, "AirshipProductionKey", ""))
                .setProductionAppSecret(JsonUtils.optString(secureConfigLoader.config, "AirshipProductionSecret", ""))
                .setInProduction(!AppHelpers.isStaging())
                .setNotificationIcon(R.drawable.ripl_circles_mark)
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.riplCobalt))
                .build();
    }

    @Override
    public final void onAirshipReady(UAirship airship) {
        airship.getPushManager().setUserNotificationsEnabled(true);
        airship.setDeepLinkListener(new DeepLinkHandler());
    }


    @Override
    public final boolean allowEarlyTakeOff(Context context) {
        // Returning false defers take-off until the application itself has been created, rather
        // than letting it run earlier in process start.
        return false;
    }
}
