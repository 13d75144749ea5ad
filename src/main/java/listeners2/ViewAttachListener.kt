/*
 * A single-method callback type, so a Kotlin lambda can implement it.
 */
package listeners2

import android.view.View

fun interface ViewAttachListener {
    fun onViewAttached(view: View)
}
