/*
 * Read-only map type that can also hand out a MapBuilder.
 */
package collections

import maps.MapBuilder

interface BuildableMap<K, V> : Map<K, V> {
    fun builder(): MapBuilder<K, V>
}
