package app.ui2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import binding.AbstractLinearBinding

/**
 * View holder for list of items
 **/
class ItemViewHolder constructor(v: View, var item: AbstractLinearBinding) :
    RecyclerView.ViewHolder(v)
