/*
 * Records that the news-notification warmup has run. It sets a flag in the riplAndroid private
 * preferences, then broadcasts newsNotificationCompleted through EventCenter.
 */
package app.auth;

import android.content.Context;

import app.dialog.ProUpsellHelper;
import app.events.EventCenter;
import app.state.AppState;

public final class NewsNotificationHelper {
    public final ProUpsellHelper helper = new ProUpsellHelper();

    public static void markWarmupCompleted(NewsNotificationHelper newsNotificationHelper) {
        newsNotificationHelper.getClass();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the broadcast does not wait for the disk write.
        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("newsNotificationWarmupCompleted", true).apply();
        EventCenter.broadcast("newsNotificationCompleted");
    }
}
