package cg

/**
 * Merges this package's a_2 with kotlin.Function under the same R.
 */
interface c_2<R> : a_2<R>, kotlin.Function<R>
