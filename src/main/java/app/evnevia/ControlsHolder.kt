package app.evnevia

import app.music.MusicTrack
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

/**
 * Shows a track's download progress in the picker list; 100 means done.
 */
class ControlsHolder(private val activity: ESEvneViaActivity, private val track: MusicTrack, private val progress: Int) : Runnable {
    override fun run() {
        activity.presenter.pageSize = progress
        activity.presenter.refreshItem(track)
    }
}
