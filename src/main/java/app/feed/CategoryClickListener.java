/*
 * Handles a tap on a category button. It asks the catalog activity to load that category, logs a
 * catalogSwitched analytics event carrying the category name, and then moves the adapter's
 * highlight to the tapped row.
 */
package app.feed;

import android.view.View;

import com.fenlalio.android.activities.CatalogActivity;

import org.json.JSONObject;

import app.state.AppState;
import design.catalog.SerializableJsonHolder;
import app.listeners.CatalogActivityHolder;
import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;

public final class CategoryClickListener implements View.OnClickListener {

	public final CatalogCategoryAdapter.CategoryViewHolder holder;

	public final CatalogCategoryAdapter adapter;

	/**
	 * Constructor
	 *
	 * @param adapter the adapter
	 * @param holder the holder
	 */
	public CategoryClickListener(CatalogCategoryAdapter adapter, CatalogCategoryAdapter.CategoryViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// Reads the holder's position at click time, so a holder that was rebound to another row
		// loads the row it now shows.
		final SerializableJsonHolder item = CatalogCategoryAdapter.getCategoryAt(holder.getAdapterPosition());
		CatalogActivity activity = ((CatalogActivityHolder) adapter.catalog).activity;
		activity.loadCategory(item);

		// report the category selection to analytics
		AnalyticsTracker analytics = AppState.instance.getPostModel();
		JSONObject properties = new JSONObject();
		String catagoryName = JsonUtils.getString(item.json, "name");
		AnalyticsTracker.putIfNotNull("newCatalogCategoryName", catagoryName, properties);
		analytics.logEventWithProperties("catalogSwitched", properties);

		// Get the previous selected item and deselect
		adapter.notifyItemChanged(adapter.selectedPosition);

		// Select this
		adapter.selectedPosition = holder.getAdapterPosition();
		adapter.notifyItemChanged(adapter.selectedPosition);
	}
}
