package app.feed;

import android.view.View;

import design.catalog.Design;

/**
 * The design is fixed when the row is bound. adapter.owner is read only at click time, so it must
 * be set before any click.
 */
public final class DesignClickListener implements View.OnClickListener {

	public final Design        design;
	public final DesignAdapter adapter;

	/**
	 * Constructor
	 * @param adapter the adapter that fires
	 * @param design the design to fire
	 */
	public DesignClickListener(DesignAdapter adapter, Design design) {
		this.adapter = adapter;
		this.design = design;
	}

	@Override
	public void onClick(View view) {
		adapter.owner.onText(design.getSlug());
	}
}
