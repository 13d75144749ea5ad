/*
 * Set type whose addItem and removeItem each return a PersistentHashSet of ExperimentTally,
 * whatever E is.
 */
package collections

import runtime.Experiments.ExperimentTally
import persistentset.PersistentHashSet

interface BuildableSet<E> : Set<E> {
    fun addItem(item: ExperimentTally): PersistentHashSet<ExperimentTally>

    fun removeItem(item: Any?): PersistentHashSet<ExperimentTally>
}
