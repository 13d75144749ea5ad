/*
 * Requires implementers to return a string and to redeclare hashCode.
 */
package cg

interface b_2<T> {
    fun a(): String
    override fun hashCode(): Int
}
