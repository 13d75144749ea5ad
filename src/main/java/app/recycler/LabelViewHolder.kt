/*
 * Holds a label row's text and image views and, at construction, sends taps on the whole row to
 * the given CollectionTapHandler through ItemClickListener.
 */
package app.recycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.music.adapters.CollectionTapHandler
import com.fenlalio.android.R

class LabelViewHolder (view: View, clickHandler: CollectionTapHandler): RecyclerView.ViewHolder(view) {

    val primaryLabel: TextView = itemView.findViewById(R.id.primary_label)!!
    val imageView: ImageView = itemView.findViewById(R.id.image_view)!!

    init{
        view.setOnClickListener(ItemClickListener(clickHandler, this))
    }

}
