/*
 * Runs a no-argument action whenever an Animator ends; the adapter leaves every other callback as
 * a no-op.
 */
package listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import functions.NullaryFunction

class AnimatorEndListener(private val action: NullaryFunction<*>): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action.invoke()
    }
}
