/*
 * Walks a persistent set in insertion order. It starts at the first element and follows each
 * entry's next link.
 */
package persistentset

import java.util.ConcurrentModificationException

/**
 * An iterator over a sequence of the persistent set elements.
 */
internal class PersistentHashSetIterator<E>(
    var nextElement: Any?,
    val map: Map<E, HashMapEntry>
) : Iterator<E> {

    var index = 0

    /**
     * Counting steps against map.size ends the walk after the last element, so the trailing
     * Sentinel link is never looked up. An empty set yields nothing.
     */
    override fun hasNext(): Boolean = index < map.size

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()

        val currentElement = nextElement

        index++

        val currentElementEntry = map[nextElement as E] ?: throw ConcurrentModificationException(
            "Hash code of an element ($currentElement) has changed after it was added to the persistent set."
        )
        nextElement = currentElementEntry.next

        return currentElement as E
    }
}
