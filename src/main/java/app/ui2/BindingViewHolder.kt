/*
 * Wraps a RecyclerView row view together with its card binding, exposed as a general
 * ViewDataBinding.
 */
package app.ui2

import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import binding.AbstractCardBinding

class BindingViewHolder constructor(v: View, binding: AbstractCardBinding) :
    RecyclerView.ViewHolder(v) {
    var binding: ViewDataBinding = binding
}
