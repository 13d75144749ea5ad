/*
 * When a broadcast arrives and the activity has a playback controller, redraws the track list and
 * the now-playing view on the UI thread; without a controller it does nothing.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

class PlayerReadyReceiver(private val activity: ESEvneViaActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (activity.playbackController != null) {
            activity.runOnUiThread {
                activity.tracksAdapter?.notifyDataSetChanged()
                activity.updateNowPlayingView()
            }
        }
    }
}
