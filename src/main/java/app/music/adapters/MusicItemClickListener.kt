package app.music.adapters

import android.view.View
import app.recycler.BaseItemViewHolder

/**
 * Row click in the music picker: the row's track becomes the selection and goes to the presenter's
 * listener.
 */
class MusicItemClickListener(private val holder: BaseItemViewHolder, private val adapter: EvneViaAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val track = holder.track ?: return
        val presenter = adapter.esEvneViaViewModel
        presenter.selectedItem = track
        adapter.notifyDataSetChanged()
        presenter.listener.get()?.onItemClicked(track)
    }
}
