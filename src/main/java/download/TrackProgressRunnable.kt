/*
 * Stores a track's download progress in the view model's pageSize and rebinds only that track's
 * row; as a Runnable it can be posted to the main thread.
 */
package download

import alnevel.EpidemicTrack
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity

/**
 * Shows a track's download progress in the collection detail list; 100 means done.
 */
class TrackProgressRunnable(private val activity: ESCollectionDetailActivity, private val track: EpidemicTrack,
                            private val progress: Int) : Runnable {
    override fun run() {
        val viewModel = activity.viewModel
        viewModel.pageSize = progress
        // A null track list, or a track not in it, gives -1, and nothing is rebound.
        val index = viewModel.callback.tracks?.indexOf(track) ?: -1
        if (index >= 0) {
            viewModel.adapter.notifyItemChanged(index)
        }
    }
}
