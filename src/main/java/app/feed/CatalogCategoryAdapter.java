/*
 * Shows the catalog's categories as a row of labelled buttons, reading them live from the shared
 * page cache in AppState rather than holding its own copy. Binding styles each button filled or
 * outlined depending on whether its position equals selectedPosition, and attaches a
 * CategoryClickListener that loads the category and moves the selection. The catalog field must be
 * set before any click, because the listener reads the activity from it.
 */
package app.feed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.views.ImageButtonWithOverlay;

import java.util.ArrayList;

import app.state.AppState;
import app.listeners.CatalogActivityHolder;
import design.catalog.SerializableJsonHolder;
import app.ripl.helpers.AppHelpers;
import app.analytics.JsonUtils;

public final class CatalogCategoryAdapter extends RecyclerView.Adapter {

	/**
	 * Index of the highlighted category; it starts at the first item and CategoryClickListener
	 * rewrites it on each tap.
	 */
	public int selectedPosition = 0;
	public CatalogActivityHolder catalog;
	public Context context;

	/**
	 * Constructor
	 *
	 * @param context the context
	 */
	public CatalogCategoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns null for any position at or past the end of the cached list, so a stale index yields
	 * null instead of an exception.
	 */
	public static SerializableJsonHolder getCategoryAt(int position) {

		final ArrayList categories = AppState.instance.getPageCache().store.designs;
		if (position < categories.size()) {
			return (SerializableJsonHolder) categories.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getItemCount() {
		// Counts straight from the shared store, so any change to that list must be followed by a
		// notify call for the list view to stay consistent.
		return AppState.instance.getPageCache().store.designs.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

		// Use the data map to get the serialized json galleryitem data and display it accordingly
		final SerializableJsonHolder item = getCategoryAt(position);
		categoryViewHolder.categoryImage.setText(JsonUtils.getString(item.json, "name") );

		// Set background and text color based on selection
		Context itemContext = AppState.instance.appContext;
		if ( selectedPosition == categoryViewHolder.getAdapterPosition() ){
			categoryViewHolder.categoryImage.setBackground(itemContext.getResources().getDrawable(R.drawable.ripl_cobalt_rounded_corners, null));
			categoryViewHolder.categoryImage.setTextColor(R.color.white);
		}
		else {
			categoryViewHolder.categoryImage.setBackground(itemContext.getResources().getDrawable(R.drawable.ripl_cobalt_rounded_border_thick, null));
			categoryViewHolder.categoryImage.setTextColor(R.color.riplCobalt);
		}

		// Have the click listen class be responsible for selection and app state switching
		categoryViewHolder.categoryImage.setOnClickListener(new CategoryClickListener(this, categoryViewHolder) );
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_catalog_category_item, parent, false);
		return new CategoryViewHolder(newItem);
	}

	public final class CategoryViewHolder extends RecyclerView.ViewHolder {

		public ImageButtonWithOverlay categoryImage;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			categoryImage = itemView.findViewById(R.id.category_image_view);
			OpenSansTextView textChild = categoryImage.findViewById(R.id.my_button_overlay_text);
			// The holder is an inner class so it can reach the adapter's context. The size is read
			// as pixels from a dimension resource and applied in pixel units, so it is not scaled
			// a second time.
			textChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_small) );
			int padding = (int)AppHelpers.dpToPx(2.0f);
			categoryImage.setPadding(padding, padding, padding, padding);
		}
	}
}
