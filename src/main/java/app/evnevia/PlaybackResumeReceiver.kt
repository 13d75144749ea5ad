/*
 * Reloads the main screen's tracks on its broadcast, setting pickingOldMusic before refreshTracks
 * so the refresh runs with the flag already true.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

class PlaybackResumeReceiver(private val activity: ESEvneViaActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.pickingOldMusic = true
        ESEvneViaActivity.refreshTracks(activity, false)
    }
}
