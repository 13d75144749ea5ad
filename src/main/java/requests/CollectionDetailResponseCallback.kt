package requests

import app.oblenia.CollectionLoader
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback

/**
 * Hands the collection detail response to the loader, which merges it into its collection.
 */
class CollectionDetailResponseCallback(private val viewModel: CollectionLoader) : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        viewModel.onResponse(e, result?.toString())
    }
}
