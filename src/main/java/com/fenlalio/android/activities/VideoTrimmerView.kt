/*
 * Defines the video trimmer view that BaseTrimmerView drives, supplying its child views from the
 * inflated video_trimmer layout. setupView inflates that layout, colours the seek bar thumbs and
 * registers this view as its own listener. Each time the base class reports a new range,
 * updateTimeRange stores the start and end and shows the selected length. The seek and playback
 * callbacks do nothing.
 */
package com.fenlalio.android.activities

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.lb.video_trimmer_library.view.RangeSeekBarView
import com.lb.video_trimmer_library.view.TimeLineView
import com.fenlalio.android.R
import com.fenlalio.android.controls.OpenSansTextView
import app.state.AppState
import app.util.StringUtils
import trimmerview.BaseTrimmerView
import trimmerlistener.TrimmerListener
import java.util.concurrent.TimeUnit

class VideoTrimmerView(
    context: Context,
    attrs: AttributeSet): BaseTrimmerView(context, attrs, 0), TrimmerListener {

    /**
     * Both times are in milliseconds, start at zero, and are changed by updateTimeRange or the
     * setters below.
     */
    private var startTimeInMs: Int = 0
    private var endTimeInMs: Int = 0

    /**
     * Each of these getters looks the view up again on every read, so they work only after
     * setupView has inflated the layout into this view.
     */
    override val playView: View
        get() = findViewById<ImageView>(R.id.playIndicatorView)

    override val rangeSeekBarView: RangeSeekBarView
        get() = findViewById(R.id.rangeSeekBarView)

    override val timeInfoContainer: View
        get() = findViewById<FrameLayout>(R.id.timeTextContainer)

    override val timeLineView: TimeLineView
        get() = findViewById(R.id.timeLineView)

    override val videoView: VideoView
        get() = findViewById(R.id.videoView)

    override val videoViewContainer: View
        get() = findViewById<FrameLayout>(R.id.videoViewContainer)

    fun getMyStartTimeInMs(): Int {
        return startTimeInMs
    }

    fun setMyStartTimeInMs(value: Int) {
        startTimeInMs = value
    }

    fun getMyEndTimeInMs(): Int {
        return endTimeInMs
    }

    fun setMyEndTimeInMs(value: Int) {
        endTimeInMs = value
    }

    override fun showTimeRange() {
        findViewById<OpenSansTextView>(R.id.trimTimeRangeTextView).let {
            it.visibility = View.VISIBLE
        }
    }

    override fun setupView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.video_trimmer, this, true)

        val color = AppState.instance.appContext.resources.getColor(R.color.riplCobalt, null)
        // Runs after the inflate above, because the getter needs the inflated seek bar.
        rangeSeekBarView.setThumbColor(color)

        this.setOnK4LVideoListener(this)
    }

    /**
     * Shows the length of the selected range as minutes and zero-padded seconds, for example start
     * 5000 and end 130500 give 125500 ms, which is 2 minutes and 125 minus 120 seconds, shown as
     * Length: 2:05.
     */
    override fun updateTimeRange(start: Int, end: Int) {
        val lengthInMs = (end - start).toLong()
        val lengthString = StringUtils.concat(
            "Length: ",
            String.format("%01d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(lengthInMs),
                TimeUnit.MILLISECONDS.toSeconds(lengthInMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lengthInMs)))
        )
        val rangeString = lengthString

        findViewById<OpenSansTextView>(R.id.trimTimeRangeTextView).text = rangeString
        startTimeInMs = start
        endTimeInMs = end

        findViewById<OpenSansTextView>(R.id.trimTimeRangeTextView).let {
            it.visibility = View.VISIBLE
        }
    }

    override fun onSeekStart() {
    }

    override fun onSeekEnd() {
    }

    override fun onPlaybackComplete() {
    }
}
