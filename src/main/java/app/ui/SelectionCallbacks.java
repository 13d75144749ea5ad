package app.ui;

import app.social.MediaPickerState.MediaSource;
import app.social.StockMediaConstants.StockMediaType;
import app.ui2.MediaPickerViewHolder;

/**
 * Holds the host, holder and type for a media source request. It only stores them.
 */
public final class SelectionCallbacks implements MediaSource {

    public final StockMediaFragment host;
    public final MediaPickerViewHolder media;
    public final StockMediaType callback;

    public SelectionCallbacks(StockMediaFragment host, MediaPickerViewHolder media, StockMediaType callback) {
        this.host = host;
        this.media = media;
        this.callback = callback;
    }
}
