/*
 * Declares a single no-argument call that returns an R.
 */
package cg

interface a_2<R> {
    fun call(): R
}
