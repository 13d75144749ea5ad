package app.evnevia

import android.widget.Toast
import app.analytics.MediaUploader
import app.music.PersonalMusicTrack
import app.state.AppState
import app.state.UiStrings
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

/**
 * Upload result for a music file picked from the device: once uploaded the track is played and
 * becomes the editor's music; a failure shows the personal music error.
 */
class TrackUrlCallback(private val activity: ESEvneViaActivity, private val track: PersonalMusicTrack) : MediaUploader.UploadCallback {
    override fun onComplete(result: Exception?) {
        activity.runOnUiThread {
            if (result == null) {
                activity.playItem(track)
            } else {
                Toast.makeText(AppState.instance.displayContext, UiStrings.personalMusicError, Toast.LENGTH_LONG).show()
            }
        }
    }
}
