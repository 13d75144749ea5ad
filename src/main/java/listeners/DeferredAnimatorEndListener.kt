/*
 * Runs a no-argument action whenever an Animator ends, in the same way as AnimatorEndListener;
 * other callbacks stay no-ops.
 */
package listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import functions.NullaryFunction

class DeferredAnimatorEndListener(private val action: NullaryFunction<*>): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action.invoke()
    }
}
