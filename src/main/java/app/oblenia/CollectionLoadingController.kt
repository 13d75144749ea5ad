/*
 * Holds a collection adapter, list content and the loading and empty views, and switches those
 * views through one observed flag. Setting the flag to true shows the loading view and hides the
 * empty view; false does the reverse.
 */
package app.oblenia

import kotlinx.serialization.json.Json
import android.view.View
import app.music.adapters.CollectionAdapter
import alnevel.ESCollectionListModel
import kotlin.properties.Delegates

class CollectionLoadingController {
    var model: CollectionAdapter? = null
    var content: ESCollectionListModel? = null

    /**
     * The observer fires only on assignment, not at construction, so views attached later keep
     * their own visibility until the flag is next set.
     */
    var isLoadingInitialModel: Boolean by Delegates.observable(true) {_, _, newValue ->
        if (newValue) {
            loadingView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        } else {
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        }
    }

    private val parser by lazy { Json { ignoreUnknownKeys = true } }

    var emptyView: View? = null
    var loadingView: View? = null
    var isLoading = false
}
