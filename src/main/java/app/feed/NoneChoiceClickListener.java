/*
 * Forwards a tap on the none card to BackgroundMediaAdapter.selectItem with a null asset,
 * highlighting that card and storing a null media entry.
 */
package app.feed;

import android.view.View;

public final class NoneChoiceClickListener implements View.OnClickListener {
    public final BackgroundMediaAdapter adapter;
    public final BackgroundMediaAdapter.NoneChoiceHolder holder;

    public NoneChoiceClickListener(BackgroundMediaAdapter adapter, BackgroundMediaAdapter.NoneChoiceHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BackgroundMediaAdapter.selectItem(this.adapter, this.holder, null);
    }
}
