/*
 * Binds a track to a row and registers row clicks through AdapterClickListener at construction. It
 * shows a crown only when the track is premium and the session is base or unpaid.
 */
package app.recycler

import android.view.View
import android.widget.ImageView
import app.designs.SessionManager
import app.music.MusicTrack
import com.fenlalio.android.R
import alnevel.EpidemicTrack

class CrownViewHolder(view: View, onItemClicked: (Int) -> Unit) : BaseItemViewHolder(view) {

    val crown: ImageView = itemView.findViewById(R.id.crown)!!

    init {
        itemView.setOnClickListener(
            AdapterClickListener(onItemClicked, this)
        )
    }

    /**
     * The track must be an EpidemicTrack, because the cast below throws otherwise.
     */
    fun bind(track: MusicTrack) {
        this.track = track

        baseItemView.bind(track)

        // Re-applies the look from the flag, because a reused holder may still show another row's
        // state.
        if(selected) showSelected() else showUnselected()

        (this.track as EpidemicTrack).data.isPremium?.let { isPremiumTrack ->
            val showCrown = isPremiumTrack && SessionManager.getInstance().isBaseOrUnpaid()
            crown.visibility = if(showCrown) View.VISIBLE else View.GONE
        }
    }
}
