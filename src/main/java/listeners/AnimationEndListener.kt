/*
 * Adapts a no-argument action to Animation.AnimationListener and runs it each time a view
 * animation ends; start and repeat callbacks are ignored.
 */
package listeners

import android.view.animation.Animation
import functions.NullaryFunction

class AnimationEndListener(private val action: NullaryFunction<*>) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        action.invoke()
    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
