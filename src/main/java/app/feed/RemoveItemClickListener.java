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
        String str = this.item.templateId;
        boolean z = false;
        Design design = pageCache.store.getDesign(str);
        if (design != null) {
            z = JsonUtils.optBoolean(design.json, "free_flag", false);
        }
        // Designs with free_flag set cannot be removed, and the tap does nothing. A design missing
        // from the store counts as removable.
        if (z) {
            return;
        }
        this.item.deleteButton.setVisibility(View.INVISIBLE);
        EventCenter.unregisterReceiver(this.item.syncReceiver);
        DesignsAdapter.DesignViewHolder designViewHolder = this.item;
        int i = 0;
        // The index is taken before removal so the notify calls below point at the removed row.
        int indexOf = designViewHolder.adapter.templateIds.indexOf(designViewHolder.templateId);
        DesignsAdapter.DesignViewHolder designViewHolder2 = this.item;
        designViewHolder2.adapter.templateIds.remove(designViewHolder2.templateId);
        DesignsAdapter.DesignViewHolder designViewHolder3 = this.item;
        // Looked up by value because only the holder is known here. -1 means it is not among the
        // bound holders.
        int indexOfValue = designViewHolder3.adapter.boundHolders.indexOfValue(designViewHolder3);
        if (indexOfValue > -1) {
            this.item.adapter.boundHolders.removeAt(indexOfValue);
        }
        String str2 = this.item.templateId;
        DesignManager.removeDesign(str2);
        AppState.instance.serverModel.refreshTemplateIfChanged();
        DesignsAdapter.DesignViewHolder designViewHolder4 = this.item;
        // Select the first design when none of the remaining holders is selected
        while (true) {
            if (i >= designViewHolder4.adapter.boundHolders.size()) {
                if (!designViewHolder4.adapter.templateIds.isEmpty()) designViewHolder4.selectDesign(designViewHolder4.adapter.templateIds.get(0));
                break;
            } else if (((DesignsAdapter.DesignViewHolder) designViewHolder4.adapter.boundHolders.get(designViewHolder4.adapter.boundHolders.keyAt(i))).selected) {
                break;
            } else {
                i++;
            }
        }
        // The removed row, the rows after it and then the whole list are refreshed in turn.
        this.item.adapter.notifyItemRemoved(indexOf);
        DesignsAdapter designsAdapter = this.item.adapter;
        designsAdapter.notifyItemRangeChanged(indexOf, designsAdapter.templateIds.size());
        this.item.adapter.notifyDataSetChanged();
    }
}
