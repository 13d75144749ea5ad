/*
 * Forwards a tap on a media thumbnail to BackgroundMediaAdapter.selectItem with the holder and
 * asset captured at bind time, marking that row selected and writing the asset into the config.
 */
package app.feed;

import android.view.View;

import app.social.MediaAsset;

public final class MediaChoiceClickListener implements View.OnClickListener {
    public final BackgroundMediaAdapter adapter;
    public final BackgroundMediaAdapter.MediaChoiceHolder holder;
    public final MediaAsset item;

    public MediaChoiceClickListener(BackgroundMediaAdapter adapter, BackgroundMediaAdapter.MediaChoiceHolder holder, MediaAsset item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BackgroundMediaAdapter.selectItem(this.adapter, this.holder, this.item);
    }
}
