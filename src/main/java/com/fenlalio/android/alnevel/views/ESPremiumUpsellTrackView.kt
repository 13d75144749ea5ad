/*
 * Shows one track row that starts the track on tap and keeps its play/pause icon in step with
 * playback-state broadcasts. Each instance owns its own MusicPlayer and registers a receiver at
 * construction; both are released on detach. setMusicItem stores the track, starts its download
 * and binds the row.
 */
package com.fenlalio.android.alnevel.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import app.events.EventCenter
import app.music.MusicPlayer
import app.music.MusicTrack
import app.music.CatalogMusicTrack
import com.fenlalio.android.R
import alnevel.EpidemicTrack

class ESPremiumUpsellTrackView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0, 0) {

    private var musicItem: MusicTrack? = null
    @JvmField var playbackController: MusicPlayer = MusicPlayer()

    private val esBaseItem: ESBaseItemView by lazy { findViewById<ESBaseItemView>(R.id.es_base_item)!! }
    /**
     * Kept as a field so the same instance can be unregistered on detach.
     */
    private val playbackStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updatePlayPauseIcon()
    }

    init {
        inflate(context, R.layout.es_track_item, this)
        esBaseItem.setOnClickListener { startPlayback() }
        EventCenter.registerReceiver(playbackStateReceiver, "musicPlaybackStateChanged")
    }

    /**
     * Reads the controller's state when the broadcast arrives; the intent's contents are not used.
     */
    private fun updatePlayPauseIcon() {
        if (playbackController.isPlaying()) {
            esBaseItem.showPauseIcon()
        } else {
            esBaseItem.showPlayIcon()
        }
    }

    /**
     * Does nothing until setMusicItem has stored a track; then marks the row finished and hands
     * the track to the controller.
     */
    private fun startPlayback() {
        val track = musicItem
        if (track != null) {
            esBaseItem.setProgress2(100)
            playbackController.setTrack(track)
        }
    }

    fun setMusicItem(musicItem: EpidemicTrack) {

        this.musicItem = musicItem
        esBaseItem.setProgress2(0)

        this.musicItem?.download(object : CatalogMusicTrack.MusicDownloadListener {
            override fun onDownloadProgress(progress: Int) {}
            // A failed download sets progress to 100, restoring the play icon state.
            override fun onDownloadFailed(error: Exception?) { esBaseItem.setProgress2(100) }
        })

        esBaseItem.bind(musicItem)
        esBaseItem.showPlayIcon()
        esBaseItem.setProgress2(100)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees this view's own player and its listener once the view leaves the window.
        playbackController.release()
        EventCenter.unregisterReceiver(playbackStateReceiver)
    }
}
