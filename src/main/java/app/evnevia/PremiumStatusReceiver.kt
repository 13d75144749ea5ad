/*
 * Reloads the main screen's tracks on its broadcast, passing true only when the current business's
 * subscriptionStatus is exactly "PREMIUM".
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.designs.SessionManager
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

class PremiumStatusReceiver(private val activity: ESEvneViaActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Kotlin's == handles null, so a missing status gives false rather than an exception.
        val billingStatus = "PREMIUM" == SessionManager.getInstance().currentBusiness.subscriptionStatus
        ESEvneViaActivity.refreshTracks(activity, billingStatus)
    }
}
