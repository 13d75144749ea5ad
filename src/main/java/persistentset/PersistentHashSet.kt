package persistentset

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import collections.BuildableSet
import common.Sentinel

/**
 * A persistent implementation of [Set] which uses [PersistentHashMap] as a map-like storage,
 * but also maintains order of its elements by using linked list. The list is implemented by
 * having every element refer to its neighbours via [HashMapEntry] objects.
 *
 * @param firstElement a first pointer to a linked list
 * @param lastElement a last pointer to a linked list
 * @param map [PersistentHashMap] implementation of a map-like storage
 */
internal class PersistentHashSet<E>(
    val firstElement: Any?,
    val lastElement: Any?,
    val map: PersistentHashMap<E, HashMapEntry>
) : AbstractSet<E>(), BuildableSet<E> {

    override fun contains(element: E): Boolean {
        return map.containsKey(element)
    }

    override val size: Int
        get() = map.size

    override fun iterator(): Iterator<E> {
        return PersistentHashSetIterator(firstElement, map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun addItem(element: E): PersistentHashSet<E> {
        // Adding an element that is already present returns this unchanged, so the element keeps
        // its original position.
        if (map.containsKey(element)) return this
        // The first element becomes both head and tail, with no neighbours.
        if (isEmpty()) {
            val newMap = map.put(element, HashMapEntry())
            return PersistentHashSet(element, element, newMap)
        } else {
            // Appending rewrites the old tail entry to point forward to element. Example: adding c
            // to [a, b] stores b(a, c) and c(b, Sentinel).
            val lastElement = lastElement as E
            val lastElementEntry = map[lastElement]!!
            val newMap = map
                .put(lastElement, HashMapEntry(lastElementEntry.element, element))
                .put(element, HashMapEntry(lastElement, Sentinel))
            return PersistentHashSet(firstElement, element, newMap)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: Any?): PersistentHashSet<E> {
        // Removing an absent element returns this unchanged.
        val entry = map[element as E] ?: return this

        var newMap = map
        // If the node is the same object, nothing was removed. If the node is null, the map is now
        // empty.
        val newNode = map.node.remove(element.hashCode(), 0, element)
        if (map.node !== newNode) {
            newMap = if (newNode == null)
                PersistentHashMap.emptyOf()
            else
                PersistentHashMap(newNode, map.size - 1)
        }

        // Relink the neighbours around the removed element. The previous element's next becomes
        // entry.next, and the next element's previous becomes prevElement.
        val prevElement = entry.element
        if (prevElement !== Sentinel) {
            val prevElementEntry = newMap[prevElement as E]!!
            newMap = newMap.put(prevElement, HashMapEntry(prevElementEntry.element, entry.next))
        }

        val nextElement = entry.next
        if (nextElement !== Sentinel) {
            val nextElementEntry = newMap[nextElement as E]!!
            newMap = newMap.put(nextElement, HashMapEntry(prevElement, nextElementEntry.next))
        }

        // Removing the head or tail moves that end to its neighbour. Removing the only element
        // leaves both ends as Sentinel.
        val newFirstElement = if (prevElement === Sentinel) nextElement else firstElement
        val newLastElement = if (nextElement === Sentinel) prevElement else lastElement

        return PersistentHashSet(newFirstElement, newLastElement, newMap)
    }

    companion object {
        /**
         * The empty set has Sentinel at both ends and an empty map.
         */
        val EMPTY: PersistentHashSet<Nothing> = PersistentHashSet(Sentinel, Sentinel, PersistentHashMap.emptyOf())
    }
}
