/*
 * A function from T to V that also returns a nested callable.
 */
package cg

interface e_2<T, V> : f_2<V>, Function1<T, V> {
    fun e(): a_2<T, V>

    interface a_2<T, V> : c_2<Any?>, Function1<T, V>
}
