/*
 * Smooth scroller that lines up the target view's start edge horizontally.
 */
package app.feed

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class StartSnapScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
