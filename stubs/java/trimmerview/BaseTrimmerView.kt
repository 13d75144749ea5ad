// Stand-in for the base trimmer view of the video trimmer library (com.lb.video_trimmer_library), which no registry
// here serves: a VideoView with a RangeSeekBarView over it. The subclass inflates the child views (setupView) and
// is told the chosen range in ms (updateTimeRange); playback stays within the range; commitTrim stops playback and
// reports the final range.
package trimmerview

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.lb.video_trimmer_library.view.RangeSeekBarView
import com.lb.video_trimmer_library.view.TimeLineView
import trimmerlistener.TrimmerListener

abstract class BaseTrimmerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val playView: View
    abstract val rangeSeekBarView: RangeSeekBarView
    abstract val timeInfoContainer: View
    abstract val timeLineView: TimeLineView
    abstract val videoView: VideoView
    abstract val videoViewContainer: View

    /** Start and end of the range in ms; set before setVideoURI, they are the range shown first. */
    @JvmField
    var startPosition = 0
    @JvmField
    var endPosition = 0

    private var maxDurationInMs = 0
    private var minDurationInMs = 0
    private var durationInMs = 0
    private var src: Uri? = null
    private var videoListener: TrimmerListener? = null
    private val uiHandler = Handler(Looper.getMainLooper())
    private val progressCheck = object : Runnable {
        override fun run() {
            if (videoView.isPlaying) {
                if (videoView.currentPosition >= endPosition) {
                    pausePlayback()
                    videoView.seekTo(startPosition)
                    videoListener?.onPlaybackComplete()
                } else {
                    uiHandler.postDelayed(this, 50)
                }
            }
        }
    }

    abstract fun setupView()

    abstract fun updateTimeRange(start: Int, end: Int)

    abstract fun showTimeRange()

    init {
        setupView()
        videoViewContainer.setOnClickListener { togglePlayback() }
        playView.setOnClickListener { togglePlayback() }
        videoView.setOnPreparedListener { player ->
            durationInMs = player.duration
            setUpRange()
            videoView.seekTo(startPosition)
            showTimeRange()
        }
        videoView.setOnCompletionListener {
            playView.visibility = View.VISIBLE
            videoView.seekTo(startPosition)
            videoListener?.onPlaybackComplete()
        }
        rangeSeekBarView.listener = object : RangeSeekBarView.OnRangeSeekBarListener {
            override fun onSeekStart(view: RangeSeekBarView, left: Float, right: Float) {
                pausePlayback()
                videoListener?.onSeekStart()
            }

            override fun onSeek(view: RangeSeekBarView, left: Float, right: Float) {
                onRangeMoved(left, right)
            }

            override fun onSeekStop(view: RangeSeekBarView, left: Float, right: Float) {
                onRangeMoved(left, right)
                videoView.seekTo(startPosition)
                videoListener?.onSeekEnd()
            }
        }
    }

    fun setOnK4LVideoListener(listener: TrimmerListener?) {
        videoListener = listener
    }

    fun setMaxDurationInMs(maxDurationInMs: Int) {
        this.maxDurationInMs = maxDurationInMs
    }

    fun setMinDurationInMs(minDurationInMs: Int) {
        this.minDurationInMs = minDurationInMs
    }

    fun setVideoURI(videoURI: Uri) {
        src = videoURI
        videoView.setVideoURI(videoURI)
        videoView.requestFocus()
        timeLineView.setVideo(videoURI)
    }

    /** Stops playback and reports the chosen range to updateTimeRange. */
    fun commitTrim() {
        pausePlayback()
        updateTimeRange(startPosition, endPosition)
    }

    private fun setUpRange() {
        val longest = if (maxDurationInMs > 0) minOf(maxDurationInMs, durationInMs) else durationInMs
        // A range kept from an earlier trim is used while it fits the video.
        if (endPosition <= startPosition || endPosition > durationInMs) {
            startPosition = 0
            endPosition = longest
        }
        if (durationInMs > 0) {
            rangeSeekBarView.setMinDistance(minDurationInMs.toFloat() / durationInMs)
            rangeSeekBarView.setRange(startPosition.toFloat() / durationInMs, endPosition.toFloat() / durationInMs)
        }
        updateTimeRange(startPosition, endPosition)
    }

    private fun onRangeMoved(left: Float, right: Float) {
        var start = (left * durationInMs).toInt()
        var end = (right * durationInMs).toInt()
        // The range is kept no longer than the maximum: the end follows a moving start, and the
        // start follows a moving end.
        if (maxDurationInMs > 0 && end - start > maxDurationInMs) {
            if (start != startPosition) {
                end = start + maxDurationInMs
            } else {
                start = end - maxDurationInMs
            }
            rangeSeekBarView.setRange(start.toFloat() / durationInMs, end.toFloat() / durationInMs)
        }
        startPosition = start
        endPosition = end
        updateTimeRange(start, end)
    }

    private fun togglePlayback() {
        if (videoView.isPlaying) {
            pausePlayback()
        } else {
            if (videoView.currentPosition < startPosition || videoView.currentPosition >= endPosition) {
                videoView.seekTo(startPosition)
            }
            playView.visibility = View.GONE
            videoView.start()
            uiHandler.post(progressCheck)
        }
    }

    private fun pausePlayback() {
        uiHandler.removeCallbacks(progressCheck)
        if (videoView.isPlaying) {
            videoView.pause()
        }
        playView.visibility = View.VISIBLE
    }
}
