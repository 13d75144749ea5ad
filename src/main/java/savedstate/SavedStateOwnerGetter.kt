/*
 * Returns the view's saved-state registry owner tag if it is a SavedStateOwner, otherwise null.
 */
package savedstate

import android.view.View
import com.fenlalio.android.R

internal object SavedStateOwnerGetter : (View) -> SavedStateOwner? {
    override fun invoke(view: View): SavedStateOwner? = view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateOwner
}
