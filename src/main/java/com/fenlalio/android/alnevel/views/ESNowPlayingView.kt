/*
 * Shows either placeholder text or the selected track, delegating track display, icons and
 * progress to an embedded ESBaseItemView. setMusicItem switches between the two and binds the
 * track, while onSizeChanged gives the view a rectangular outline matching its current size.
 */
package com.fenlalio.android.alnevel.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import app.music.MusicTrack
import app.music.VideoAudioTrack
import com.fenlalio.android.R

class ESNowPlayingView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0, 0) {


    private val textView: TextView by lazy { findViewById<TextView>(R.id.no_music_track_selected)!! }

    private val itemView: ESBaseItemView by lazy { findViewById<ESBaseItemView>(R.id.music_track_selection)!! }

    init {
        inflate(context, R.layout.es_now_playing_view, this)
    }

    /**
     * A new provider is built on each size change so the outline covers the full current width and
     * height.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        val outlineProvider = RectOutlineProvider(width, height)
        setOutlineProvider(outlineProvider)

    }

    fun showPauseIcon() {
        itemView.showPauseIcon()
    }

    fun showPlayIcon() {
        itemView.showPlayIcon()
    }

    fun setMusicItem(musicItem: MusicTrack?) {
        if (musicItem != null) {
            textView.setVisibility(View.GONE)
            itemView.setVisibility(View.VISIBLE)
            itemView.bind(musicItem)

            // Video audio tracks get no play/pause icon; other tracks already downloaded go
            // straight to progress 100, which hides the bar and shows the icon.
            if (musicItem is VideoAudioTrack) {
                itemView.setPlayPauseVisible(false)
            } else {
                if (musicItem.isDownloaded) {
                    setDownloadProgress(musicItem, 100)
                }
            }
        } else {
            textView.setVisibility(View.VISIBLE)
            itemView.setVisibility(View.GONE)
        }
    }

    /**
     * The listener goes on the whole row, not only the icon.
     */
    fun setPlayPauseClickListener(onClickListener: OnClickListener) {
        itemView.setOnClickListener(onClickListener)
    }

    class RectOutlineProvider(var width: Int, var height: Int): ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRect(0, 0, width, height)
        }
    }

    fun setDownloadProgress(musicItem: MusicTrack, progress: Int) {
        itemView.setProgress2(progress)
    }

}
