package app.feed;

import android.view.View;

/**
 * Receives clicks on the items of a post grid
 */
public interface ItemClickListener {
	/**
	 * @param position   the data position
	 * @param itemHolder view that wraps the clicked item
	 */
	void onItemClick(int position, View itemHolder);
}
