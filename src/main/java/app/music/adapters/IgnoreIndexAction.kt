/*
 * A shared (Int) -> Unit that accepts an index and discards it.
 */
package app.music.adapters

object IgnoreIndexAction : (Int) -> Unit {

  override fun invoke(index: Int) {

  }
}
