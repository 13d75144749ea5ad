/*
 * Consumer used with forEach that appends each MediaAsset to the output list unless its mediaId
 * equals the selected asset's. The ids are unboxed to int, so both must be non-null.
 */
package app.feed;

import app.social.MediaAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class NotSameIdCollector implements Consumer {

    public final MediaAsset item;
    public final List output;

    public NotSameIdCollector(final MediaAsset selected, final ArrayList output) {
        this.item = selected;
        this.output = output;
    }

    @Override
    public void accept(Object value) {
        MediaAsset candidate = (MediaAsset) value;
        MediaAsset selected = this.item;
        if (selected.mediaId.intValue() != candidate.mediaId.intValue()) {
            this.output.add(candidate);
        }
    }
}
