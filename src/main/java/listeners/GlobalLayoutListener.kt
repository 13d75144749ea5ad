/*
 * One-shot layout listener that removes itself from the view's tree observer before running its
 * action on the first global layout.
 */
package listeners

import android.view.View
import android.view.ViewTreeObserver
import functions.NullaryFunction

class GlobalLayoutListener(private val view: View, private val action: NullaryFunction<*>) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        action.invoke()
    }
}
