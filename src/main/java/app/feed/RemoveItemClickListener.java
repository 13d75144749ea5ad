/*
 * Deletes a design when its remove button is tapped, unless the stored design has free_flag set.
 * It takes the template out of the adapter's id list and bound-holder map, stops the holder's sync
 * receiver, and removes the design through DesignManager. If no remaining bound holder is
 * selected, it then selects the first remaining template, and finally notifies the adapter of the
 * removal.
 */
package app.feed;

import android.view.View;

import app.analytics.JsonUtils;
import app.designs.DesignManager;
import app.events.EventCenter;
import app.state.AppState;
import design.catalog.Design;

public final class RemoveItemClickListener implements View.OnClickListener {
    public final DesignsAdapter.DesignViewHolder item;

    public RemoveItemClickListener(DesignsAdapter.DesignViewHolder designViewHolder) {
        this.item = designViewHolder;
    }

    @Override
    public final void onClick(View v) {
        DesignManager pageCache = AppState.instance.getPageCache();
        String templateId = this.item.templateId;
        boolean freeFlag = false;
        Design design = pageCache.store.getDesign(templateId);
        if (design != null) {
            freeFlag = JsonUtils.optBoolean(design.json, "free_flag", false);
        }
        // Designs flagged free are never removed, and a design missing from the store counts as
        // not free.
        if (freeFlag) {
            return;
        }
        this.item.deleteButton.setVisibility(View.INVISIBLE);
        EventCenter.unregisterReceiver(this.item.syncReceiver);
        int i = 0;
        // Captured before removal, because after remove() the id is gone and indexOf would return
        // -1.
        int removedIndex = this.item.adapter.templateIds.indexOf(this.item.templateId);
        this.item.adapter.templateIds.remove(this.item.templateId);
        // Looked up by value, since the map is keyed by something other than the holder itself.
        int holderIndex = this.item.adapter.boundHolders.indexOfValue(this.item);
        if (holderIndex > -1) {
            this.item.adapter.boundHolders.removeAt(holderIndex);
        }
        DesignManager.removeDesign(this.item.templateId);
        AppState.instance.serverModel.refreshTemplateIfChanged();
        // Select the first design when none of the remaining holders is selected
        while (true) {
            if (i >= this.item.adapter.boundHolders.size()) {
                // An empty list after removal means there is nothing left to select.
                if (!this.item.adapter.templateIds.isEmpty()) this.item.selectDesign(this.item.adapter.templateIds.get(0));
                break;
            } else if (((DesignsAdapter.DesignViewHolder) this.item.adapter.boundHolders.get(this.item.adapter.boundHolders.keyAt(i))).selected) {
                break;
            } else {
                i++;
            }
        }
        this.item.adapter.notifyItemRemoved(removedIndex);
        // Rows from the removed index to the end shift up by one, so their positions are rebound.
        this.item.adapter.notifyItemRangeChanged(removedIndex, this.item.adapter.templateIds.size());
        this.item.adapter.notifyDataSetChanged();
    }
}
