/*
 * Callback told of a route and failure when connecting fails; NONE is shared.
 */
package net.jalvovia

import java.io.IOException
import net.jalvovia.y_2

interface RouteFailureListener {
    @Throws(IOException::class)
    fun connectFailed(route: Route, failure: y_2)

    companion object {
        @JvmField
        val NONE = a1.v_2()
    }
}
