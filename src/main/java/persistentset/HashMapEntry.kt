/*
 * A link node: element holds the previous neighbour and next the following one. Without arguments,
 * both are Sentinel.
 */
package persistentset

import common.Sentinel

internal class HashMapEntry(val element: Any?, val next: Any?) {
    constructor() : this(Sentinel, Sentinel)
}
