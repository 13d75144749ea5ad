/*
 * Renders the presenter's mixed displayItems list by turning each item's runtime type into a view
 * type code, creating a holder class for that code and binding the item with selection styling.
 * Construction stores this adapter in the presenter's adapter field. A row counts as selected when
 * it equals selectedItem, or when nothing is selected and it equals currentItem. Selected track
 * rows also get a state value and a pause or play icon chosen by the presenter's isLoadingFlag,
 * and every bind attaches a new MusicItemClickListener built from the holder and this adapter.
 */
package app.music.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.oblenia.CollectionPresenter
import app.recycler.BaseItemViewHolder
import app.recycler.CrownViewHolder
import app.recycler.MusicViewHolder
import app.recycler.NoAudioViewHolder
import app.recycler.VideoViewHolder
import com.fenlalio.android.R
import app.music.PersonalMusicTrack
import app.music.CatalogMusicTrack
import app.music.VideoAudioTrack
import alnevel.EpidemicTrack

class EvneViaAdapter(val esEvneViaViewModel: CollectionPresenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  init {
    // From construction on, the presenter holds a reference to this adapter.
    esEvneViaViewModel.adapter = this
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    // do nothing
    super.onAttachedToRecyclerView(recyclerView)
  }

  /**
   * attachToRoot is false, so RecyclerView adds the view itself while the parent's layout params
   * still apply.
   */
  fun inflate2(group: ViewGroup, res: Int): View = LayoutInflater
      .from(group.context).inflate(res, group, false)

  override fun getItemViewType(position: Int): Int {
    // Codes must match onCreateViewHolder: 0 is a placeholder CatalogMusicTrack, 1 VideoAudioTrack, 2
    // PersonalMusicTrack or a non-placeholder CatalogMusicTrack, 3 EpidemicTrack. Any other item type
    // throws.
    return when (esEvneViaViewModel.displayItems[position]) {
      is EpidemicTrack -> 3
      is VideoAudioTrack -> 1
      is PersonalMusicTrack -> 2
      is CatalogMusicTrack -> {
        // isPlaceholder() splits CatalogMusicTrack items between code 0 and code 2.
        with(esEvneViaViewModel.displayItems[position] as CatalogMusicTrack) {
          if (this.isPlaceholder()) {
            0

          } else {
            2
          }
        }
      }
      else -> throw IllegalArgumentException("Unsupported music item type")
    }
  }

  override fun getItemCount(): Int {
    // getItemViewType and onBindViewHolder index the same displayItems list, so every position
    // below this count is read from it.
    return esEvneViaViewModel.displayItems.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Each holder created in onCreateViewHolder is cast to BaseItemViewHolder here, before the
    // branch on its concrete type.
    val baseItemViewHolder = holder as BaseItemViewHolder
    val modelAtPosition = esEvneViaViewModel.displayItems[position]
    // with nothing selected, the current item is shown as selected
    val isSelected = esEvneViaViewModel.selectedItem == modelAtPosition ||
        (esEvneViaViewModel.selectedItem == null && modelAtPosition == esEvneViaViewModel.currentItem)

    // The stored flag is what the NoAudio, Video and Music branches read after binding.
    baseItemViewHolder.selected = isSelected

    // The NoAudio, Video and Music branches call showSelected or showUnselected again after bind,
    // so for them the styling is applied last; the Crown branch does not repeat it.
    if (isSelected) {
      baseItemViewHolder.showSelected()
    } else {
      baseItemViewHolder.showUnselected()
    }

    when (baseItemViewHolder) {
      is NoAudioViewHolder -> {
        // Only placeholder CatalogMusicTrack items map to code 0, so this cast matches what
        // getItemViewType chose.
        baseItemViewHolder.track = modelAtPosition as CatalogMusicTrack
        baseItemViewHolder.baseItemView.bind(modelAtPosition)

        if (baseItemViewHolder.selected) {
          baseItemViewHolder.showSelected()
        } else {
          baseItemViewHolder.showUnselected()
        }
      }

      is VideoViewHolder -> {

        baseItemViewHolder.track = modelAtPosition as VideoAudioTrack
        baseItemViewHolder.baseItemView.bind(modelAtPosition)

        if (baseItemViewHolder.selected) {
          baseItemViewHolder.showSelected()
        } else {
          baseItemViewHolder.showUnselected()
        }
      }
      is CrownViewHolder -> {

        // This cast makes modelAtPosition usable as an EpidemicTrack for bind and isDownloaded
        // below.
        modelAtPosition as EpidemicTrack

        baseItemViewHolder.bind(modelAtPosition)

        if (isSelected) {

          // Same rule as in EsTrackAdapter: 100 when downloaded, otherwise the presenter's
          // pageSize.
          val p = if (modelAtPosition.isDownloaded) 100 else esEvneViaViewModel.pageSize
          baseItemViewHolder.setItemState(p)
          if (esEvneViaViewModel.isLoadingFlag) {
            baseItemViewHolder.baseItemView.showPauseIcon()
          } else {
            baseItemViewHolder.baseItemView.showPlayIcon()
          }
        } else {
          baseItemViewHolder.setItemState(0)
        }
      }
      is MusicViewHolder -> {

        // This holder receives both PersonalMusicTrack and non-placeholder CatalogMusicTrack items,
        // since both map to type 2.
        baseItemViewHolder.track = modelAtPosition
        baseItemViewHolder.baseItemView.bind(modelAtPosition)

        if (baseItemViewHolder.selected) {
          baseItemViewHolder.showSelected()
        } else {
          baseItemViewHolder.showUnselected()
        }

        if (isSelected) {
          // As in the Crown branch, selected rows get 100 or pageSize and unselected rows are
          // reset to 0.
          val number = if (modelAtPosition.isDownloaded) 100 else esEvneViaViewModel.pageSize
          baseItemViewHolder.setItemState(number)
          if (esEvneViaViewModel.isLoadingFlag) {
            baseItemViewHolder.baseItemView.showPauseIcon()
          } else {
            baseItemViewHolder.baseItemView.showPlayIcon()
          }
        } else {
          baseItemViewHolder.setItemState(0)
        }
      }

      else -> throw IllegalArgumentException("Unable to bind to type")
    }
    // A new listener replaces the previous binding's one on every bind.
    baseItemViewHolder.itemView.setOnClickListener(MusicItemClickListener(baseItemViewHolder, this))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

    return when (viewType) {
      // Codes 0 to 2 share es_generic_track_item and differ only in holder class; code 3 uses
      // es_track_item.
      0 -> NoAudioViewHolder(inflate2(parent, R.layout.es_generic_track_item))
      1 -> VideoViewHolder(inflate2(parent, R.layout.es_generic_track_item))
      2 -> MusicViewHolder(inflate2(parent, R.layout.es_generic_track_item))
      // The index callback given to CrownViewHolder does nothing here; row clicks go through the
      // MusicItemClickListener set in onBindViewHolder.
      3 -> CrownViewHolder(inflate2(parent, R.layout.es_track_item), IgnoreIndexAction)
      else -> throw IllegalArgumentException("Invalid ViewType Provided")
    }

  }

}
