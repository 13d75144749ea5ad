package callbacks

import alnevel.ESCollectionListModel
import android.os.Bundle
import app.events.EventCenter
import app.oblenia.CollectionLoadingController
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import kotlinx.serialization.json.Json

/**
 * First page of the user's collections: it becomes the controller's content. A parse error posts a
 * genericFailure alert, a request error or null body a networkFailure alert.
 */
class CollectionsResponseCallback(private val viewModel: CollectionLoadingController) : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        viewModel.isLoading = false
        val args = Bundle()
        if (e == null && result != null) {
            try {
                viewModel.content = Json { ignoreUnknownKeys = true }.decodeFromString(ESCollectionListModel.serializer(), result.toString())
                viewModel.isLoadingInitialModel = false
                viewModel.model?.notifyDataSetChanged()
                return
            } catch (ex: Exception) {
                args.putString("alertType", "genericFailure")
            }
        } else {
            args.putString("alertType", "networkFailure")
        }
        viewModel.isLoadingInitialModel = false
        EventCenter.sendWithExtras(args, "showAlert")
    }
}
