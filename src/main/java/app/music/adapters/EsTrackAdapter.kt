/*
 * Shows the tracks held in viewModel.callback as CrownViewHolder rows, one per track, and marks
 * the track equal to viewModel.selectedItem with selected styling, a state value and a play or
 * pause icon. When the last row is bound and the callback has a next link, it requests the next
 * page of this collection's details from the API and hands the string response to
 * TracksPageCallback together with the view model.
 */
package app.music.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ApiUrlBuilder
import app.designs.SessionManager
import app.oblenia.CollectionLoader
import app.publish.ApiClientFactory
import app.recycler.CrownViewHolder
import app.ripl.helpers.AppHelpers
import app.state.AppState
import com.fenlalio.android.R
import alnevel.EpidemicTrack
import trackpaging.TracksPageCallback

class EsTrackAdapter(var viewModel: CollectionLoader,
    val onItemClick: (EpidemicTrack) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int {
    val tracks = viewModel.callback.tracks?.size ?: 0
    return tracks
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // onCreateViewHolder only ever creates CrownViewHolder, so this cast matches every holder this
    // adapter produces.
    val bind = holder as CrownViewHolder

    val collectionPagingCallback = viewModel.callback
    if (position <= (collectionPagingCallback.tracks?.size ?: 0)) {

      collectionPagingCallback.tracks?.get(position)?.also {

        bind.bind(it)

        // Equality with selectedItem decides selection; tracks inside also are non-null, so a null
        // selectedItem leaves every row unselected.
        val isSelected = viewModel.selectedItem == it
        bind.selected = isSelected

        if (isSelected) {
          bind.showSelected()
        } else {
          bind.showUnselected()
        }

        if (isSelected) {
          // A downloaded track gets 100; any other selected track gets viewModel.pageSize as its
          // state value.
          val percentNumber = if (it.isDownloaded) 100 else viewModel.pageSize
          bind.setItemState(percentNumber)
          if (viewModel.isLoading) {
            bind.baseItemView.showPauseIcon()
          } else {
            bind.baseItemView.showPlayIcon()
          }
        } else {
          // Unselected rows are reset to 0, so a recycled holder does not keep the state of the
          // row it showed before.
          bind.setItemState(0)
        }
      }

      val pagingCallback = viewModel.callback
      // With 20 tracks, binding position 19 starts the fetch; with null tracks the size is 0 and
      // the target is -1, which no position matches.
      if (position == (pagingCallback.tracks?.size ?: 0) - 1) { // last item
        pagingCallback.links?.next?.also {
          val context = AppState.instance.appContext
          val business = SessionManager.getInstance().currentBusiness
          // The host is the staging one when AppHelpers.isStaging() is true, and the next link is
          // URL-encoded into a next query parameter.
          val requestTask = ApiClientFactory
              .createClientWithExtras(context, business)
              .load(
                  String.format(
                      "%s://%s/musics/epidemic_sound_collection_details/%s.json?%s&%s&%s",
                      "https",
                      if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example",
                      viewModel.callback.id,
                      ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
                      ApiUrlBuilder.commonQueryParams(),
                      String.format("next=%s", ApiUrlBuilder.urlEncode(it))
                  )
              )
              .asString()

          requestTask.setCallback(TracksPageCallback(viewModel))
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflate = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.es_track_item, parent, false)
    // The holder passes the clicked index; null tracks are replaced by an empty array before
    // indexing.
    return CrownViewHolder(inflate) {
      val collectionPagingCallback = viewModel.callback
      val tracks = collectionPagingCallback.tracks

      if (it in 0..(tracks?.size ?: 0)) {
        onItemClick((tracks ?: emptyArray())[it])
      }
    }
  }
}
