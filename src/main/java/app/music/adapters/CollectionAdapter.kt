package app.music.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ApiUrlBuilder
import app.designs.SessionManager
import app.oblenia.CollectionLoadingController
import app.publish.ApiClientFactory
import app.recycler.LabelViewHolder
import app.ripl.helpers.AppHelpers
import app.state.AppState
import collectionpaging.CollectionsPageCallback
import com.bumptech.glide.Glide
import com.fenlalio.android.R
import alnevel.ESCollectionDetailModel
import alnevel.ESCollectionListModel
import loading.LoadingViewHolder

class CollectionAdapter(var viewModel: CollectionLoadingController,
    val onItemClick: (ESCollectionDetailModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemViewType(position: Int): Int {
    // 0 for a music collection item, 1 for the loading row after the last collection
    return when {
      // The when gives 1 for a collection position and 0 otherwise, and xor 0x01 swaps them. With
      // 3 collections, positions 0–2 get 0 and position 3 gets 1.
      position < viewModel.content?.collections?.size ?: 0 -> 1
      else -> 0
    } xor 0x01
  }

  override fun getItemCount(): Int {
    // While isLoadingInitialModel is set, one extra row follows the collections. For example, 5
    // collections while loading give 6 rows.
    val collectionsCount = viewModel.content?.collections?.size ?: 0
    return if (viewModel.isLoadingInitialModel) {
      collectionsCount + 1
    } else {
      collectionsCount
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    if (holder !is LabelViewHolder) {
      // we dont need to do anything else for loading view holder
      return
    }

    // do nothing if position is past the last item
    val contentList = viewModel.content?.collections
    // A null content list leaves the size at 0, so every position returns early below.
    var sizeOfContentList = 0
    contentList?.size?.also {
      sizeOfContentList = it
    }

    if (position >= sizeOfContentList) {
      return
    }

    //check if we have reached the position for last item
    // in the list then we will fetch the next page of the items
    if (position == (sizeOfContentList - 1)) {
      val content: ESCollectionListModel? = viewModel.content
      val next = content?.links?.next

      if (next != null) {

        val context = AppState.instance.appContext
        val currentBusiness = SessionManager.getInstance().currentBusiness
        // The next link is URL-encoded so its own query characters stay inside the single next
        // parameter.
        val path = String.format(
            "%s://%s/musics/epidemic_sound_user_collections.json?%s&%s&%s",
            "https",
            if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example",
            ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
            ApiUrlBuilder.commonQueryParams(),
            // adding next url value
            String.format("next=%s", ApiUrlBuilder.urlEncode(next))
        )

        // Set before the request starts so getItemCount adds the loading row while the page is
        // fetched.
        viewModel.isLoadingInitialModel = true
        val request = ApiClientFactory
            .createClientWithExtras(context, currentBusiness)
            .load(path)
            .asString()
        request.setCallback(CollectionsPageCallback(viewModel))
      }
    }

    viewModel.content?.collections?.also {
      // bind collection to label view holder
      if (position in 0..(it.size - 1)) {
        val viewHolder = holder as LabelViewHolder

        val collectionModel = it[position]
        viewHolder.primaryLabel.text = collectionModel.name

        Glide
            .with(AppState.instance.appContext)
            .load(collectionModel.image)
            .into(holder.imageView)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

    val inflater = LayoutInflater.from(parent.context)
    // viewType is 0 or 1 here, as produced by getItemViewType.
    val type = viewType

    return if (type == 0) {
      val inflate = inflater.inflate(R.layout.es_collection_item, parent, false)
      LabelViewHolder(inflate) {
        // The collection is looked up at click time; if content or its collections are null, the
        // click does nothing.
        viewModel.content?.collections?.get(it)?.let { item -> onItemClick(item) }
      }
    } else if (type == 1) {
      // loading row shown while the next page is fetched
      val loadingView = inflater.inflate(R.layout.loading_view_holder, parent, false)
      LoadingViewHolder(loadingView)
    } else {
      throw NoWhenBranchMatchedException()
    }
  }
}
