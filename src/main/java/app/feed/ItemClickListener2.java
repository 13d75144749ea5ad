/*
 * Selects the tapped design by its templateId, but ignores taps while the adapter is in delete
 * mode.
 */
package app.feed;

import android.view.View;

public final class ItemClickListener2 implements View.OnClickListener {
    public final DesignsAdapter.DesignViewHolder item;

    public ItemClickListener2(DesignsAdapter.DesignViewHolder designViewHolder) {
        this.item = designViewHolder;
    }

    @Override
    public final void onClick(View v) {
        if (!this.item.adapter.deleteMode) {
            this.item.selectDesign(this.item.templateId);
        }
    }
}
