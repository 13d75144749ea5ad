/*
 * Handles a tap on a track in the collection detail list. Tapping the current track toggles
 * playback. Tapping another pauses the player, logs a "musicItemSelected" event, marks the track
 * as selected, resets its row progress to 0 and starts a download whose PlaybackLoadCallback plays
 * the track when done.
 */
package app.evnevia

import app.analytics.AnalyticsTracker
import app.state.AppState
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity
import download.TrackProgressRunnable
import alnevel.EpidemicTrack

class TrackSelectionHandler(private val activity: ESCollectionDetailActivity) : Function1<EpidemicTrack, Unit> {

    override fun invoke(track: EpidemicTrack) {
        if (track == activity.playback.currentTrack) {
            activity.toggleMusicPlayback()
        } else {
            activity.playback.pause()
            track.attempts = 2

            AppState.instance.postModel.trackPostEvent(AppState.instance.serverModel,
                    "musicItemSelected",
                        AnalyticsTracker.buildMusicProperties(track).also {
                        AnalyticsTracker.putIfNotNull("sourcePage", "epidemicEvneVia", it)}
                    )

            activity.nowPlayingView.setMusicItem(track)

            AppState.instance.serverModel?.let { it.previewSettings = track }
            activity.viewModel.selectedItem = track
            // The adapter is notified after selectedItem changes, so rows redraw with the new
            // selection.
            activity.viewModel.adapter.notifyDataSetChanged()

            activity.runOnUiThread(TrackProgressRunnable(activity, track, 0))
            track.download(PlaybackLoadCallback(activity, track))
        }
    }
}
