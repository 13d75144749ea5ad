/*
 * Click handler for a design card's web view: outside delete mode it selects the holder's current
 * template through selectDesign, and in delete mode the click does nothing.
 */
package app.feed;

import android.view.View;

public final class DesignClickListener2 implements View.OnClickListener {
    public final DesignsAdapter.DesignViewHolder holder;

    public DesignClickListener2(DesignsAdapter.DesignViewHolder designViewHolder) {
        this.holder = designViewHolder;
    }

    @Override
    public final void onClick(View view) {
        DesignsAdapter.DesignViewHolder designViewHolder = this.holder;
        if (!designViewHolder.adapter.deleteMode) {
            designViewHolder.selectDesign(designViewHolder.templateId);
        }
    }
}
