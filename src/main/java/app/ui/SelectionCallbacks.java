/*
 * Holds one stock media request: the host fragment, the view holder it came from, the media type,
 * and a MediaItem built from the holder's mediaId. No MediaSource members are declared here.
 */
package app.ui;

import app.media.MediaItem;
import app.social.MediaPickerState.MediaSource;
import app.social.StockMediaConstants.StockMediaType;
import app.ui2.MediaPickerViewHolder;

public final class SelectionCallbacks implements MediaSource {

    public final StockMediaFragment fragment;
    public final MediaPickerViewHolder media;
    public final StockMediaType type;
    public final MediaItem item;

    public SelectionCallbacks(StockMediaFragment host, MediaPickerViewHolder media, StockMediaType callback) {
        this.fragment = host;
        this.media = media;
        this.type = callback;
        // The item is built from mediaId as it is at construction, so a later change to the
        // holder's mediaId is not reflected.
        this.item = new MediaItem(media.mediaId);
    }
}
