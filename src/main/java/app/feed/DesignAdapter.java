/*
 * Shows one catalog collection's designs as a grid of thumbnails sized to the server's aspect
 * ratio. When the server's animation style is animated, binding also picks a background media URL,
 * preferring the matching entry in the collection's raw designs JSON over the design's own
 * previews. Each cell gets a DesignClickListener that passes the design's slug to the owner
 * callback, so owner must be set before cells are tapped.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerLabelWithGradient;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.util.HashMap;
import java.util.Objects;

import app.state.AppState;
import app.callback2.TextCallback;
import design.catalog.CatalogItem;
import design.catalog.Design;
import design.catalog.DesignPreview;
import app.analytics.JsonUtils;

/**
 * Adapter and data map for a grid of designs listing
 */
public final class DesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public TextCallback owner;
	public int itemWidth;
	public CatalogItem collection;

	/**
	 * Constructor
	 *
	 * @param context         the context
	 * @param width           the calculated size
	 */
	public DesignAdapter(Context context, int width) {
		this.itemWidth = width;
	}

	@Nullable
	public Design getDesignAt(int position) {
		// Copies the field to a local so the null checks and the read use the same collection.
		// Returns null past the end.
		final CatalogItem collection = this.collection;
		if (collection != null && collection.items != null && collection.items.size() > position) {
			return (Design) collection.items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getItemCount() {
		final CatalogItem collectionItem = this.collection;
		if (collectionItem != null && collectionItem.items != null) {
			return collectionItem.items.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int i) {
		final Design design = getDesignAt(i);
		// Uses the numeric value of the design's JSON id string as the item id.
		return Long.parseLong(JsonUtils.getString(design.json, "id"));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Design item = getDesignAt(position);
		// Use the data map to get the serialized json galleryitem data and display it accordingly
		final DesignViewHolder lazyLoader = (DesignViewHolder) holder;
		lazyLoader.cornerLabel.updateForItem(item);

		if (AppState.instance.serverModel != null && "animated".equals(AppState.instance.serverModel.animationStyle)) {
			final CatalogItem collection = this.collection;
			String slug = item.getSlug();
			DesignPreview currentPreview =
					item.previews.get(AppState.instance.serverModel != null ? AppState.instance.serverModel.aspectRatio : "square");
			// The starting background is the media URL of the preview for the server's aspect
			// ratio, or the design's own media_url when that ratio has no preview.
			Uri backgroundUri = currentPreview != null ? Uri.parse(currentPreview.mediaUrl) : JsonUtils.optUri(item.json, "media_url");

			// prefer the media of the matching design in the collection
			for (JsonElement e : JsonUtils.optArray(collection.holder.json, "designs")) {
				if (!Objects.equals(JsonUtils.getString(e.getAsJsonObject(), "slug"), slug)) {continue;}//slug check
				JsonArray previews = JsonUtils.optArray(e.getAsJsonObject(), "design_previews");
				// Previews are keyed by aspect ratio, so a later preview with the same ratio
				// replaces an earlier one.
				HashMap<String, DesignPreview> previewList = new HashMap<>();
				for (JsonElement preview_element : previews) {
					DesignPreview preview_object = new DesignPreview((JsonObject) preview_element);
					previewList.put(preview_object.aspectRatio, preview_object);
				}

				DesignPreview selectedPreview = AppState.instance.serverModel != null ? previewList.get(AppState.instance.serverModel.aspectRatio) : null;
				Uri backgroundMemeUri = selectedPreview != null ? Uri.parse(selectedPreview.mediaUrl) : null;
				if (backgroundMemeUri == null) {
					backgroundMemeUri = JsonUtils.optUri(e.getAsJsonObject(), "media_url");//fall back to the design's own media url
					// When the entry has neither a matching preview nor a media_url, the
					// background found earlier is kept.
					if (backgroundMemeUri == null) {
						break;
					}
				}
				backgroundUri = backgroundMemeUri;
				break;
			}
			DesignPreview thumbnailPreview =
					item.previews.get(AppState.instance.serverModel != null ? AppState.instance.serverModel.aspectRatio : "square");
			Uri thumbnailUri = thumbnailPreview != null ? Uri.parse(thumbnailPreview.thumbnailUrl) : JsonUtils.optUri(item.json, "thumbnail_url");
			// The thumbnail comes from the matching preview's thumbnailUrl, or else from the
			// design's thumbnail_url. It is passed together with the background URL for the media
			// view to load.
			lazyLoader.mediaView.loadImage(thumbnailUri == null ? null : thumbnailUri.toString(),
					backgroundUri != null ? backgroundUri.toString() : null);
		} else {
			DesignPreview thumbnailPreview =
					item.previews.get(AppState.instance.serverModel != null ? AppState.instance.serverModel.aspectRatio : "square");
			Uri thumbnailUri = thumbnailPreview != null ? Uri.parse(thumbnailPreview.thumbnailUrl) : JsonUtils.optUri(item.json, "thumbnail_url");
			// Without animation, only the thumbnail is loaded and no background is passed.
			lazyLoader.mediaView.loadImage(thumbnailUri == null ? null : thumbnailUri.toString(), null);
		}

		holder.itemView.setOnClickListener(new DesignClickListener(this, item));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_catalog_design_item, parent, false);
		final String aspectRatio = AppState.instance.serverModel != null ? AppState.instance.serverModel.aspectRatio : null;
		// Height follows the aspect ratio. For an itemWidth of 400, 16:9 gives 225 and 9:16 gives
		// 711 (711.1 truncated); any other or missing ratio gives a 400 square.
		newItem.setLayoutParams(new FrameLayout.LayoutParams(itemWidth,
				"16:9".equals(aspectRatio) ?
						(int) (itemWidth * 0.5625f) : ("9:16".equals(aspectRatio) ?
						(int) (itemWidth / 0.5625f) : itemWidth)));
		return new DesignViewHolder(newItem);
	}

	public final class DesignViewHolder extends RecyclerView.ViewHolder {

		public LazyLoadingMediaView mediaView;
		public final CornerLabelWithGradient cornerLabel;

		public DesignViewHolder(final View itemView) {
			super(itemView);
			mediaView = itemView.findViewById(R.id.lazy_media_view);
			cornerLabel = itemView.findViewById(R.id.corner_label_with_gradient);
			// The corner label is made visible once, when the holder is built; updateForItem
			// refreshes its content on each bind.
			cornerLabel.setVisibility(View.VISIBLE);
		}
	}
}
