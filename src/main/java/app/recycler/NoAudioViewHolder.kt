/*
 * No-audio row: each selection change first sets the base background, then loads the matching
 * no-audio icon.
 */
package app.recycler

import android.view.View
import com.fenlalio.android.R

class NoAudioViewHolder(view: View) : BaseItemViewHolder(view) {

    override fun showUnselected(){
        super.showUnselected()
        loadIcon(R.drawable.no_audio_icon_unselected)
    }

    override fun showSelected(){
        super.showSelected()
        loadIcon(R.drawable.no_audio_icon_selected)
    }

}
