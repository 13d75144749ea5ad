package loading

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row shown while the next page loads.
 */
class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
