/*
 * Builds the flat list a RecyclerView shows, in the order header, video collection tracks, pinned
 * tracks, albums. Albums arrive from catalog responses and are merged by epidemicId. Each rebuild
 * reads the current preview track from AppState's server model and places it by type. Alerts for
 * failed loads go out as "showAlert" events.
 */
package app.oblenia

import kotlinx.serialization.json.Json
import androidx.recyclerview.widget.RecyclerView
import app.music.MusicTrack
import app.music.PersonalMusicTrack
import app.music.CatalogMusicTrack
import app.music.VideoAudioTrack
import app.recycler.BaseItemViewHolder
import app.social.VideoAttachment
import app.state.AppState
import alnevel.EpidemicTrack
import alnevel.ESCatalogModel
import android.os.Bundle
import app.events.EventCenter
import java.lang.ref.WeakReference

class CollectionPresenter(esObleNiaProtocol: CollectionListener) {

    var isLoadingFlag: Boolean = false
    var adapter: RecyclerView.Adapter<*>? = null
    var currentItem: MusicTrack? = null
    var selectedItem: MusicTrack? = null
    var pageSize = 100
    var displayItems = arrayListOf<MusicTrack>()
    var pinnedItems = arrayListOf<MusicTrack>()
    var collectionItems = arrayListOf<VideoAudioTrack>()
    var albumItems = arrayListOf<EpidemicTrack>()
    var headerItem = CatalogMusicTrack.createNoAudioTrack()

    val json = Json { ignoreUnknownKeys = true }
    /**
     * Held weakly so the presenter does not keep the listener alive; get() may return null.
     */
    var listener = WeakReference(esObleNiaProtocol)

    /**
     * The list is built during construction, before any adapter is attached, so no notification
     * happens here.
     */
    init {
        rebuildItems()
    }

    /**
     * Incoming albums are filtered only against ids already held, not against each other; when
     * nothing is held yet, the given list object itself becomes albumItems. Example: held ids
     * [1,2], incoming [2,3] gives [1,2,3].
     */
    fun addAlbums(items: ArrayList<EpidemicTrack>) {
        if(albumItems.size > 0) {
            val currentIds = albumItems.map { it.data.epidemicId }
            val newItems = arrayListOf<EpidemicTrack>()
            for (item in items) {
                if (!currentIds.contains(item.data.epidemicId)) {
                    newItems.add(item)
                }
            }
            albumItems.addAll(newItems)
        }
        else {
            albumItems = items
        }
        rebuildItems()

    }

    /**
     * Catalog response: its tracks are added as albums and the list is refreshed. A parse error
     * posts a genericFailure alert, a request error or null body a networkFailure alert.
     */
    fun onCatalogLoaded(e: Exception?, response: String?) {
        // Created up front and filled only on the two failure paths.
        val args = Bundle()
        if (e == null && response != null) {
            try {
                addAlbums(json.decodeFromString(ESCatalogModel.serializer(), response).tracks)
                adapter?.notifyDataSetChanged()
                // Returning here is what keeps a successful load from reaching the alert below.
                return
            } catch (ex: Exception) {
                args.putString("alertType", "genericFailure")
            }
        } else {
            args.putString("alertType", "networkFailure")
        }
        EventCenter.sendWithExtras(args, "showAlert")
    }

    fun refreshItem(item: MusicTrack?) {
        // Matches by equals; a null or absent item sends no change notification. Indices count the
        // header at position 0.
        val index = if (item != null && displayItems.contains(item)) {
            displayItems.indexOf(item)
        } else {
            null
        }
        index?.let {adapter?.notifyItemChanged(it)}
    }

    fun rebuildItems() {
         val serverModel = AppState.instance.serverModel
         // With no server model, currentItem keeps its old value.
         serverModel?.let {currentItem = it.previewSettings}
         // Only collectionItems is reset per rebuild; pinnedItems and albumItems carry over
         // between calls.
         collectionItems = arrayListOf<VideoAudioTrack>()
         if (serverModel?.hasActiveVideoAsset() == true) {

             // A preview that is already a VideoAudioTrack is used directly; otherwise one is
             // built from the selected assets, and an empty selection adds nothing.
             var assetTrack : MusicTrack? = serverModel?.previewSettings
             if (assetTrack == null ||  !(assetTrack is VideoAudioTrack)) {
                 assetTrack = serverModel?.assetList?.let{it.getSelectedItems()}?.let { items ->
                     if (items.size > 0) VideoAudioTrack(items as ArrayList<VideoAttachment>) else null
                 }
             }
             (assetTrack as? VideoAudioTrack)?.let {trackItem -> collectionItems.add(trackItem) }
        }


         val current = serverModel?.previewSettings
         current?.let {currentItem ->
             if (!currentItem.isPlaceholder()) {
                 // Non-streamable, non-personal tracks join the albums or the video collection by
                 // type; streamable or personal tracks replace the single pinned entry.
                 if (!currentItem.isStreamable() && currentItem !is PersonalMusicTrack) {
                     when(currentItem) {
                         is EpidemicTrack-> {
                             // add current item to top of albums list
                             val updatedItems = arrayListOf<EpidemicTrack>()
                             updatedItems.addAll(albumItems.filter{it.data.epidemicId != currentItem.data.epidemicId})
                             // Example: albums [A,B,C] with current B become [B,A,C].
                             updatedItems.add(0,currentItem)
                             albumItems = updatedItems
                         }
                         is VideoAudioTrack -> {
                             // keep each video track only once
                             val uniqueItems = HashSet(collectionItems)
                             uniqueItems.add(currentItem)
                             collectionItems = ArrayList(uniqueItems)
                         }
                     }
                 } else {
                     pinnedItems = arrayListOf(currentItem)
                 }
             }
         }

        // A fresh list is built each time, so callers must notify the adapter after rebuilding.
        displayItems = arrayListOf()
        displayItems.add(headerItem)
        displayItems.addAll(collectionItems)
        displayItems.addAll(pinnedItems)
        displayItems.addAll(albumItems)
     }
}
