/*
 * Relays a track download's progress and outcome to the main music screen. Progress values are
 * posted to the UI thread as ControlsHolder runnables. When onDownloadFailed runs, the bar is set
 * to 100 and, only if the track is still the controller's current track, a null exception is
 * treated as success and playback restarts from position 0, while a non-null one shows an error
 * dialog.
 */
package app.evnevia

import app.music.MusicTrack
import app.music.CatalogMusicTrack
import app.publish.AlertDialogs
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity
import com.fenlalio.android.utils.RiplGenericException
import app.events.EventCenter
import java.lang.ref.WeakReference

class MusicLoadCallback(private val activity: ESEvneViaActivity, private val track: MusicTrack) : CatalogMusicTrack.MusicDownloadListener {

    override fun onDownloadProgress(progress: Int) {
        activity.runOnUiThread(ControlsHolder(activity, track, progress))
    }

    override fun onDownloadFailed(ex: Exception?) {
        val weakActivity = WeakReference(activity).get()
        // The display is set to 100 in both outcomes so the bar does not stay partly filled.
        activity.runOnUiThread(ControlsHolder(activity, track, 100))
        // A download for a track that is no longer current ends here without playing or showing
        // any alert.
        if (activity.playbackController != null && track == activity.playbackController!!.currentTrack) {
            if (ex == null) {
                track.title
                val controller = activity.playbackController
                controller?.prepareAndPlay()
                val player = activity.playbackController
                if (player?.currentTrack != null) {
                    // restart playback from the beginning
                    player.mediaPlayer.seekTo(0)
                    player.mediaPlayer.start()
                    EventCenter.broadcast("musicPlaybackStateChanged")
                }
                track.updateLocalUri()
                track.title
                activity.updateNowPlayingView()
            } else if (weakActivity != null) {
                track.title
                // RiplGenericException gets the fixed generic texts; any other exception shows its
                // own message, which may be null.
                when (ex) {
                    is RiplGenericException -> {
                        val resources = weakActivity.resources
                        AlertDialogs.showAlert(weakActivity,
                                resources.getString(R.string.generic_error_message_title),
                                resources.getString(R.string.generic_error_message_body),
                                resources.getString(R.string.ok_confirm),
                                null)
                    }
                    else -> {
                        AlertDialogs.showAlert(weakActivity,
                                weakActivity.getString(R.string.sorry_title),
                                ex.message,
                                weakActivity.getString(R.string.okay),
                                null)
                    }
                }
            }
        }
    }
}
