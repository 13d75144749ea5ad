package trackpaging

import app.oblenia.CollectionLoader
import com.koushikdutta.async.future.FutureCallback

/**
 * Next page of a collection's tracks: the loader merges it and refreshes its adapter.
 */
class TracksPageCallback(private val viewModel: CollectionLoader) : FutureCallback<String> {
    override fun onCompleted(e: Exception?, result: String?) {
        viewModel.onResponse(e, result)
    }
}
