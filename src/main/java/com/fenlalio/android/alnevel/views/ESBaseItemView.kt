/*
 * Renders one music track as a row with artwork, a title, an optional subtitle, a progress bar and
 * a play/pause icon, inflating its layout into itself at construction. Callers fill it through
 * bind, which picks artwork and text by the track's concrete type, then drive it through
 * setProgress2 and the icon methods. The bar and the icon take turns: below 100 the icon is
 * hidden, at 100 or more the bar is.
 */
package com.fenlalio.android.alnevel.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.music.MusicTrack
import app.music.PersonalMusicTrack
import app.music.CatalogMusicTrack
import app.music.VideoAudioTrack
import app.state.AppState
import com.bumptech.glide.Glide
import com.fenlalio.android.R
import com.fenlalio.android.controls.OpenSansTextView
import alnevel.EpidemicTrack

class ESBaseItemView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0, 0)
{
    /**
     * Child views resolve lazily, only after init has inflated the layout; the !! makes a missing
     * id fail on first use.
     */
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.image)!! }

    private val primaryLabel: OpenSansTextView by lazy { findViewById<OpenSansTextView>(R.id.primary_track_label)!! }

    private val secondaryLabel: OpenSansTextView by lazy { findViewById<OpenSansTextView>(R.id.secondary_track_label)!! }

    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar)!! }

    private val playPauseImageView: ImageView by lazy { findViewById<ImageView>(R.id.play_button)!! }

    init {
        inflate(context, R.layout.es_base_item, this)
    }

    /**
     * Artwork is loaded through Glide with the application context rather than this view's
     * context.
     */
    private fun setImage(musicItem: MusicTrack?) {
        musicItem as EpidemicTrack
        val image = musicItem.data.image
        Glide.with(AppState.instance.appContext).load(image).into(imageView)
    }

    private fun setPrimaryText(text: String?) {
        primaryLabel.setText(text)
    }

    private fun setSecondaryText(text: String) {
        secondaryLabel.setText(text)
    }

    fun showPauseIcon() {
        playPauseImageView.setImageResource(R.drawable.pause_button)
    }

    fun showPlayIcon() {
        playPauseImageView.setImageResource(R.drawable.play_button)
    }

    /**
     * A null subtitle collapses the label with GONE so it takes no space, and clears its text so a
     * reused row shows nothing stale.
     */
    fun setTexts(primaryText: String?, secondaryText: String?) {
        setPrimaryText(primaryText)

        if (secondaryText != null) {
            secondaryLabel.setVisibility(View.VISIBLE)
            setSecondaryText(secondaryText)
        } else {
            secondaryLabel.setVisibility(View.GONE)
            setSecondaryText("")
        }
    }

    /**
     * INVISIBLE keeps the icon's space, so the row does not shift when it toggles.
     */
    fun setPlayPauseVisible(isVisible: Boolean) {
        if (isVisible) {
            playPauseImageView.setVisibility(View.VISIBLE)
        } else {
            playPauseImageView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * For example 40 shows the bar at 40 and hides the icon, while 100 or 120 hides the bar and
     * shows the icon.
     */
    fun setProgress2(progress: Int) {
        if (progress >= 100) {
            progressBar.setVisibility(View.INVISIBLE)
            setPlayPauseVisible(true)
        } else {
            progressBar.setVisibility(View.VISIBLE)
            progressBar.setProgress(progress)
            setPlayPauseVisible(false)
        }
    }

    fun bind(musicItem: MusicTrack?) {
        if (musicItem is EpidemicTrack) {
            setImage(musicItem)
            val data = musicItem.data
            val primaryText = data.displayName
            // Artist "A" and genre "B" give the subtitle "A|B".
            val secondaryText = data.artistName + "|" + data.genre
            setTexts(primaryText, secondaryText)
        } else if (musicItem is CatalogMusicTrack || musicItem is PersonalMusicTrack) {
            val drawable = AppState.instance.appContext.getDrawable(R.drawable.generic_music_icon_unselected)
            Glide.with(AppState.instance.appContext).load(drawable).into(imageView)
            setTexts(musicItem.getTitle(), null)
        } else if (musicItem is VideoAudioTrack) {
            val drawable = AppState.instance.appContext.getDrawable(R.drawable.video_audio_icon_unselected)
            Glide.with(AppState.instance.appContext).load(drawable).into(imageView)
            setTexts("Video audio", null)
        }
    }
}
