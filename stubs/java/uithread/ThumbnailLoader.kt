// Stand-in for the background executor of the video trimmer library (com.lb.video_trimmer_library), which no
// registry here serves: one background thread; a job set as thumbnailCallback is run on it.
package uithread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThumbnailLoader {
    private var executor: ExecutorService? = null

    fun initIfNeeded() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
    }

    /** Setting a job runs it on the background thread. */
    var thumbnailCallback: Runnable? = null
        set(value) {
            field = value
            if (value != null) {
                initIfNeeded()
                executor!!.execute(value)
            }
        }
}
