/*
 * Takes a later page of the collections list as raw JSON text, merges it into the controller's
 * content and refreshes the adapter. A parse failure posts a genericFailure alert, and a request
 * failure or null body posts a networkFailure alert through showAlert.
 */
package collectionpaging

import alnevel.ESCollectionListModel
import android.os.Bundle
import app.events.EventCenter
import app.oblenia.CollectionLoadingController
import com.koushikdutta.async.future.FutureCallback
import kotlinx.serialization.json.Json

/**
 * Next page of the user's collections: its collections are appended to the content and its links
 * replace the old ones.
 */
class CollectionsPageCallback(private val viewModel: CollectionLoadingController) : FutureCallback<String> {
    override fun onCompleted(e: Exception?, result: String?) {
        // This is cleared on every outcome, failures included.
        viewModel.isLoadingInitialModel = false
        if (e == null && result != null) {
            try {
                // Unknown keys in the page are ignored rather than failing the parse.
                val page = Json { ignoreUnknownKeys = true }.decodeFromString(ESCollectionListModel.serializer(), result)
                val content = viewModel.content
                if (content == null) {
                    viewModel.content = page
                } else {
                    // For example, two held collections and three on the page give five in order,
                    // while links come only from the newest page.
                    content.collections = content.collections + page.collections
                    content.links = page.links
                }
                viewModel.model?.notifyDataSetChanged()
            } catch (ex: Exception) {
                val args = Bundle()
                args.putString("alertType", "genericFailure")
                EventCenter.sendWithExtras(args, "showAlert")
            }
        } else {
            val args = Bundle()
            args.putString("alertType", "networkFailure")
            EventCenter.sendWithExtras(args, "showAlert")
        }
    }
}
