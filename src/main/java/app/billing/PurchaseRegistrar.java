package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.designs.SessionManager;
import app.events.EventCenter;

/**
 * Holds the receiver the editor registers for "purchaseRegistrarFinished" before a purchase started
 * from the logo. It answers once: after a "watermark" purchase that unlocked the brand slide, the
 * logo prompt is asked for again.
 */
public final class PurchaseRegistrar {
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            EventCenter.unregisterReceiver(this);
            if ("watermark".equals(intent.getStringExtra("upsellSource")) && !SessionManager.getInstance().isEndCardLocked()) {
                EventCenter.broadcast("com.fenlalio.android.launchWatermarkManipulator");
            }
        }
    };

    public PurchaseRegistrar() {
    }
}
