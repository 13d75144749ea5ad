// Stand-in for Urban Airship's com.urbanairship.AirshipConfigOptions (Airship SDK not served by Maven Central).
// Push stand-in: the builder takes the values the app sets; nothing uses them to contact a server.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public static class Builder {
        public Builder applyDefaultProperties(Context context) {
            return this;
        }

        public Builder setDevelopmentAppKey(String key) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            return this;
        }

        public Builder setProductionAppKey(String key) {
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setNotificationIcon(int icon) {
            return this;
        }

        public Builder setNotificationAccentColor(int color) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
