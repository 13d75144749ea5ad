/*
 * Turns a JSON response into an ESCollectionDetailModel, merges it into the held model and redraws
 * the adapter. Any request error, null body, parse error or exception during merge or refresh
 * posts a "showAlert" event whose alertType tells a network failure from a generic one.
 */
package app.oblenia

import kotlinx.serialization.json.Json
import android.os.Bundle
import app.events.EventCenter
import app.music.MusicTrack
import app.music.adapters.EsTrackAdapter
import alnevel.ESCollectionDetailModel

class CollectionLoader(var callback: ESCollectionDetailModel) {

    var isLoading = false
    /**
     * Must be assigned before a successful response arrives; otherwise the access throws inside
     * the try, so the user sees a genericFailure alert even though merge already ran.
     */
    lateinit var adapter: EsTrackAdapter
    var selectedItem: MusicTrack? = null
    var pageSize = 100

    /**
     * Unknown JSON keys are skipped so extra server fields do not fail decoding.
     */
    private val parser by lazy { Json { ignoreUnknownKeys = true } }

    fun onResponse(e: Exception?, responseString: String?) {
        if (e == null && responseString != null) {
            try {
                val json = parser.decodeFromString(ESCollectionDetailModel.serializer(), responseString)
                callback.merge(json)
                adapter.notifyDataSetChanged()

            }
            catch (ex:Exception) {
                val args = Bundle()
                args.putString("alertType", "genericFailure")
                EventCenter.sendWithExtras(args, "showAlert")
            }
        }
        else {

            val args = Bundle()
            args.putString("alertType", "networkFailure")
            EventCenter.sendWithExtras(args, "showAlert")
        }
    }

}
