/*
 * Reports a collection-detail track download back to that screen. Progress updates the track's row
 * through TrackProgressRunnable on the UI thread; completion either plays the track or shows an
 * error dialog.
 */
package app.evnevia

import app.music.CatalogMusicTrack
import app.publish.AlertDialogs
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity
import download.TrackProgressRunnable
import alnevel.EpidemicTrack
import java.lang.ref.WeakReference

class PlaybackLoadCallback(private val activity: ESCollectionDetailActivity, private val track: EpidemicTrack) : CatalogMusicTrack.MusicDownloadListener {

    /**
     * A non-null exception means failure; null is handled as a finished download.
     */
    override fun onDownloadFailed(e: Exception?) {
        if (e != null) {
            // show error feedback
            val weakRef = WeakReference(activity)
            val activity = weakRef.get()
            activity?.also { it ->
                // show a generic dialog
                val resources = it.resources
                AlertDialogs.showAlert(it,
                        resources.getString(R.string.generic_error_message_title),
                        resources.getString(R.string.generic_error_message_body),
                        resources.getString(R.string.ok_confirm),
                        null)
            } ?: AlertDialogs.showAlert(activity, null, e.message, null, null)
        } else {
            // download make it 100%
            activity.runOnUiThread(TrackProgressRunnable(activity, track, 100))
            // at the same time automatically play
            if (activity.playback.currentTrack == track) {
                // When the finished track is already current, toggleMusicPlayback is used instead
                // of loading it again.
                activity.toggleMusicPlayback()
            } else {
                // Otherwise the track is set, started, and the now-playing view switched to its
                // pause icon, in that order.
                activity.playback.setTrack(track)
                activity.playback.play()
                activity.nowPlayingView.showPauseIcon()
            }
        }
    }

    override fun onDownloadProgress(progress: Int) {
        // Called repeatedly while downloading; each value is posted as is, and completion posts
        // 100.
        activity.runOnUiThread(TrackProgressRunnable(activity, track, progress))
    }
}
