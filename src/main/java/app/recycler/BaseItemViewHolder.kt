/*
 * Holds one list row's views and switches its look between selected and unselected: showSelected
 * and showUnselected set the content container's background, and subclasses override them to also
 * load a matching icon through Glide. The view lookups run at construction, and the !! makes
 * construction throw if an id is missing from the row layout.
 */
package app.recycler

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.music.MusicTrack
import app.state.AppState
import com.bumptech.glide.Glide
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.views.ESBaseItemView

open class BaseItemViewHolder (view: View) : RecyclerView.ViewHolder(view) {

    val baseItemView: ESBaseItemView = itemView.findViewById(R.id.es_base_item)!!

    var track: MusicTrack? = null
    val contentContainer: View = itemView.findViewById(R.id.content_container)!!

    val imageView: ImageView = itemView.findViewById(R.id.image_view)!!

    /**
     * Setting selected does not redraw anything; the look only follows it when bind or a caller
     * invokes showSelected or showUnselected.
     */
    var selected = false

    open fun showUnselected(){
        setContentBackground(null)
    }

    open fun showSelected(){
        setContentBackground(R.drawable.ripl_light_cobalt_rounded)
    }

    fun loadIcon(resourceId: Int) {
        val drawable = AppState.instance.appContext.getDrawable(resourceId)
        Glide.with(AppState.instance.appContext)
            .load(drawable)
            .into(imageView)
    }

    fun setContentBackground(resourceId: Int?){
        // A null id clears the background, which is how showUnselected returns the row to its
        // plain state.
        if(resourceId != null){
            contentContainer.background = AppState.instance.appContext.getDrawable(resourceId)
        }
        else {
            contentContainer.background = null
        }
    }

    fun setItemState(state: Int){
        baseItemView.setProgress2(state)
    }

}
