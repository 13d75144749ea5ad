/*
 * Orders map entries by their string keys, delegating the key comparison to
 * AppHelpers.compareNullable.
 */
package app.social

import app.ripl.helpers.AppHelpers
import java.util.Comparator

class EntryKeyComparator<T> : Comparator<Map.Entry<String, T>> {
    override fun compare(first: Map.Entry<String, T>, second: Map.Entry<String, T>): Int {
        return AppHelpers.compareNullable(first.key, second.key)
    }
}
