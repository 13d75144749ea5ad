package savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * A [LifecycleOwner] that also provides a [SavedStateRegistry].
 */
interface SavedStateOwner : LifecycleOwner {

    /**
     * Retrieves the [SavedStateRegistry] attached to this [SavedStateOwner]
     *
     * @return [SavedStateRegistry]
     */
    val savedStateRegistry: SavedStateRegistry
}
