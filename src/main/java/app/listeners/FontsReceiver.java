/*
 * Waits for one broadcast and then applies a chosen font to the fonts screen, but only while the
 * session is logged in.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.designs.SessionManager;
import app.events.EventCenter;

import com.fenlalio.android.activities.FontsActivity;

public final class FontsReceiver extends BroadcastReceiver {
    public final FontsActivity activity;
    public final String fontName;

    public FontsReceiver(FontsActivity fontsActivity, String fontName) {
        this.activity = fontsActivity;
        this.fontName = fontName;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unregistering runs before the login check, so the stored receiver is removed whether or
        // not the font is applied.
        EventCenter.unregisterReceiver(this.activity.fontSession);
        if (SessionManager.getInstance().isLoggedIn()) {
            this.activity.setCurrentFont(this.fontName);
        }
    }
}
