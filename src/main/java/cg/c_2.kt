package cg

/**
 * Merges this package's a_2 with if_.a_2 under the same R.
 */
interface c_2<R> : a_2<R>, if_.a_2<R>
